/*
 * Lets the user edit one text value and return it to the caller. The caller's extras supply a
 * title, the current text and an index. Init copies the title and text into the views and keeps
 * the index, and onClick later uses that index as the result code on confirm.
 */
package com.easemob.chatuidemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.BaseActivity;

// 确认时以 index（0-7）作为结果码返回，取消时不设置结果
public class BabyInfoUpdateDialog extends BaseActivity implements View.OnClickListener{

	private LinearLayout line_cancle,line_confirm;
	private EditText dialog_edt;
	private TextView dialog_title;
	private int index=0;
	private Bundle bundle;
	private Intent intent;
	/**
	 * Holds the trimmed entry from a confirm whose field was not blank; it stays null until then.
	 */
	private String str_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_baby_info);
		Init();
	}

	private void Init() {
		line_cancle=(LinearLayout) findViewById(R.id.line_cancle);	
		line_confirm=(LinearLayout) findViewById(R.id.line_confirm);
		line_confirm.setOnClickListener(this);
		line_cancle.setOnClickListener(this);
		dialog_edt=(EditText) findViewById(R.id.dialog_edt_loc);
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		Bundle bundle=new Bundle();
		// The launching intent must carry extras; if the index key is missing, Bundle.getInt
		// yields 0.
		bundle=this.getIntent().getExtras();
		String str_title=bundle.getString("title");
		String str_name=bundle.getString("name");
		index=bundle.getInt("index");
		dialog_title.setText(str_title);
		dialog_edt.setText(str_name);
	}

	@Override
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		intent = new Intent();
		bundle = new Bundle();
		switch (viewId) {
		case R.id.line_cancle:
			finish();
			break;
		case R.id.line_confirm:
			// A blank field leaves str_new null, so a single space is sent back as the name. Trim
			// runs only after the emptiness check, so a field of only spaces also ends up as " ".
			if (dialog_edt.getText().toString()!=null&&!dialog_edt.getText().toString().equals("")) {
				str_new=dialog_edt.getText().toString().trim();
			}
			if (str_new!=null&&!str_new.equals("")) {
				bundle.putString("name", str_new);
			}else {
				bundle.putString("name", " ");
			}
			intent.putExtras(bundle);
			// Index 0 to 7 maps one to one onto the result code; for example, index 3 gives code 3
			// with the name extra. Any other index sets no result, so the caller sees the same
			// outcome as the cancel button.
			switch (index) {
			case 0:
				setResult(0, intent);
				break;
			case 1:
				setResult(1, intent);
				break;
			case 2:
				setResult(2, intent);
				break;
			case 3:
				setResult(3, intent);
				break;
			case 4:
				setResult(4, intent);
				break;
			case 5:
				setResult(5, intent);
				break;
			case 6:
				setResult(6, intent);
				break;
			case 7:
				setResult(7, intent);
				break;

			default:
				break;
			}
			
			finish();
			
			break;

		default:
			break;
		}
		
	}

}
