/*
 * Robolectric tests that start Hospital through Page and check its start-up and three plugin calls
 * over Cordova's prompt bridge. Start-up shows a splash dialog, sets the web view's user agent and
 * loads the start page, and the splash stays up until Page.load reports the page finished. The
 * plugin calls read the config info, take a script for the page, and exit the app.
 */
package com.jallara.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

	@Test
	public void startShowsOwnSplashUntilTheStartPageHasLoaded() {
		Page page = new Page();
		// Right after start-up, the splash is the only dialog shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// The user agent must end with this exact fixed suffix.
		assertTrue(page.webView.getSettings().getUserAgentString().endsWith("ZhiCall/5316"));
		assertEquals(Page.URL, shadowOf(page.webView).getLastLoadedUrl());
		page.load();
		// The page-finished report plus the gap_init handshake in load is what takes the splash
		// down.
		assertFalse(splash.isShowing());
		// A second load, after the splash is gone, must not throw.
		page.load();
	}

	@Test
	public void getPhoneInfoReportsNameAndVersion() {
		// Cordova's length-prefixed encoding: 108 is the length of the message after the space. S
		// means success, 0 means the callback is not kept, and 1 is the OK status.
		// ReadConfigInfoPlugin1 is the service name plus Page's call counter, and a JSON payload
		// follows.
		assertEquals("108 S01 ReadConfigInfoPlugin1 {\"name\":\"示例医院\",\"version\":\"1.0\","
				+ "\"lastVersion\":\"1.0\",\"build\":1,\"platform\":\"android\"}",
				new Page().load().exec("ReadConfigInfoPlugin", "getPhoneInfo", "[]"));
	}

	@Test
	public void nativeToJsHandsThePageItsScript() {
		// The J prefix marks a message that the page evaluates as script; 28 is its length.
		assertEquals("28 Jzhicall.log('NativeToJS!');",
				new Page().load().exec("ReadConfigInfoPlugin", "nativeToJs", "[]"));
	}

	@Test
	public void exitAppFinishesAndEndsTheProcess() throws InterruptedException {
		final BlockingQueue<Integer> exits = new LinkedBlockingQueue<Integer>();
		// This manager allows every permission but records each exit status and throws, so
		// System.exit never ends the JVM running the tests.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Page page = new Page().load();
			page.exec("App", "exitApp", "[]");
			assertTrue(page.hospital.isFinishing());
			// Waits up to five seconds for an exit status of 0; if none comes, poll gives null and
			// the assertion fails.
			assertEquals(Integer.valueOf(0), exits.poll(5, TimeUnit.SECONDS));
		} finally {
			// Restoring the manager in finally keeps later tests from running with exits blocked,
			// even when an assertion above fails.
			System.setSecurityManager(null);
		}
	}
}
