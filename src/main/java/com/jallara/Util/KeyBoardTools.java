package com.jallara.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardTools {

	/**
	 * Hides the soft keyboard from the window the view is in.
	 */
	public static void HideKeyBoard(Activity activity, View view) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 also hides a keyboard the user opened explicitly, unlike HIDE_IMPLICIT_ONLY.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
