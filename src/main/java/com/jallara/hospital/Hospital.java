/*
 * Runs the Cordova start page behind a custom splash dialog and removes that dialog when the first
 * page-finished message arrives. onCreate shows the splash, initialises Cordova, adds a token to
 * the WebView user agent, turns off Cordova's own splash and loads the configured start URL.
 * endActivity also ends the whole process 300 ms later.
 */
package com.jallara.hospital;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.allerio.guahao.nanjingyifu.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class Hospital extends CordovaActivity {
	private Dialog splashDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before super.init, so the dialog covers the web view while it is created.
		showCustomSplash();
		super.init();
		WebSettings webSettings = this.appView.getSettings();
		// Appended with no separating space to the default agent string.
		webSettings.setUserAgentString(webSettings.getUserAgentString()+"ZhiCall/5316");
		this.splashscreenTime = 0;
		this.splashscreen = 0; // disable phonegap splash
		super.loadUrl(Config.getStartUrl());
	}
	
	
	private void showCustomSplash(){
		final Hospital hospital = this;  
	    this.runOnUiThread(new Runnable() {  
	        public void run() {  
	        	splashDialog = new Dialog(hospital, android.R.style.Theme_Translucent_NoTitleBar);  
	        	splashDialog.setContentView(R.layout.splashscreen);  
	        	splashDialog.setCancelable(false);  
	        	splashDialog.show();  
	        }  
	    });
	}
	
	/**
	 * Needs a shown splash; the null check in onMessage guards its only call here.
	 */
	public void hideCustomSplash(){
		splashDialog.dismiss();
		splashDialog = null;
	}
	
	/**
	 * Hides the splash once the start page has loaded; later pages find it gone.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id) && splashDialog != null) {
			hideCustomSplash();
		}
		return super.onMessage(id, data);
	}

	@Override
	public void endActivity(){
		super.endActivity();
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() {
				// Runs on a Timer thread 300 ms after super.endActivity and stops the whole
				// process.
				System.exit(0);
			}
		}, 300);
	}
}
