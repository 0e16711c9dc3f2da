// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize;

import android.app.ProgressDialog;

public class Config {

	/** Shown while the chosen platform starts. */
	public static ProgressDialog dialog;
}
