package com.jallara.hospital;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Hospital as Android does and plays its page's part over Cordova's prompt bridge, as
 * cordova.js does (Robolectric runs no JavaScript).
 */
public class Page {
	public static final String URL = "file:///android_asset/www/index.html";

	/**
	 * setup() runs create, start and resume, as Android does on launch.
	 */
	public final Hospital hospital = Robolectric.buildActivity(Hospital.class).setup().get();
	public final WebView webView = hospital.findViewById(100);
	private String secret;
	private int callbacks;

	/** The web view reports the start page loaded; the page then enables the bridge. */
	public Page load() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, URL, null);
		client.onPageFinished(webView, URL);
		// gap_init answers with the bridge secret that every later gap call must carry.
		secret = prompt("", "gap_init:0");
		return this;
	}

	/** cordova.exec: what Cordova hands back at once, then what came later. */
	public String exec(String service, String action, String args) {
		// Callback ids are the service plus a count from 1, so this page's second call is
		// "DialogPlugin2".
		String now = prompt(args, "gap:[" + secret + ",\"" + service + "\",\"" + action
				+ "\",\"" + service + ++callbacks + "\"]");
		return now + poll();
	}

	/** What Cordova has queued for the page since. */
	public String poll() {
		// Runs posted main-thread work first, so results sent through it are queued before
		// polling.
		ShadowLooper.idleMainLooper();
		return prompt("0", "gap_poll:" + secret);
	}

	private String prompt(String message, String defaultValue) {
		final String[] answer = new String[1];
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// confirm is overridden to capture the answer, which stays null if the client never
		// confirms.
		chrome.onJsPrompt(webView, URL, message, defaultValue, new JsPromptResult(null) {
			@Override
			public void confirm(String value) {
				answer[0] = value;
			}
		});
		return answer[0];
	}
}
