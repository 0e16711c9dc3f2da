// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: lists the display list's platforms; no platform's app is here, so a pick hands
 * the content to Android's own share.
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private String title, text, targetUrl;
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMediaObject medium) {
		media.add(medium);
		return this;
	}

	public void open() {
		final String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(displayList[i]);
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface panel, int which) {
				share(names[which]);
			}
		}).show();
	}

	/**
	 * A pick here starts Android's ACTION_SEND chooser titled with the platform's name, unlike
	 * Umeng's SDK, which shares through the chosen platform's own SDK.
	 */
	private void share(String platform) {
		if (Config.dialog != null) {
			Config.dialog.show();
		}
		StringBuilder content = new StringBuilder();
		for (Object part : new Object[]{text, targetUrl}) {
			if (part != null) {
				content.append(part).append('\n');
			}
		}
		for (UMediaObject medium : media) {
			content.append(medium).append('\n');
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, content.toString().trim());
		activity.startActivity(Intent.createChooser(send, platform));
		if (Config.dialog != null) {
			Config.dialog.dismiss();
		}
	}
}
