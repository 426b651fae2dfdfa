/*
 * Logs a user in and sends a forgotten-password request, turning the server's reply into a saved
 * device list and the next screen. login checks the network and both fields, shows a progress
 * dialog and sends a "users"/"login" request. The reply callbacks only post a Message to a
 * Handler, which stores the credentials and parses the devices with SaveDevides. With at least one
 * device it opens MainActivity; with none it opens AddWatchActivity and stays open, reachable
 * through the static instance so ManmulAddWatchActivity can finish it later.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.Gpsuser;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity{

	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private CheckBox cb_pw;

	/**
	 * Set true when the login dialog is shown and false when the user cancels it; a success reply
	 * arriving after a cancel is then ignored instead of navigating away.
	 */
	private boolean progressShow;
	private boolean autoLogin = false;

	private String currentUsername;
	private String currentPassword;
	private Gson gson =new Gson();

	/**
	 * Static handle set in onCreate and cleared in onDestroy and just before handing off to
	 * MainActivity, so getInstance returns null once this screen is gone.
	 */
	private static LoginActivity instance;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		instance=this;
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		cb_pw=(CheckBox) findViewById(R.id.cb_password);
		cb_pw.setChecked(false);
		// if user changed, clear the password
		usernameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				passwordEditText.setText(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// Setting the username fires the watcher above and blanks the password, so the saved
		// password must be restored after this block; swapping the two blocks would always lose
		// it.
		if(DemoApplication.getInstance().getUserName()!=null)
		{
			usernameEditText.setText( DemoApplication.getInstance().getUserName());
			
		}
		// A stored password exists only if "remember" was ticked at the last successful login, so
		// the checkbox is restored to match.
		if(DemoApplication.getInstance().getPassword()!=null)
		{
			passwordEditText.setText( DemoApplication.getInstance().getPassword());
			 cb_pw.setChecked(true);
		}else {
			 passwordEditText.setText(null);
			 cb_pw.setChecked(false);
		}
	}

	
	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		
		try {
			// Checks run in order (network, username, password); each failure shows a toast and
			// returns before any dialog is created.
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}
			currentUsername = usernameEditText.getText().toString().trim();
			currentPassword = passwordEditText.getText().toString().trim();
	

			if (TextUtils.isEmpty(currentUsername)) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();

				return;
			}
			if (TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();

				return;
			}
		
			// The cancel listener only flips progressShow; the request itself keeps running and
			// its reply still arrives at the handler.
			progressShow = true;
			final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getString(R.string.Is_landing));
			pd.show();

            Gpsuser t=new Gpsuser();
            t.setGpsname(currentUsername);
            t.setPass(currentPassword);

            Jsonparam jsonrequest=new Jsonparam("users","login",currentUsername,"123456","100");

            jsonrequest.add(t);
            DebugLog.d(jsonrequest.toJson());

            // The callbacks never touch views; they hand the response to handler, which was built
            // on the UI thread, with what 100 on success and 2 on failure, then dismiss the
            // dialog.
            DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
                @Override
                public void onProcess(int process) {

                }
                @Override
                public void onSuccess(JsonResponse jsonresponse) {
                    Message msg = handler.obtainMessage(100);
                    msg.obj = jsonresponse;
                    handler.sendMessage(msg);

                    pd.dismiss();

                }
                @Override
                public void onFailure(JsonResponse jsonresponse) {
                    Message msg = handler.obtainMessage(2);
                    msg.obj = jsonresponse;
                    handler.sendMessage(msg);

                    pd.dismiss();

                }

            });

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Acts on login replies on the UI thread; only a success (100) that is non-null, not cancelled
	 * and has code "0" saves credentials and navigates.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            JsonResponse jsonresponse=new JsonResponse();
            jsonresponse= (JsonResponse) msg.obj;
            if(msg.what==100){
                Log.d("---respond----", gson.toJson(jsonresponse));
                if(jsonresponse!=null && progressShow && jsonresponse.getCode().equals("0")){
                    // Storing null instead of the password makes onCreate show an empty password
                    // and an unticked box next time.
                    if(cb_pw.isChecked()){
                        DemoApplication.getInstance().setUserAndPwSharp(currentUsername, currentPassword);
                    }else
                    {
						DemoApplication.getInstance().setUserAndPwSharp(currentUsername, null);
					}

                    // False means the reply listed no devices, so the user is sent to
                    // AddWatchActivity with isLogin true; this activity is left open for that flow
                    // to finish.
                    if(SaveDevides(jsonresponse)){
                        Toast.makeText(LoginActivity.this, jsonresponse.getMessage(), Toast.LENGTH_SHORT).show();
                        if(jsonresponse.getCode().equals("0")){
                            if(DemoApplication.getInstance().gps_SafeZone_list.isEmpty()){
                                DemoApplication.getInstance().OperateSafeAreaData("query_all",null);
                            }

							Intent  intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							instance=null;
							LoginActivity.this.finish();
                        }
                    }else{
                        // no device bound yet: go to the add-watch page
                        Intent intent = new Intent(LoginActivity.this, AddWatchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEmptyTurn",false);
                        bundle.putBoolean("isLogin",true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }


                }

            }
            // && binds tighter than ||, so this toasts on every failure message and on any
            // response whose code is not "0", even when the dialog was cancelled.
            if(msg.what==2 || jsonresponse!=null && !jsonresponse.getCode().equals("0")){
                Toast.makeText(LoginActivity.this, jsonresponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
		};
	};

	/**
	 * The global device list is cleared first, so a false result leaves it empty. Entry 0 of
	 * iparam only supplies the mobile number; devices start at index 1. Example: iparam of size 3
	 * yields two devices and true; size 1 yields none and false.
	 */
	private Boolean SaveDevides(JsonResponse jsonresponse){
        ArrayList message= jsonresponse.getIparam();
        ArrayList<gps_devices> mgps_deviceslist = new ArrayList<gps_devices>();
        gps_devices mgps_devices;
        DemoApplication.getInstance().gps_devices_list.clear();
        if(!message.isEmpty()){
            mgps_devices =new gps_devices();
            // the first entry carries the account's phone number, the rest are devices
            String json =gson.toJson(message.get(0));
            final gps_devices mphone=  gson.fromJson(json, gps_devices.class);
            for (int i=1;i<message.size();i++){
                mgps_devices =new gps_devices();
                String str =gson.toJson(message.get(i));
                mgps_devices = gson.fromJson(str, gps_devices.class);
                // Deviceno is set from imei before bangdinghao reads it, so both end up equal to
                // the imei.
                mgps_devices.setDeviceno(mgps_devices.getImei());
                mgps_devices.setBangdinghao(mgps_devices.getDeviceno());
                mgps_devices.setOwer_user(currentUsername);

                    // Blank names fall back to the imei and blank head photos to "user1".
                    if (TextUtils.isEmpty(mgps_devices.getName())) {
                        mgps_devices.setName(mgps_devices.getImei());
                    }
                mgps_devices.setMobile(mphone.getMobile());
                if(TextUtils.isEmpty(mgps_devices.getHead_photo())){
                    mgps_devices.setHead_photo("user1");
                }
                mgps_deviceslist.add(mgps_devices);

            }
            // vol and sms are read from the first device only and default to 100 when blank.
            if(!mgps_deviceslist.isEmpty()){
                if(!TextUtils.isEmpty(mgps_deviceslist.get(0).getVol())){
                    DemoApplication.getInstance().vol=Integer.parseInt(mgps_deviceslist.get(0).getVol()) ;
                }
                else  DemoApplication.getInstance().vol=100;
                if(!TextUtils.isEmpty(mgps_deviceslist.get(0).getSms())){
                    DemoApplication.getInstance().sms=Integer.parseInt(mgps_deviceslist.get(0).getSms()) ;
                }
                else  DemoApplication.getInstance().sms=100;
                // The devices are written through DevicesDao and the global list is replaced by a
                // shallow clone, so it shares the device objects but not the list itself.
                DevicesDao.getInstance(LoginActivity.this).saveDevicestList(mgps_deviceslist);
                DemoApplication.getInstance().gps_devices_list = (ArrayList<gps_devices>) mgps_deviceslist.clone();
                return true;
            }
        }
        return  false;

    }
	public void register(View view) {
		// onActivityResult ignores the request code, so 0 has no meaning beyond starting for a
		// result.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

    /**
     * Needs only the username; the dialog has no cancel listener and cannot be dismissed by
     * touching outside it.
     */
    public void forget_pw(View view) {
        currentUsername = usernameEditText.getText().toString().trim();

        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();


        Gpsuser t=new Gpsuser();
        t.setGpsname(currentUsername);

        Jsonparam jsonrequest=new Jsonparam("users","find_password",currentUsername,"123456","100");

        jsonrequest.add(t);
        DebugLog.d(jsonrequest.toJson());
        try {
            DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
                @Override
                public void onProcess(int process) {

                }
                @Override
                public void onSuccess(JsonResponse jsonresponse) {
                    // Only a success with code "0" maps to 100; any other code, and every failure,
                    // maps to -1.
                    Message msg = forget_handler.obtainMessage(jsonresponse.getCode().equals("0") ? 100 : -1);
                    msg.obj = jsonresponse;
                    forget_handler.sendMessage(msg);
                    pd.dismiss();

                }
                @Override
                public void onFailure(JsonResponse jsonresponse) {
                    Message msg = forget_handler.obtainMessage(-1);
                    msg.obj = jsonresponse;
                    forget_handler.sendMessage(msg);

                    pd.dismiss();

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler forget_handler =new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 100) {
                // Toast text: the password was sent to the mailbox; -1 shows a send-failed
                // message.
                Toast.makeText(LoginActivity.this, "密码已发至邮箱", Toast.LENGTH_SHORT).show();
            }
            if(msg.what==-1){

                Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when registration returns without a result; otherwise the registered name
		// is filled in and the password blanked.
		if (data != null) {
			Bundle bundle = data.getExtras();
			usernameEditText.setText(bundle.getString("name"));

			passwordEditText.setText(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// autoLogin is never set true in this class, so this check has no effect.
		if (autoLogin) {
			return;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	public static LoginActivity getInstance() {
		return instance;
	}
}
