// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {

	public UMusic(String url) {
		super(url);
	}
}
