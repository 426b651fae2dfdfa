/*
 * Handles account registration. register validates the form fields, builds a Gpsuser and sends a
 * "users"/"regist" Jsonparam through DemoApplication.json asynchronously, showing a progress
 * dialog meanwhile. Both success and failure callbacks post the response to a Handler as a
 * Constant.REGIST_WHAT message. The handler toasts the server's message and, only when the code is
 * "0", returns the username to the caller and finishes.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.Gpsuser;
import com.torvomex.babywhere.Constant;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

/**
 * 注册页面
 * <p/>
 */
public class RegisterActivity extends BaseActivity
{
	private EditText userNameEditText;

	private EditText passwordEditText;

	private EditText confirmPwdEditText;

	private EditText phoneNumEditText;

	private EditText emailEditText;

	private CheckBox cb_userprotocol;
	/**
	 * These are kept in fields because the handler reads username after the request completes.
	 */
	private String username;

	private String pwd;

	private String phonenum;

	private String ACTION_NAME = "REGIST_RESPND";

	/**
	 * Created as a field initializer while the activity is being built, so its messages are
	 * handled on the main thread, where the toast and finish can run.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constant.REGIST_WHAT)
			{
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				Toast.makeText(RegisterActivity.this, jsonresponse.getMessage(), Toast.LENGTH_SHORT).show();
				// Only code "0" ends the screen, and any other code leaves the form open for
				// another try.
				if (jsonresponse.getCode().equals("0"))
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("name", username);
					intent.putExtras(bundle);
					// Result code 1 with the username under "name" goes back to the activity that
					// started this one.
					RegisterActivity.this.setResult(1, intent);
					RegisterActivity.this.finish();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		phoneNumEditText = (EditText) findViewById(R.id.phone_number);
		emailEditText = (EditText) findViewById(R.id.email);
		cb_userprotocol =(CheckBox) findViewById(R.id.checkBox1);
		
		SpannableString ss = new SpannableString("请输入正确手机号码，当宝贝遇到危险时，\n您可及时收到报警提示");//定义hint的值
		 // The hint text is shown at 14dp, since the true flag means the size is in dp.
		 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);//设置字体大小 true表示按照dp的单位来设置
		 ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 phoneNumEditText.setHint(new SpannedString(ss));//一定要进行转换,否则属性会消失 

	}

	/**
	 * 注册
	 *
	 * @param view
	 */
	public void register(View view)
	{
		username = userNameEditText.getText().toString().trim();
		pwd = passwordEditText.getText().toString().trim();
		phonenum = phoneNumEditText.getText().toString().trim();
		String confirm_pwd = confirmPwdEditText.getText().toString().trim();
		// Checks run in a fixed order: username, password, confirmation, password match, phone,
		// email, protocol checkbox. The first failure shows a toast and returns, and only the
		// first three checks move focus to their field.
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
			return;

		}
		else if (TextUtils.isEmpty(pwd))
		{
			Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
			return;
		}
		else if (TextUtils.isEmpty(confirm_pwd))
		{
			Toast.makeText(this, getResources().getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			confirmPwdEditText.requestFocus();
			return;
		}
		else if (!pwd.equals(confirm_pwd))
		{
			Toast.makeText(this, getResources().getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();
			return;
		}
		else if(TextUtils.isEmpty(phonenum))
		{
			Toast.makeText(this, getResources().getString(R.string.Phone_num_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		else if(TextUtils.isEmpty(emailEditText.getText().toString().trim()))
		{
			Toast.makeText(this, "邮箱地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(!cb_userprotocol.isChecked())
		{
			Toast.makeText(this, "请仔细阅读用户协议", Toast.LENGTH_SHORT).show();
			return;
		}

		// Touching outside does not cancel the dialog; it is closed in each callback or in the
		// catch block.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.show();

		Gpsuser t = new Gpsuser();
		t.setGpsname(username);
		t.setPass(pwd);
		t.setMobile(phonenum);
		t.setEmail_addr(emailEditText.getText().toString().trim());

		// The last argument is Constant.REGIST_WHAT turned into a string.
		Jsonparam jsonrequest = new Jsonparam("users", "regist", "YOUR_API_USER",
				"YOUR_API_PASSWORD", Constant.REGIST_WHAT + "");
		jsonrequest.add(t);
		try
		{
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler()
					{

						@Override
						public void onSuccess(JsonResponse response)
						{
							// The message uses REGIST_WHAT as its what value so that the handler's
							// check accepts it.
							Message msg = handler.obtainMessage(Constant.REGIST_WHAT);
							msg.obj = response;
							handler.sendMessage(msg);
							pd.dismiss();
						}

						@Override
						public void onProcess(int count)
						{

						}

						@Override
						public void onFailure(JsonResponse response)
						{
							// Failures go through the same handler path, so their message is
							// toasted too, and the screen finishes only if the code is "0".
							Message msg = handler.obtainMessage(Constant.REGIST_WHAT);
							msg.obj = response;
							handler.sendMessage(msg);
							// 关闭对话框
							pd.dismiss();
						}

					});
		} catch (Exception e)
		{
			// Covers exceptions thrown by send itself, which close the dialog and show a generic
			// failure toast.
			e.printStackTrace();
			pd.dismiss();
			Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
		}

	}

	public void back(View view)
	{
		finish();
	}
}
