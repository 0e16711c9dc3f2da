/*
 * Answers Cordova JavaScript with the app's name, version name and version code, and can push a
 * log call into the page. Failures in getPhoneInfo map to numeric error codes: 1 when the package
 * is not found, 2 for a JSON failure and 0 for anything else.
 */
package com.jallara.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allerio.guahao.nanjingyifu.R;
import com.jallara.hospital.Hospital;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadConfigInfoPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if ("getPhoneInfo".equalsIgnoreCase(action)) {
			JSONObject obj;
			try {
				obj = getPhoneInfo(args);
				callbackContext.success(obj);
			} catch (PackageManager.NameNotFoundException e) {
				// PackageManager.NameNotFoundException is checked before the general Exception, so
				// its code 1 is not hidden by code 0.
				callbackContext.error(1);
			} catch (JSONException e) {
				callbackContext.error(2);
			} catch (Exception e) {
				callbackContext.error(0);
			}
		} else if ("nativeToJs".equalsIgnoreCase(action)){
			nativeToJs();
		}else{
			return false;
		}
		return true;
	}
	

	private JSONObject getPhoneInfo(JSONArray args)
			throws PackageManager.NameNotFoundException, JSONException {
		JSONObject app = new JSONObject();
		Context applicationContext = this.cordova.getActivity()
				.getApplicationContext();
		PackageManager packageManager = applicationContext
				.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				applicationContext.getPackageName(), 0);
		app.put("name", this.cordova.getActivity()
				.getString(R.string.app_name));
		app.put("version",packageInfo.versionName);
		// lastVersion repeats the installed versionName.
		app.put("lastVersion",packageInfo.versionName);
		// versionCode is the integer build number, unlike the versionName string.
		app.put("build", packageInfo.versionCode);
		app.put("platform", "android");
		return app;
	}
	
	private void nativeToJs() {
		// The cast needs the Cordova activity to be Hospital; sendJavascript runs the given script
		// in the page.
		Hospital activity = (Hospital) this.cordova.getActivity();
		activity.sendJavascript("zhicall.log('NativeToJS!');");
	}
}
