/*
 * A runnable test that prints instead of asserting. It prints the loaded URL, the user agent, and
 * whether the splash is up before and after the page loads. When the service system property is
 * set, it calls that service and action with the args property, which defaults to "[]". It then
 * prints the newest dialog still showing and what the bridge handed back.
 */
package com.jallara.hospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts Hospital as Android would and prints what a user and the page see:
 * mvn -q test -Dtest=Start [-Dservice=DialogPlugin -Daction=showSelectPicker -Dargs='["sex",0]']
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Page page = new Page();
		System.out.println("loaded: " + shadowOf(page.webView).getLastLoadedUrl());
		System.out.println("user agent: " + page.webView.getSettings().getUserAgentString());
		// The first dialog shown after start-up is taken as the splash.
		Dialog splash = ShadowDialog.getShownDialogs().get(0);
		System.out.println("splash up: " + splash.isShowing());
		page.load();
		System.out.println("page loaded; splash up: " + splash.isShowing());
		String service = System.getProperty("service");
		// Without a service property, the run stops once the page has loaded.
		if (service == null) {
			return;
		}
		String back = page.exec(service, System.getProperty("action"), System.getProperty("args", "[]"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A call that opens no dialog leaves the splash as the latest dialog, so nothing is
		// printed here; a dialog already dismissed is skipped too.
		if (dialog != splash && dialog.isShowing()) {
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
			// List dialogs print their list view so that checked rows show. Other dialogs are
			// walked from the window's decor view.
			View content = dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
					? ((AlertDialog) dialog).getListView() : dialog.getWindow().getDecorView();
			print(content, "  ");
		}
		System.out.println("handed back: " + back);
	}

	/**
	 * Walks a view tree. ListView and DatePicker are ViewGroups, so they are tested before the
	 * generic ViewGroup branch, which would otherwise print only their children.
	 */
	private static void print(View view, String indent) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// A checked row prints as "(x)" and the others as "( )".
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + (list.isItemChecked(i) ? "(x) " : "( ) ") + list.getAdapter().getItem(i));
			}
		} else if (view instanceof DatePicker) {
			DatePicker picker = (DatePicker) view;
			// getMonth counts from 0, so a March date prints as 2020-3-4 rather than 2020-2-4.
			System.out.println(indent + "DatePicker: " + picker.getYear() + "-" + (picker.getMonth() + 1) + "-"
					+ picker.getDayOfMonth());
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			// This branch also catches visible, non-empty buttons and edit fields, since they are
			// TextViews.
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
