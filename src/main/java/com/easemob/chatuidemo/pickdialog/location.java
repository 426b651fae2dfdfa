package com.easemob.chatuidemo.pickdialog;

import android.app.Activity;

/**
 * 单滚轮选择对话框的基类(ShowTimePicker、SexPicker)。
 */
public class location extends Activity {
}
