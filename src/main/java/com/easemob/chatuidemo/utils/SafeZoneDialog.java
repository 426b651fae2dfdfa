/*
 * Lets the user name a safe zone and returns the name with result code 1. The name comes either
 * from typing and confirming or from tapping one of six preset names. onClick creates a fresh
 * intent and bundle on each click before the switch. The preset branches depend on this: they set
 * str_safename and call the no-argument setResult helper, which fills that bundle.
 */
package com.easemob.chatuidemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.BaseActivity;

//通用确认按钮，确认全 1，取消全 0
public class SafeZoneDialog extends BaseActivity implements View.OnClickListener{

	private LinearLayout linbtn_cancle, linbtn_confirm;
	private LinearLayout dialog_liner_home,dialog_liner_grandmom_home;
	private LinearLayout dialog_liner_mgrandmom_home,dialog_liner_school;
	private LinearLayout dialog_liner_class,dialog_liner_teach_home;
	private EditText edt_safename;
	private Bundle bundle;
	private Intent intent;
	/**
	 * Set by a preset tap, or by confirming a field that is not blank; null until then.
	 */
	private String str_safename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_safe_zone_name);
		Init();
		
	}

	private void Init() {
		linbtn_cancle=(LinearLayout) findViewById(R.id.line_cancle);	
		linbtn_confirm=(LinearLayout) findViewById(R.id.line_confirm);
		dialog_liner_home=(LinearLayout) findViewById(R.id.dialog_liner_home);	
		dialog_liner_grandmom_home=(LinearLayout) findViewById(R.id.dialog_liner_grandmom_home);
		dialog_liner_mgrandmom_home=(LinearLayout) findViewById(R.id.dialog_liner_mgrandmom_home);
		dialog_liner_school=(LinearLayout) findViewById(R.id.dialog_liner_school);
		dialog_liner_class=(LinearLayout) findViewById(R.id.dialog_liner_class);
		dialog_liner_teach_home=(LinearLayout) findViewById(R.id.dialog_liner_teach_home);
		edt_safename=(EditText) findViewById(R.id.dialog_edt_loc);
		linbtn_cancle.setOnClickListener(this);
		linbtn_confirm.setOnClickListener(this);
		dialog_liner_home.setOnClickListener(this);
		dialog_liner_grandmom_home.setOnClickListener(this);
		dialog_liner_mgrandmom_home.setOnClickListener(this);
		dialog_liner_school.setOnClickListener(this);
		dialog_liner_class.setOnClickListener(this);
		dialog_liner_teach_home.setOnClickListener(this);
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
			// A blank field leaves str_safename null, so the placeholder name is returned. Text is
			// trimmed only after the emptiness check, so a field of only spaces also falls to the
			// placeholder.
			if (edt_safename.getText().toString()!=null&&!edt_safename.getText().toString().equals("")) {
				str_safename=edt_safename.getText().toString().trim();
			}
			if (str_safename!=null&&!str_safename.equals("")) {
				bundle.putString("name", str_safename);
			}else {
				bundle.putString("name", "安全区名称");
			}
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
			
			break;
		// Each preset returns at once with its fixed name and does not read the text field.
		case R.id.dialog_liner_home:
			str_safename="家";
			setResult();
			break;
		case R.id.dialog_liner_grandmom_home:
			str_safename="奶奶家";
			setResult();
			break;
		case R.id.dialog_liner_mgrandmom_home:
			str_safename="姥姥家";
			setResult();
			break;
		case R.id.dialog_liner_school:
			str_safename="学校";
			setResult();
			break;
		case R.id.dialog_liner_class:
			str_safename="补习班";
			setResult();
			break;
		case R.id.dialog_liner_teach_home:
			str_safename="老师家";
			setResult();
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Private overload of Activity.setResult. It depends on onClick having just created intent and
	 * bundle for this click, and it closes the dialog after setting code 1.
	 */
	private void setResult() {
		if (str_safename!=null&&!str_safename.equals("")) {
			bundle.putString("name", str_safename);
		}else {
			bundle.putString("name", "安全区名称");
		}
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();		
	}

}
