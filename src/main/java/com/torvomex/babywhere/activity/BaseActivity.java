/*
 * Screens extend this so layouts can bind android:onClick to back, which must stay public and take
 * one View.
 */
package com.torvomex.babywhere.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** 所有界面的基类：标题栏的返回按钮(android:onClick="back")关闭当前界面 */
public class BaseActivity extends FragmentActivity {
	public void back(View view) {
		finish();
	}
}
