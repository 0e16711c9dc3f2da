// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends UMediaObject {

	public UMImage(Context context, String url) {
		super(url);
	}

	public UMImage(Context context, File file) {
		super(file.getAbsolutePath());
	}
}
