/*
 * Robolectric tests of SharePlugin, using the share library's classes. configPlatfrorm, with the
 * action name spelled as here, stores each platform's keys in PlatformConfig's static map.
 * sharePlugin opens a panel of platforms, and a pick ends in Android's ACTION_SEND chooser. The
 * map is static and outlives a Page, so keys set through one Page still shape the panel of a later
 * one.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.jallara.hospital.Page;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

	/**
	 * Joins the panel's rows with single spaces, for example "QQ QZONE SINA SMS".
	 */
	private static String items(AlertDialog panel) {
		ListView list = panel.getListView();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			items.append(list.getItemAtPosition(i)).append(' ');
		}
		return items.toString().trim();
	}

	@Test
	public void registeredPlatformsAreKeptForALaterRun() {
		new Page().load().exec("SharePlugin", "configPlatfrorm",
				"[{\"QQ\":{\"appId\":\"q1\",\"appKey\":\"q2\"},\"sina\":{\"appKey\":\"s1\",\"appSecret\":\"s2\"}}]");
		// QQ keys are stored as appId then appKey; Sina keys as appKey then appSecret.
		assertArrayEquals(new String[]{"q1", "q2"}, PlatformConfig.configs.get(SHARE_MEDIA.QQ));
		assertArrayEquals(new String[]{"s1", "s2"}, PlatformConfig.configs.get(SHARE_MEDIA.SINA));
		new Page().load().exec("SharePlugin", "sharePlugin", "[{\"text\":\"hi\"}]");
		// Configuring QQ also lists QZONE, and SMS is listed without any keys.
		assertEquals("QQ QZONE SINA SMS", items((AlertDialog) ShadowDialog.getLatestDialog()));
	}

	@Test
	public void sharePanelSendsTheContentOutThroughThePickedPlatform() {
		Page page = new Page().load();
		page.exec("SharePlugin", "configPlatfrorm", "[{\"wechat\":{\"appId\":\"w1\",\"appSecret\":\"w2\"}}]");
		page.exec("SharePlugin", "sharePlugin", "[{\"title\":\"医院\",\"text\":\"挂号\",\"url\":\"http://app.example/\","
				+ "\"image\":\"/no/such.png\",\"video\":\"http://app.example/v.mp4\",\"music\":\"http://app.example/m.mp3\"}]");
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		// WeChat keys list both WEIXIN and WEIXIN_CIRCLE.
		assertEquals("WEIXIN WEIXIN_CIRCLE SMS", items(panel));
		shadowOf(panel).clickOnItem(0);
		// The share's progress dialog must have been shown during the pick.
		assertTrue(ShadowDialog.getShownDialogs().contains(Config.dialog));
		// The started activity is a chooser, and the share itself is the intent it wraps.
		Intent send = shadowOf(page.hospital).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("医院", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text holds text, URL, video and music, one per line. The image at a path that
		// doesn't exist appears nowhere in it.
		assertEquals("挂号\nhttp://app.example/\nhttp://app.example/v.mp4\nhttp://app.example/m.mp3",
				send.getStringExtra(Intent.EXTRA_TEXT));
		page.exec("SharePlugin", "sharePlugin", "[{\"image\":\"http://app.example/i.png\"}]");
		// Row 2 of the panel "WEIXIN WEIXIN_CIRCLE SMS" is SMS.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		send = shadowOf(page.hospital).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// An http image is passed on as its address, and with no other content it makes up the
		// whole text.
		assertEquals("http://app.example/i.png", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
