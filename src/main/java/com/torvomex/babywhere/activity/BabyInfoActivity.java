/*
 * Shows the first device in the application's shared device list as a baby profile and lets the
 * main-control account edit it. Each profile row opens a picker or edit screen with
 * startActivityForResult; onActivityResult copies the returned value into the labels and the held
 * gps_devices object and enables the save button. Saving checks that no field is empty and sends a
 * device update request whose callbacks post to a Handler. On success, the Handler puts the object
 * back at index 0 of the list, writes it to the local database and restarts MainActivity.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.pickdialog.DatePicker;
import com.easemob.chatuidemo.pickdialog.SexPicker;
import com.easemob.chatuidemo.utils.BabyInfoUpdateDialog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

/**
 * 宝贝信息界面
 *
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_baby_remarks, tv_baby_birthday, tv_baby_sex,
            tv_baby_height, tv_baby_weight, tv_baby_grade;
    private ImageView baby_img;
    private LinearLayout linbtn_set_baby, linbtn_baby_remarks,
            linbtn_baby_height, linbtn_baby_weight, linbtn_baby_grade,
            linbtn_baby_sex;
    private RelativeLayout linbtn_baby_birthday;
    private Button btn_save;
    /**
     * Set in onCreate to the object at index 0 of the shared list, so setters called on it here
     * change the device the rest of the app reads from that list.
     */
    private gps_devices mgps_devices;
    /**
     * isChange becomes true after the first returned edit and is never reset. isNewAdd comes from
     * the "IsNewAdd" extra and means the profile must be saved before leaving.
     */
    private Boolean isChange = false, isNewAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        // Needs at least one device in the list. An empty list throws here, before any view is set
        // up.
        mgps_devices = DemoApplication.getInstance().gps_devices_list.get(0);
        Init();
        if (getIntent() != null) {
            isNewAdd = getIntent().getBooleanExtra("IsNewAdd", false);
        }
        // A newly added device may be saved at once, even with no edits. Otherwise the button is
        // only enabled from onActivityResult.
        if (isNewAdd) {
            btn_save.setClickable(true);
            btn_save.setEnabled(true);
            btn_save.setBackgroundResource(R.drawable.button_login_bg);
        }

    }

    /**
     * 控件初始化
     */
    private void Init() {
        baby_img = (ImageView) findViewById(R.id.baby_img);
        baby_img.setImageResource(DemoApplication.getInstance()
                .getWhiteImgId());
        tv_baby_remarks = (TextView) findViewById(R.id.baby_remarks);
        tv_baby_birthday = (TextView) findViewById(R.id.baby_birthday);
        tv_baby_sex = (TextView) findViewById(R.id.baby_sex);
        tv_baby_height = (TextView) findViewById(R.id.baby_height);
        tv_baby_weight = (TextView) findViewById(R.id.baby_weight);
        tv_baby_grade = (TextView) findViewById(R.id.baby_grade);
        tv_baby_remarks.setText(mgps_devices.getName());
        tv_baby_birthday.setText(mgps_devices.getBirthday());
        // The device stores sex as a code: "0" shows as 男 and any other value shows as 女. btn_save
        // turns the label back into the code.
        if (mgps_devices.getSex().equals("0")) {
            tv_baby_sex.setText("男");
        } else {
            tv_baby_sex.setText("女");
        }
        tv_baby_height.setText(mgps_devices.getHeight());
        tv_baby_weight.setText(mgps_devices.getWeight());
        tv_baby_grade.setText(mgps_devices.getGrade());

        linbtn_set_baby = (LinearLayout) findViewById(R.id.linbtn_set_baby);
        linbtn_baby_remarks = (LinearLayout) findViewById(R.id.linbtn_baby_remarks);
        linbtn_baby_birthday = (RelativeLayout) findViewById(R.id.linbtn_baby_birthday);
        linbtn_baby_sex = (LinearLayout) findViewById(R.id.linbtn_baby_sex);
        linbtn_baby_height = (LinearLayout) findViewById(R.id.linbtn_baby_height);

        linbtn_baby_weight = (LinearLayout) findViewById(R.id.linbtn_baby_weight);
        linbtn_baby_grade = (LinearLayout) findViewById(R.id.linbtn_baby_grade);
        btn_save = (Button) findViewById(R.id.btn_save);

        linbtn_set_baby.setOnClickListener(this);
        linbtn_baby_remarks.setOnClickListener(this);
        linbtn_baby_birthday.setOnClickListener(this);
        linbtn_baby_sex.setOnClickListener(this);
        linbtn_baby_weight.setOnClickListener(this);
        linbtn_baby_height.setOnClickListener(this);
        linbtn_baby_grade.setOnClickListener(this);
    }

    /**
     * 返回按钮
     */
    @Override
    public void back(View view) {
        if (isNewAdd) {
            Toast.makeText(getApplicationContext(), "请先完善宝贝信息！",
                    Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the account that equals the first device's main user may open any editor. Other
        // accounts get a toast and nothing is launched.
        if (DemoApplication.getInstance().getUserName()
                .equals(DemoApplication.getInstance().gps_devices_list.get(0)
                        .getMain_user())) {// 判断当前账号是否为主控，是才可以操作
            int id = v.getId();
            Intent intent = new Intent(this, BabyInfoUpdateDialog.class);
            Bundle bundle = new Bundle();
            switch (id) {
                // The request codes set the branch taken in onActivityResult: 0 remarks, 1
                // birthday, 2 sex, 3 weight, 4 height, 5 grade, 6 head image. The "index" extra
                // given to the edit dialog uses the same number.
                case R.id.linbtn_set_baby: //修改头像
                    Intent intent1 = new Intent(this, BabyHeadImgBroActivity.class);
                    startActivityForResult(intent1, 6);
                    break;
                case R.id.linbtn_baby_remarks:
                    bundle.putString("title", "备注");
                    // The edit dialog gets the label's current text as "name" so it can show the
                    // existing value.
                    bundle.putString("name", tv_baby_remarks.getText()
                            .toString());
                    bundle.putInt("index", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.linbtn_baby_birthday:
                    Intent intent_birthday = new Intent(this, DatePicker.class);
                    startActivityForResult(intent_birthday, 1);
                    break;
                case R.id.linbtn_baby_sex:
                    Intent intent_sex = new Intent(this, SexPicker.class);
                    startActivityForResult(intent_sex, 2);
                    break;
                case R.id.linbtn_baby_height:
                    bundle.putString("title", "身高");
                    bundle.putString("name", tv_baby_height.getText()
                            .toString());
                    bundle.putInt("index", 4);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                    break;
                case R.id.linbtn_baby_weight:
                    bundle.putString("title", "体重");
                    bundle.putString("name", tv_baby_weight.getText()
                            .toString());
                    bundle.putInt("index", 3);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                    break;
                case R.id.linbtn_baby_grade:
                    bundle.putString("title", "年级");
                    bundle.putString("name", tv_baby_grade.getText()
                            .toString());
                    bundle.putInt("index", 5);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(this, "非主控，无权操作", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as a cancelled picker, skips every branch. The save button is still
        // enabled if an earlier edit already set isChange.
        if (data != null) {
            Bundle bundle = data.getExtras();
            // Read for every request code, but only the text-field branches (0, 3, 4, 5) use it.
            // Each compares it with the stored value so that returning an unchanged value does not
            // count as a change.
            String text = bundle.getString("name");
            switch (requestCode) {
                case 0:
                    if (!text.equals(mgps_devices.getName())) {
                        tv_baby_remarks.setText(text);
                        mgps_devices.setName(text);
                        isChange = true;
                    }
                    break;
                case 1:
                    // The date picker returns its value under "date", not "name". It is applied
                    // even when it equals the current birthday.
                    String date = data.getStringExtra("date");
                    tv_baby_birthday.setText(date);
                    mgps_devices.setBirthday(date);
                    isChange = true;
                    break;
                case 2:
                    // Only the label changes here. mgps_devices gets the matching "0"/"1" code
                    // when btn_save reads the label.
                    String result = bundle.getString("result");
                    if (!result.equals(tv_baby_sex.getText().toString())) {
                        tv_baby_sex.setText(result);
                        isChange = true;
                    }
                    break;
                case 3:
                    if (!text.equals(mgps_devices.getWeight())) {
                        tv_baby_weight.setText(text);
                        mgps_devices.setWeight(text);
                        isChange = true;
                    }
                    break;
                case 4:
                    if (!text.equals(mgps_devices.getHeight())) {
                        tv_baby_height.setText(text);
                        mgps_devices.setHeight(text);
                        isChange = true;
                    }
                    break;
                case 5:
                    if (!text.equals(mgps_devices.getGrade())) {
                        tv_baby_grade.setText(text);
                        mgps_devices.setGrade(text);
                        isChange = true;
                    }
                    break;
                case 6:
                    String Imgname = bundle.getString("img");
                    String BlueImgName = bundle.getString("blueimg");
                    // The "blueimg" name is the value stored as head_photo. The image view is
                    // reloaded from getWhiteImgId, which is expected to reflect the new head
                    // photo.
                    if (!BlueImgName.equals(mgps_devices.getHead_photo())) {
                        DemoApplication.getInstance().gps_devices_list.get(0)
                                .setHead_photo(BlueImgName);
                        baby_img.setImageResource(DemoApplication.getInstance()
                                .getWhiteImgId());
                        mgps_devices.setHead_photo(BlueImgName);
                        isChange = true;
                    }
                    break;

                default:
                    break;
            }
        }
        // Enabling is one-way: nothing in this class disables the button again.
        if (isChange) {
            btn_save.setClickable(true);
            btn_save.setEnabled(true);
            btn_save.setBackgroundResource(R.drawable.button_login_bg);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The parameter shadows the field of the same name. btn_save passes the field, so both refer
     * to the same object.
     */
    private void setdata(gps_devices mgps_devices) {// 修改宝贝详细信息
        final String str_username = DemoApplication.getInstance().getUserName();
        // Builds an "update" request on "device" for the logged-in user, with the device object
        // added as its payload.
        Jsonparam jsonrequest = new Jsonparam("device", "update", str_username,
                "", "1");
        // Before sending, the IMEI is overwritten with the application's current device value, so
        // the update targets that device.
        mgps_devices.setImei(DemoApplication.getInstance().getDecvice());
        jsonrequest.add(mgps_devices);
        // The dialog cannot be dismissed by touching outside it. Only the success or failure
        // callback closes it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在修改...");
        pd.show();
        Log.d("info", jsonrequest.toJson());
        try {
            DemoApplication.getInstance().json.send(jsonrequest,
                    new AsyncJsonResponseHandler() {

                        @Override
                        public void onSuccess(JsonResponse response) {
                            // Results are passed through the Handler, which runs on the main
                            // thread, so the toast and list changes happen there. Code 1 means
                            // success.
                            Message msg = handler.obtainMessage(1);
                            msg.obj = response;
                            handler.sendMessage(msg);
                            pd.dismiss();
                        }

                        @Override
                        public void onProcess(int process) {
                        }

                        @Override
                        public void onFailure(JsonResponse error) {
                            // -1 marks failure. The Handler only shows a toast for it, so the
                            // edits stay in the object and on screen.
                            Message msg = handler.obtainMessage(-1);
                            msg.obj = error;
                            handler.sendMessage(msg);
                            pd.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btn_save(View view) {
        // Fields are checked in screen order and only the first empty one is reported. For
        // example, an empty height with everything else filled shows 身高不能为空 and sends nothing.
        if (TextUtils.isEmpty(tv_baby_remarks.getText().toString().trim())) {
            setEmptyToast("昵称不能为空");
        } else if (TextUtils.isEmpty(tv_baby_birthday.getText().toString()
                .trim())) {
            setEmptyToast("生日不能为空");
        } else if (TextUtils.isEmpty(tv_baby_sex.getText().toString().trim())) {
            setEmptyToast("性别不能为空");
        } else if (TextUtils.isEmpty(tv_baby_height.getText().toString()
                .trim())) {
            setEmptyToast("身高不能为空");
        } else if (TextUtils.isEmpty(tv_baby_weight.getText().toString()
                .trim())) {
            setEmptyToast("体重不能为空");
        } else if (TextUtils
                .isEmpty((tv_baby_grade.getText().toString().trim()))) {
            setEmptyToast("年级不能为空");
        } else {
            // Compares the label text with 男, which is what Init and the sex picker write. Any
            // other label saves as "1".
            if (tv_baby_sex.getText().equals("男")) {
                mgps_devices.setSex("0");
            } else {
                mgps_devices.setSex("1");
            }
            setdata(mgps_devices);
        }
    }

    private void setEmptyToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives code 1 from onSuccess and -1 from onFailure.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                // Removing and re-adding at index 0 keeps this device first, which is where
                // onCreate and onClick read it.
                DemoApplication.getInstance().gps_devices_list.remove(0);
                DemoApplication.getInstance().gps_devices_list.add(0, mgps_devices);
                // Persists the edited object locally so the stored copy matches what the server
                // accepted.
                DevicesDao.getInstance(BabyInfoActivity.this).updateDevices(mgps_devices);
                DemoApplication.getInstance().unregisetBoradcastReceiver();//取消广播接收
                // When editing an existing device, the running MainActivity is closed before a new
                // one is started, so only one instance remains. For a new device this step is
                // skipped.
                if (!isNewAdd) {
                    MainActivity.getInstance().finish();
                }
                Intent intent = new Intent(BabyInfoActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // This screen closes after launching MainActivity, so back navigation does not
                // return to the profile.
                finish();
            }
            if (msg.what == -1) {
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
