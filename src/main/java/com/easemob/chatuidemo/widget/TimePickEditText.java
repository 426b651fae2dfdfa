/*
 * An edit text that, once setTimePick has been called, opens a time-picker dialog when tapped. On
 * a click it first hides the soft keyboard, then builds a TimePickerWidget from the target field's
 * trimmed text and hands that field to the dialog. The context must be an Activity, because
 * hideKeyboard casts it.
 */
package com.easemob.chatuidemo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TimePickEditText extends EditText {
	private Context context;
	/**
	 * Every constructor sets this to the field itself.
	 */
	private TimePickEditText instance;
	private InputMethodManager manager;

	public TimePickEditText(Context context) {
		super(context);
		this.context = context;
		instance = this;
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public TimePickEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		instance = this;
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	public TimePickEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		instance = this;
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Casting to Activity throws ClassCastException if the view was created with another kind
		// of context. The keyboard is hidden only when the window does not already ask for a
		// hidden state and some view holds focus, since the focused view supplies the window
		// token.
		if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& ((Activity) context).getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * t is the field whose text seeds the dialog and which the dialog receives; it need not be
	 * this view.
	 */
	public void setTimePick(final TimePickEditText t) {

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// The picker gets the text with surrounding spaces trimmed, so a value typed as "
				// 08:30 " arrives as "08:30".
				TimePickerWidget dateTimePicKDialog = new TimePickerWidget(context, t
						.getText().toString().trim());
				dateTimePicKDialog.dateTimePicKDialog(t);
			}
		});
	}
}
