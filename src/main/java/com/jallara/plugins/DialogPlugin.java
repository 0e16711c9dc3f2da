/*
 * Gives Cordova JavaScript three native dialogs: a date picker, a single-choice list and a
 * text-input dialog, plus a call that closes the last input dialog. execute stores the callback
 * and request data in fields, and the show methods build the dialogs on the UI thread. The
 * listener classes read those fields only when the user acts, so a second call before the first is
 * answered replaces the callback and type. Answers take the form {"code":0,"value":...}, and
 * cancelling or pressing back sends the error "cancel!".
 */
package com.jallara.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.allerio.guahao.nanjingyifu.R;
import com.jallara.Util.Constant;
import com.jallara.Util.KeyBoardTools;
import com.jallara.dailog.EditDialog;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogPlugin extends CordovaPlugin{
	
	/**
	 * Holds the date pattern for the picker, the list kind for select, or the input type for the
	 * edit dialog.
	 */
	private String type;
	private CallbackContext callback;
	private Dialog dialog;
	private String dialogType,value;
	/**
	 * Position preselected in the select list.
	 */
	private int index;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Overwritten by every action, closeEditDialog included, so it always points at the latest
		// caller.
		callback = callbackContext;
		if ("showDatePicker".equalsIgnoreCase(action)) {
			dialogType = "time";
			Calendar target;
			try{
				type = args.getString(0);
				value = args.getString(1);
				target = Constant.StringToCalendar(type, value);
			}catch(Exception e){
				target = Calendar.getInstance();
				type = "yyyy-MM-dd";
				value = "";
			}
			showDatePicker(target);
		} else if ("showSelectPicker".equalsIgnoreCase(action)) {
			dialogType = "select";
			type = args.getString(0);
			index = args.getInt(1);
			JSONArray array = null;
			// The item list is an optional third argument; a call with two arguments uses the
			// built-in lists.
			if(args.length()==3){
				array = args.getJSONArray(2);
			}
			showSelectPicker(array);
		}  else if ("showEditDialog".equalsIgnoreCase(action)){
			dialogType = "input";
			// Argument order is title, input type, initial value.
			type = args.getString(1);
			value = args.getString(2);
			showEditDialog(args.getString(0),type);
		} else if ("closeEditDialog".equalsIgnoreCase(action)){
			closeEditDialog();
		}  else{
			// Returning false tells Cordova that the action is unknown.
			return false;
		}
		return true;
	}
	
	private class SaveOnClickListener implements DialogInterface.OnClickListener {
		private View view;
		private Activity activity;
		private DatePicker datePicker;
		public SaveOnClickListener(Activity activity,DatePicker datePicker,View view) {
			this.activity = activity;
			this.datePicker = datePicker;
			this.view = view;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			KeyBoardTools.HideKeyBoard(activity,view);
			dialog.dismiss();
			try {
				// set(year, month, day) leaves the current time of day in place; only the date
				// comes from the picker.
				Calendar sel = Calendar.getInstance();
				sel.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
				JSONObject result = new JSONObject();
				result.put("code", 0);
				// Formatted with the pattern the request sent, or yyyy-MM-dd after a parse
				// failure.
				result.put("value", Constant.CalendarToString(type,sel));
				callback.success(result);
			} catch (JSONException e) {
				callback.error("JSONException!");
			}
		}
	}

	private class CancelOnClickListener implements
			DialogInterface.OnClickListener {
		private View view;
		private Activity activity;
		public CancelOnClickListener(Activity activity,View view) {
			this.activity = activity;
			this.view = view;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			KeyBoardTools.HideKeyBoard(activity,view);
			dialog.dismiss();
			callback.error("cancel!");
		}
	}
	
	private class DefaultOnCancelListener implements DialogInterface.OnCancelListener{
		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
			callback.error("cancel!");
		}
	}

	private class DatePickerOnChangeListener implements DatePicker.OnDateChangedListener {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only below SDK 11, where setDatePicker sets no limits: a picked date after now
			// resets the picker to today and passes this listener again.
			if (Build.VERSION.SDK_INT < 11) {
				Calendar _now = Calendar.getInstance();
				Calendar _sel = Calendar.getInstance();
				_sel.set(year, monthOfYear, dayOfMonth);
				if (_sel.getTimeInMillis() > _now.getTimeInMillis()) {
					view.init(_now.get(Calendar.YEAR),
							_now.get(Calendar.MONTH),
							_now.get(Calendar.DAY_OF_MONTH),
							this);
				}
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private synchronized void showDatePicker(Calendar target) {
		final Calendar finalTarget = target;
		final CordovaInterface cordova = this.cordova;
		Runnable runnable = new Runnable() {
			public void run() {
				View view = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.datepicker, null);
				DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
				datePicker.init(finalTarget.get(Calendar.YEAR),
						finalTarget.get(Calendar.MONTH),
						finalTarget.get(Calendar.DAY_OF_MONTH),
						new DatePickerOnChangeListener());
				setDatePicker(datePicker);
				Dialog picker = new AlertDialog.Builder(cordova.getActivity()).setView(view)
						.setNeutralButton("确认",new SaveOnClickListener(cordova.getActivity(),datePicker,view))
						.setNegativeButton("取消",new CancelOnClickListener(cordova.getActivity(),view))
						.setOnCancelListener(new DefaultOnCancelListener())
						.create();
				picker.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}
	@SuppressLint("NewApi")
	private void setDatePicker(DatePicker datePicker){
		// max is the current moment, so future dates are blocked from SDK 11 on.
		Calendar max = Calendar.getInstance();
		Calendar min = Calendar.getInstance();
		// Calendar months start at 0, so month 0 here is January; the lower limit is 1 January
		// 1900.
		min.set(1900, 0, 1);
		if (Build.VERSION.SDK_INT >= 11) {
			datePicker.setMinDate(min.getTimeInMillis());
			datePicker.setMaxDate(max.getTimeInMillis());
		}
	}

	

	private class SingleChoiceListener implements DialogInterface.OnClickListener {
		private String[] labels,ids;
		public SingleChoiceListener(String[] labels,String[] ids) {
			this.labels = labels;
			this.ids = ids;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// which indexes both arrays, which getLabelItems sizes alike from the same JSON array.
			String id = ids[which];
			String label = labels[which];
			try {
				JSONObject selected = new JSONObject();
				selected.put("id", id);
				selected.put("value", label);
				// The caller receives for example
				// {"code":0,"value":{"id":"male","value":"男","index":0}}.
				selected.put("index", which);
				JSONObject result = new JSONObject();
				result.put("code", 0);
				result.put("value", selected);
				callback.success(result);
			} catch (JSONException e) {
				callback.error("JSONException!");
			}
		}
	
	}

	private synchronized void showSelectPicker(JSONArray array) {
		final JSONArray finalArray = array;
		final CordovaInterface cordova = this.cordova;
		Runnable runnable = new Runnable() {
			public void run() {
				String[] labelItems = null;
				String[] idItems = null;
				// With no item list, only the "sex" type (case-insensitive) has built-in labels
				// and ids.
				if(finalArray == null){
					if ("sex".equalsIgnoreCase(type)) {
						labelItems = new String[]{"男","女"};
						idItems = new String[]{"male","female"};
					}
				}else{
					labelItems = getLabelItems(finalArray,"value");
					idItems = getLabelItems(finalArray,"id");
				}
				Dialog picker = new AlertDialog.Builder(cordova.getActivity())
				.setSingleChoiceItems(labelItems,index,new SingleChoiceListener(labelItems,idItems))
				.setOnCancelListener(new DefaultOnCancelListener())
				.create();
				picker.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}
	
	/**
	 * Reads key from each object as a string and stops at the first element that fails, leaving
	 * later slots null: three items with the second lacking "id" give ids [a, null, null].
	 */
	private String[] getLabelItems(JSONArray array,String key) {
		String[] labelItems = new String[array.length()];
		for (int i = 0; i < labelItems.length; i++) {
			try {
				labelItems[i] = array.getJSONObject(i).getString(key);
			} catch (JSONException e) {
				break;
			}
		}
		return labelItems;
	}
	
	private void showEditDialog(String title,String type){
		// The Cordova activity serves as both the dialog context and the activity for hiding the
		// keyboard; value comes from execute.
		dialog = new EditDialog(cordova.getActivity(), title, value, type, callback  , cordova.getActivity());  
		dialog.show();  
	}
	
	private void closeEditDialog(){
		// Does nothing until an edit dialog has been shown; otherwise it acts on the last one
		// created.
		if(dialog!=null)
			dialog.dismiss();
	}
}
