/*
 * Shows a titled dialog with one text field and sends the text the user saves back to a Cordova
 * JavaScript caller. onCreate builds the view and hands the field to setEdit, which wires the text
 * and focus listeners that show or hide the clear button, sets the keyboard type and schedules
 * focus and the soft keyboard. setClearBtn then sets the starting visibility from the
 * constructor's value. Save reports {"code":0,"value":text} through the callback and dismisses;
 * cancel only hides the keyboard and dismisses, leaving the callback unanswered.
 */
package com.jallara.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allerio.guahao.nanjingyifu.R;
import com.jallara.Util.KeyBoardTools;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDialog extends Dialog {
	
	private String title;
	private String value;
	private EditText editText;
	/**
	 * Chooses the keyboard through getInputType; only "phone" and "number" change it.
	 */
	private String type;
	/**
	 * Answered only by the save button; cancel never calls it.
	 */
	private CallbackContext callback;
	private Activity activity;
	private Button clearBtn;
	/**
	 * Leaves every field null, including the callback that the save button calls.
	 */
	public EditDialog(Context context) {
		super(context, R.style.CDialog);
	}
	
	public EditDialog(Context context, String title, String value, String type, CallbackContext callback, Activity activity) {
		super(context,R.style.CDialog);
		this.title = title;
		this.value = value;
		this.type = type;
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * The clear button is looked up before setEdit, whose input type change already fires the
	 * listeners that read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_edittext);
		TextView tv = (TextView) this.findViewById(R.id.dialog_title);
		tv.setText(this.title);
		editText = (EditText) this.findViewById(R.id.dialog_editText);
		editText.setText(value);
		clearBtn = (Button) this
				.findViewById(R.id.button_clear);
		setEdit();
		// Runs after setEdit, so the button's first visibility comes from the initial value.
		setClearBtn();
		final Button save = (Button) this.findViewById(R.id.save);
		final Button cancel = (Button) this.findViewById(R.id.cancel);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardTools.HideKeyBoard(activity, editText);
				// Shadows the field, which keeps the text the dialog opened with.
				String value = editText.getText().toString();
				JSONObject result = new JSONObject();
				try {
					result.put("code", 0);
					result.put("value", value);
				} catch (JSONException e) {
				}
				// The caller receives for example {"code":0,"value":"abc"}.
				callback.success(result);
				EditDialog.this.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyBoardTools.HideKeyBoard(activity, editText);
				EditDialog.this.dismiss();
			}
		});
	}
	
	
	private void setClearBtn(){
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which hides this button again.
				editText.setText("");
			} 
		});
		// Judges the constructor value, not the current text: null or "" gives INVISIBLE.
		if(value==null||value.length()==0){
			clearBtn.setVisibility(View.INVISIBLE);
		}else{
			clearBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void setEdit() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
					// Typing "a" into an empty field shows the button; deleting it hides it again.
					if (s.length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						clearBtn.setVisibility(View.INVISIBLE);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editV = (EditText) v;
				// Losing focus hides the button even when the field still has text.
				if (hasFocus) {
					if (editV.getText().length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						clearBtn.setVisibility(View.INVISIBLE);
					}
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
				}
			}

		});
		editText.setInputType(getInputType());
		// Puts the cursor after the initial text; a null value has left the field empty.
		editText.setSelection(editText.length());
		// Handler() binds to the Looper of the thread running onCreate, so the runnable runs on
		// that thread.
		Handler handler = new Handler();
		// Focus and the soft keyboard come 300 ms after this setup.
		handler.postDelayed(new Runnable() {
			public void run() {
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputManager.showSoftInput(editText, 0);
			}
		}, 300);
	}
	
	private int getInputType() {
		// The comparison is case-sensitive: "phone" gives TYPE_CLASS_PHONE, but "Phone", null or
		// "email" give TYPE_CLASS_TEXT.
		return "phone".equals(type) ? InputType.TYPE_CLASS_PHONE
				: ("number".equals(type) ? InputType.TYPE_CLASS_NUMBER
						: InputType.TYPE_CLASS_TEXT);
	}
}
