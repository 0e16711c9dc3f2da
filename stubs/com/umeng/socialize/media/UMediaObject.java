// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.media;

/**
 * A shared medium, known by where it is.
 */
public abstract class UMediaObject {

	private final String address;

	UMediaObject(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return address;
	}
}
