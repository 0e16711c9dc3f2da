/*
 * Robolectric tests of DialogPlugin, driven as the page would drive it. Each test opens a dialog
 * with exec, acts on it as a user would, and then reads what was handed back with poll, because
 * the result is only queued once the dialog is answered. Covered are the date picker (confirm, bad
 * input, cancel), the select picker (built-in and supplied lists), the edit dialog's input types,
 * clear, save and cancel, and closing an open edit dialog.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.guahao.nanjingyifu.R;
import com.jallara.dailog.EditDialog;
import com.jallara.hospital.Page;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogPluginTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts from a freshly loaded Page
	 * and callback ids restart at DialogPlugin1.
	 */
	private final Page page = new Page().load();

	private AlertDialog alert() {
		// Only for AlertDialogs; tests that open an EditDialog cast the latest dialog themselves.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void datePickerOpensOnTheDateWithinLimitsAndHandsBackThePick() {
		// The arguments are a SimpleDateFormat pattern followed by a value in that pattern.
		page.exec("DialogPlugin", "showDatePicker", "[\"dd.MM.yyyy\",\"04.03.2020\"]");
		DatePicker picker = alert().findViewById(R.id.datepicker);
		// "04.03.2020" read as dd.MM.yyyy is 4 March 2020, and DatePicker months count from 0, so
		// March is 2.
		assertEquals("2020 2 4", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());
		Calendar min = Calendar.getInstance();
		min.setTimeInMillis(picker.getMinDate());
		// The earliest date that can be picked is 1 January 1900.
		assertEquals("1900 0 1", min.get(Calendar.YEAR) + " " + min.get(Calendar.MONTH) + " " + min.get(Calendar.DAY_OF_MONTH));
		// The latest date is now, to within a minute, so future dates can't be picked.
		assertTrue(Math.abs(System.currentTimeMillis() - picker.getMaxDate()) < 60000);
		picker.updateDate(2021, 0, 5);
		// Confirming is done with the neutral button, not the positive one.
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The pick comes back in the caller's pattern: 5 January 2021 becomes "05.01.2021".
		assertEquals("49 S01 DialogPlugin1 {\"code\":0,\"value\":\"05.01.2021\"}", page.poll());
	}

	@Test
	public void datePickerReadsAnUnreadableValueAsTodayAndCancels() {
		// "March" can't be parsed as dd.MM.yyyy.
		page.exec("DialogPlugin", "showDatePicker", "[\"dd.MM.yyyy\",\"March\"]");
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// After an unreadable value, today comes back in yyyy-MM-dd, not in the requested pattern.
		assertEquals("49 S01 DialogPlugin1 {\"code\":0,\"value\":\"" + today + "\"}", page.poll());
		page.exec("DialogPlugin", "showDatePicker", "[\"dd.MM.yyyy\",\"04.03.2020\"]");
		// Both the negative button and a cancel end in F09 with the string payload "cancel!". The
		// s prefix marks a string, and the ids count on to 2 and 3.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("26 F09 DialogPlugin2 scancel!", page.poll());
		page.exec("DialogPlugin", "showDatePicker", "[\"dd.MM.yyyy\",\"04.03.2020\"]");
		alert().cancel();
		assertEquals("26 F09 DialogPlugin3 scancel!", page.poll());
	}

	@Test
	public void selectPickerListsItsItemsAndHandsBackThePick() {
		page.exec("DialogPlugin", "showSelectPicker", "[\"sex\",1]");
		ListView list = alert().getListView();
		// The key "sex" supplies a built-in two-item list, and the second argument is the index
		// checked on opening.
		assertEquals("男 女 1", list.getItemAtPosition(0) + " " + list.getItemAtPosition(1) + " " + list.getCheckedItemPosition());
		shadowOf(alert()).clickOnItem(0);
		// A pick hands back an object with the item's id, its shown value and its index.
		assertEquals("72 S01 DialogPlugin1 {\"code\":0,\"value\":{\"id\":\"male\",\"value\":\"男\",\"index\":0}}",
				page.poll());
		// A third argument supplies the items as id/value objects in place of a built-in list.
		page.exec("DialogPlugin", "showSelectPicker",
				"[\"city\",0,[{\"id\":\"nj\",\"value\":\"南京\"},{\"id\":\"sh\",\"value\":\"上海\"}]]");
		shadowOf(alert()).clickOnItem(1);
		assertEquals("71 S01 DialogPlugin2 {\"code\":0,\"value\":{\"id\":\"sh\",\"value\":\"上海\",\"index\":1}}",
				page.poll());
		page.exec("DialogPlugin", "showSelectPicker", "[\"sex\",0]");
		alert().cancel();
		assertEquals("26 F09 DialogPlugin3 scancel!", page.poll());
	}

	@Test
	public void editDialogOpensOnTheValueClearsAndSaves() {
		page.exec("DialogPlugin", "showEditDialog", "[\"电话\",\"phone\",\"123\"]");
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.dialog_editText);
		assertEquals("电话", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// The value is preset with the cursor placed after it, at position 3 for "123".
		assertEquals("123 3", edit.getText() + " " + edit.getSelectionStart());
		// The type name chooses the input type: "phone" gives TYPE_CLASS_PHONE, "text" gives TEXT
		// and "number" gives NUMBER.
		assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
		dialog.findViewById(R.id.button_clear).performClick();
		assertEquals("", edit.getText().toString());
		edit.setText("456");
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
		// Saving closes the dialog and hands back the edited text rather than the preset one.
		assertEquals("42 S01 DialogPlugin1 {\"code\":0,\"value\":\"456\"}", page.poll());
		page.exec("DialogPlugin", "showEditDialog", "[\"姓名\",\"text\",\"\"]");
		dialog = (EditDialog) ShadowDialog.getLatestDialog();
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) dialog.findViewById(R.id.dialog_editText)).getInputType());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// An EditDialog built and shown directly starts empty, so nothing typed earlier carries
		// over.
		dialog = new EditDialog(page.hospital);
		dialog.show();
		assertEquals("", ((EditText) dialog.findViewById(R.id.dialog_editText)).getText().toString());
	}

	@Test
	public void closeEditDialogClosesTheOpenOneOnly() {
		// With no edit dialog open, the call hands back nothing, neither at once nor queued, and
		// does not fail.
		assertEquals("", page.exec("DialogPlugin", "closeEditDialog", "[]"));
		page.exec("DialogPlugin", "showEditDialog", "[\"数量\",\"number\",\"\"]");
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) dialog.findViewById(R.id.dialog_editText)).getInputType());
		page.exec("DialogPlugin", "closeEditDialog", "[]");
		assertFalse(dialog.isShowing());
	}
}
