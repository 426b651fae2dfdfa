/*
 * Changes the signed-in user's password. register checks the three fields in order, shows a
 * progress dialog and sends a "users"/"change_pwd" request with the old password, new password and
 * user name. The reply is passed to handler on the main thread. Only response code "0" counts as
 * success, and then the stored user name and password are updated to the new password.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.Gpsuser;
import com.torvomex.babywhere.Constant;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

public class ChangePWActivity extends BaseActivity {

    private EditText OldPwEditText;
    private EditText NewPwEditText;
    private EditText confirmNewPwdEditText;
    private String ACTION_NAME = "users";

    private String new_pw;
    private String confirm_pw;
    private String old_pw;

    /**
     * Read once, when the activity object is built, from the application object; the user name
     * must already be set there before this screen opens.
     */
    private String UserName = DemoApplication.getInstance().getUserName();// 获取用户名用于改设置内容

    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	    // Success replies arrive with what REGIST_WHAT and failures with what 2; any other what
	    // goes to the else branch and shows the failure toast.
	    if (msg.what == Constant.REGIST_WHAT) {
		JsonResponse jsonresponse = new JsonResponse();
		jsonresponse = (JsonResponse) msg.obj;
		if (jsonresponse.getCode().equals("0")) {
		    Toast.makeText(ChangePWActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
		    // Uses the new_pw field saved by the last register call, so later edits to the text
		    // box do not affect what is stored.
		    DemoApplication.getInstance().setUserAndPwSharp(UserName, new_pw);
		} else {
		    Toast.makeText(ChangePWActivity.this, "修改失败，请重新修改", Toast.LENGTH_SHORT).show();
		}

	    } else {
		Toast.makeText(ChangePWActivity.this, "修改失败，请重新修改", Toast.LENGTH_SHORT).show();
	    }
	};

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_chenge_pw);

	OldPwEditText = (EditText) findViewById(R.id.edt_oldpw);
	NewPwEditText = (EditText) findViewById(R.id.edt_newpw);
	confirmNewPwdEditText = (EditText) findViewById(R.id.confirm_newpw);
    }

    /**
     * 修改密码
     */
    public void register(View view) {
	/** 旧密码 */
	old_pw = OldPwEditText.getText().toString().trim();
	/** 设置新密码 */
	new_pw = NewPwEditText.getText().toString().trim();
	confirm_pw = confirmNewPwdEditText.getText().toString().trim();

	// Checks run in order; the first empty field gets focus and the method returns without sending
	// anything.
	if (TextUtils.isEmpty(old_pw)) {
	    Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
	    OldPwEditText.requestFocus();
	    return;
	}
	/** 设置密码 */
	else if (TextUtils.isEmpty(new_pw)) {
	    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
	    NewPwEditText.requestFocus();
	    return;
	} else if (TextUtils.isEmpty(confirm_pw)) {
	    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
	    confirmNewPwdEditText.requestFocus();
	    return;
	} else if (!new_pw.equals(confirm_pw)) {
	    Toast.makeText(this, "原密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
	    return;
	}
	// A new dialog is created for each attempt and is dismissed in both callbacks.
	final ProgressDialog pd = new ProgressDialog(this);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("正在修改");
	pd.show();

	Gpsuser user = new Gpsuser();
	user.setSrc_pass(old_pw);
	user.setPass(new_pw);
	user.setGpsname(UserName);

	// The fifth argument is REGIST_WHAT passed as a string.
	final Jsonparam jsonrequest = new Jsonparam(ACTION_NAME, "change_pwd", UserName, "123456",
		Constant.REGIST_WHAT + "");
	jsonrequest.add(user);

	try {
	    DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {

		@Override
		public void onSuccess(JsonResponse response) {
		    Message msg = handler.obtainMessage(Constant.REGIST_WHAT);
		    msg.obj = response;
		    handler.sendMessage(msg);
		    pd.dismiss();
		}

		@Override
		public void onProcess(int progress) {
		}

		@Override
		public void onFailure(JsonResponse response) {
		    // Uses what 2 so handleMessage takes its else branch and shows the failure toast.
		    Message msg = handler.obtainMessage(2);
		    msg.obj = response;
		    handler.sendMessage(msg);
		    pd.dismiss();
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void back(View view) {
	finish();
    }

}
