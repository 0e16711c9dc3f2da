/*
 * Registers share-platform keys with Umeng's PlatformConfig and opens the Umeng share panel with
 * content sent from JavaScript. registerKey stores which platforms were configured and how many
 * panel slots they need in SharedPreferences, and the first share builds the panel list from them
 * and keeps it in displaylist. Share requests and progress-dialog setup go through a Handler bound
 * to the Looper of the thread that built the plugin. Every execute call, any action included, also
 * queues the progress-dialog setup, which installs the dialog in Umeng's Config.
 */
package com.jallara.plugins;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {
	
	private static final String ACTION_SHARE = "sharePlugin";
	private static final String ACTION_REGISTER_KEY = "configPlatfrorm";
	
	/**
	 * Key for the platform list registerKey stores, joined with hyphens, for example "QQ-wechat-".
	 */
	private static final String PREFERENCE_PLATFORMS = "sefwdewedwedew";
	/**
	 * Stores the panel size that registerKey computed: one slot for SMS, plus two for QQ, two for
	 * wechat and one for sina.
	 */
	private static final String PREFERENCE_PLATFORM_COUNT = PREFERENCE_PLATFORMS+"-sunasd";
	 
	/**
	 * Built on the first share and kept, so later registerKey calls do not change the panel for
	 * this plugin instance.
	 */
	private SHARE_MEDIA[] displaylist;
	
	private String webUrl = "http://app.example:8080/assistant-web/appManager/10327.html";
	
	private String title = "示例医院app";
	
	private String content = "示例医院app：网页下载地址http://app.example:8080/assistant-web/appManager/10327.html";
    
    private ProgressDialog dialog=null; 
    
    private  Intent intent = null;
    
    private Handler handler = new Handler(){
    	
		@Override
		public void handleMessage(Message msg) {
			// Message 1992 prepares the progress dialog; 1001 shares the JSONObject carried in
			// msg.obj, and a JSON failure there is only printed.
			switch (msg.what) {
				case 1992:
					initDialog();				
				break;
				case 1001:
					try {
						share((JSONObject)msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			}
		}
    };

	@Override
	public boolean execute(String action,JSONArray array, CallbackContext callbackContext) throws JSONException {
		boolean flag=false;
		if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase(ACTION_REGISTER_KEY)){  
			JSONObject obj=array.getJSONObject(0);
			registerKey(obj);
            flag= true;
        }
		
		if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase(ACTION_SHARE)){
			// Only the first argument is queued as the share request.
			handler.sendMessage(handler.obtainMessage(1001, array.getJSONObject(0)));
			flag= true;
        }
		// Queued after any share message, so on the first share the progress dialog is created
		// after the panel opens.
		handler.sendMessage(handler.obtainMessage(1992));
		 return flag;
	}
	
	private void initShareMedia(){
    	String medias=getString(cordova.getActivity(), PREFERENCE_PLATFORMS);
    	int count=getInt(cordova.getActivity(), PREFERENCE_PLATFORM_COUNT);
    	// Nothing stored yet gives 0, raised to 1, a single slot for SMS.
    	if(count<=0)
    		count=1;
    	displaylist=new SHARE_MEDIA[count];
    	// Substring tests on the stored list: "QQ-sina-" with count 4 gives QQ, QZONE, SINA and
    	// SMS.
    	if(medias.indexOf("QQ")!=-1){
    		addMedia(SHARE_MEDIA.QQ);
    		addMedia(SHARE_MEDIA.QZONE);
    	}
    	
    	if(medias.indexOf("wechat")!=-1){
    		addMedia(SHARE_MEDIA.WEIXIN);
    		addMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
    	}
    	
    	if(medias.indexOf("sina")!=-1){
    		addMedia(SHARE_MEDIA.SINA); 
    	}
    	addMedia(SHARE_MEDIA.SMS);
	}
	
	/**
	 * Fills the first empty slot; once the array is full, further platforms are dropped.
	 */
	private void addMedia(SHARE_MEDIA m){
		for (int i = 0; i < displaylist.length; i++) {
			if(displaylist[i]==null){
				displaylist[i]=m;
				break;
			}
		}
	}
	
	
	 
	private void share(JSONObject obj) throws JSONException{
		// Only the first share reads the preferences.
		if(displaylist==null)
			initShareMedia();
		ShareAction action = new ShareAction(cordova.getActivity());
		action.setDisplayList(displaylist);
		addMedia(action, obj);
		setDetail(action, obj);
		action.open();
		
		
	}
	
	private void setDetail(ShareAction action,JSONObject obj) throws JSONException{
		String str=null;
		// Each of title, text and url is optional and is set only when present.
		if(obj.has("title")){
			str=obj.getString("title");
			action.withTitle(str);
		}
		if(obj.has("text")){
			str=obj.getString("text");
			action.withText(str); 
		}
		if(obj.has("url")){
			 str=obj.getString("url");
			action.withTargetUrl(str);
		}
	}
	
	private void addMedia(ShareAction action,JSONObject obj) throws JSONException{
		
		if(obj.has("image")){
			String imagePath=obj.getString("image");
			UMImage image=null;
			// A path starting with "http" (https included) becomes a remote image; any other path
			// is used only if the file exists, otherwise no image is added.
			if(imagePath.indexOf("http")==0){
				image=new UMImage(cordova.getActivity(), imagePath);
			}else{
				File f=new File(imagePath);
				if(f.exists())
					image=new UMImage(cordova.getActivity(), f);
			}
			if(image!=null)
				action.withMedia(image);
		}
		
		if(obj.has("video")){
			 UMVideo video = new UMVideo(obj.getString("video"));
			action.withMedia(video);
		}
		
		if(obj.has("music")){
			 UMusic music = new UMusic(obj.getString("music"));
			 action.withMedia(music);
		}
	}
	
	
	
	private void registerKey(JSONObject obj) throws JSONException{
		StringBuffer sf=new StringBuffer();
		// Starts at 1 for SMS: QQ and sina give 1+2+1=4 and the list "QQ-sina-".
		int count=1;
		if(obj.has("QQ")){
			
			initQQ(obj.getJSONObject("QQ"));
			sf.append("QQ-");
			count=count+2;
		}
		if(obj.has("wechat")){
			initWXchat(obj.getJSONObject("wechat"));
			sf.append("wechat-");
			count=count+2;
		}
		if(obj.has("sina")){
			initSina(obj.getJSONObject("sina"));
			sf.append("sina-");
			count++;
		}
		// The count goes with the list, which putString keeps when no platform is given.
		if(sf.length()>0)
			putInt(cordova.getActivity(), PREFERENCE_PLATFORM_COUNT, count);
		putString(cordova.getActivity(), PREFERENCE_PLATFORMS, sf.toString()
				);
	}
	
	private void initQQ(JSONObject obj) throws JSONException{
		if(obj!=null)//qq
		 PlatformConfig.setQQZone(
				 obj.getString("appId"), 
				 obj.getString("appKey"));
	}
	
	private void initWXchat(JSONObject obj) throws JSONException{
		if(obj!=null)
			PlatformConfig.setWeixin(
					obj.getString("appId"), 
					obj.getString("appSecret"));
	}
	
	private void initSina(JSONObject obj) throws JSONException{
		if(obj!=null)
			PlatformConfig.setSinaWeibo(
					obj.getString("appKey"),
					obj.getString("appSecret"));
	}
	
	@SuppressLint("SdCardPath")
	private boolean isInstallByread(String packageName) {
	    return new File("/data/data/" + packageName).exists();
	}
	
	private SharedPreferences getSharedPreferences(Context context,String name){
		return context.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditor(Context context){
		// Every put and get here uses this one preferences file.
		return getSharedPreferences(context, "sfsdwdwedwef").edit();
	}
	
	public  boolean putString(Context context,String key,String value){
		// A null or empty value is not written and returns false, so the previously stored value
		// stays.
		if(TextUtils.isEmpty(value))return false;
		return  getEditor(context).putString(key, value).commit();
	}
	
	public boolean putInt(Context context,String key,int value){
		return getEditor(context).putInt(key, value).commit();
	}
	
	public String getString(Context context,String key){
		// Gives "" when nothing was stored, so every indexOf test in initShareMedia fails.
		return getSharedPreferences(context, "sfsdwdwedwef").getString(key, "");
	}
	
	public  int getInt(Context context,String key){
		// Gives 0 when nothing was stored, which initShareMedia raises to 1.
		return getSharedPreferences(context, "sfsdwdwedwef").getInt(key, 0);
	}
	
	private void initDialog(){
		 // One progress dialog per plugin instance, created on first use.
		 if(dialog==null){
			 dialog =new ProgressDialog(cordova.getActivity());
			 dialog.setMessage("正在启动您选择的分享平台……");
		 }
		 // Config.dialog is Umeng's static dialog field; it is reassigned only when it holds a
		 // different dialog.
		 if(Config.dialog!=dialog)
		  Config.dialog = dialog;
	}
}
