// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {

	public UMVideo(String url) {
		super(url);
	}
}
