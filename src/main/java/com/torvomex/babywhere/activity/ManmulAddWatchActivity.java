/*
 * Binds a watch to the current account from an IMEI typed by hand. setdata sends a "device"/"add"
 * request under the saved username; the callbacks post to a UI-thread Handler. When the reply
 * carries a device, it is prepended to the shared device list, the list is persisted, and every
 * earlier screen of the flow (MainActivity or LoginActivity, plus AddWatchActivity) is finished
 * before BabyInfoActivity opens. The isLogin and isEmptyTurn extras decide which screens back and
 * the add step close.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

public class ManmulAddWatchActivity extends BaseActivity implements
        View.OnClickListener{
    private static ManmulAddWatchActivity instance;
    private EditText edt_imei;
    private Button btn_add;
    private String str_imei;
    /**
     * Both stay false when started without extras; getBoolean also yields false for a missing key.
     */
    private Boolean isLoginTurn=false;
    private Boolean isEmptyTurn=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manmul_add_watch);
		Init();
        if(this.getIntent().getExtras()!=null){
            isLoginTurn= this.getIntent().getExtras().getBoolean("isLogin");
            isEmptyTurn =this.getIntent().getExtras().getBoolean("isEmptyTurn");
        }
        instance=this;
	}


	private void Init() {

		edt_imei=(EditText) findViewById(R.id.edt_imei);
		btn_add=(Button) findViewById(R.id.btn_manmul_add);
		btn_add.setOnClickListener(this);
	}
	/**
	 * A plain visit just finishes. From login or the empty-list path it opens MainActivity only if
	 * a device already exists, also finishing LoginActivity (when from login) and
	 * AddWatchActivity; otherwise it falls back to AddWatchActivity.
	 */
	@Override
	public void back(View v) {
        if(!isLoginTurn&&!isEmptyTurn){
            finish();
        }else{
            if (!DemoApplication.getInstance().gps_devices_list.isEmpty()){
                if(isLoginTurn){
                    LoginActivity.getInstance().finish();
                }
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                AddWatchActivity.getInstance().finish();
            }
            else{
                finish();
            }

        }

	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btn_manmul_add:
			str_imei=edt_imei.getText().toString().trim();
			// An empty IMEI sends nothing; focus returns to the field.
			if(TextUtils.isEmpty(str_imei)){
				Toast.makeText(ManmulAddWatchActivity.this, "imei号不能为空", Toast.LENGTH_SHORT).show();
				edt_imei.requestFocus();
			}else {
				setdata();
			}

			break;

		default:
			break;
		}
		
	}

    private void setdata()
    {

        String str_username= DemoApplication.getInstance().getUserName();
        gps_devices t=new gps_devices();
        t.setImei(str_imei);
        Log.v("add_device",str_imei);

        Jsonparam jsonrequest=new Jsonparam("device","add",str_username,"","1");
        jsonrequest.add(t);
        DebugLog.d(jsonrequest.toJson());

        final ProgressDialog pd = new ProgressDialog(ManmulAddWatchActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在发送请求");
        pd.show();
        // If send throws, the dialog is closed and -1 is posted with no obj, which is safe because
        // the -1 branch never reads obj.
        try {
            DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
                @Override

                public void onProcess(int process) {

                }
                // Every success is posted as 1; the handler does not look at the response code,
                // only at whether iparam has entries.
                @Override
                public void onSuccess(JsonResponse jsonresponse) {

                    Message msg =  handler.obtainMessage(1);
                    msg.obj = jsonresponse;
                    handler.sendMessage(msg);
                    pd.dismiss();

                }
                @Override
                public void onFailure(JsonResponse jsonresponse) {
                    Message msg =  handler.obtainMessage(-1);
                    msg.obj = jsonresponse;
                    handler.sendMessage(msg);

                    pd.dismiss();

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
            handler.sendEmptyMessage(-1);
        }

    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg)
        {

            JsonResponse jsonresponse;
			Gson gson=new Gson();
            // The first iparam entry becomes the new device; its deviceno and name are both
            // overwritten with the imei.
            if(msg.what==1){
                jsonresponse=new JsonResponse();
                jsonresponse= (JsonResponse) msg.obj;
                Log.d("---respond----", gson.toJson(jsonresponse));
                ArrayList message= jsonresponse.getIparam();
                gps_devices mgps_devices=new gps_devices();
                if(!message.isEmpty()){
                    String json =gson.toJson(message.get(0));
                    mgps_devices = gson.fromJson(json, gps_devices.class);

                    mgps_devices.setDeviceno(mgps_devices.getImei());
                    mgps_devices.setOwer_user(DemoApplication.getInstance().getUserName());
                    mgps_devices.setName(mgps_devices.getImei());
                    Toast.makeText(ManmulAddWatchActivity.this, "添加成功", Toast.LENGTH_SHORT).show();

                    // Prepending puts the new device first, and the whole list is saved rather
                    // than only the new device.
                    DemoApplication.getInstance().gps_devices_list.add(0, mgps_devices);
                    DevicesDao.getInstance(ManmulAddWatchActivity.this).saveDevicestList(DemoApplication.getInstance().getDevicesList());
                    // Closes whichever screen started the flow, so after this activity and
                    // AddWatchActivity finish, only BabyInfoActivity (flagged IsNewAdd) remains.
                    if(!isLoginTurn){
                        MainActivity.getInstance().finish();
                    }else{
                        LoginActivity.getInstance().finish();
                    }
                    Intent intent =new Intent(ManmulAddWatchActivity.this,BabyInfoActivity.class);
                    intent.putExtra("IsNewAdd",true);
                    startActivity(intent);
                    finish();
                    AddWatchActivity.getInstance().finish();
                }else {
                    Toast.makeText(ManmulAddWatchActivity.this, "请求发送成功", Toast.LENGTH_SHORT).show();
                }

            }
            if(msg.what==-1){

                Toast.makeText(ManmulAddWatchActivity.this, "请求发送失败", Toast.LENGTH_SHORT).show();
            }
        };

    };
    /**
     * On the "com.turn.main" action it finishes LoginActivity when reached from login, opens
     * MainActivity and closes this screen and AddWatchActivity; any exception is only printed.
     */
    public BroadcastReceiver TurnToMainReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if(action.equals("com.turn.main")){
                    if(isLoginTurn){
                        LoginActivity.getInstance().finish();
                    }
                    Toast.makeText(ManmulAddWatchActivity.this, "设备添加成功", Toast.LENGTH_SHORT).show();
                    Intent mintent = new Intent(ManmulAddWatchActivity.this,MainActivity.class);
                    startActivity(mintent);
                    finish();
                    AddWatchActivity.getInstance().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    public static ManmulAddWatchActivity getInstance() {
        return instance;
    }
}
