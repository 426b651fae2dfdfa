/*
 * Settings screen for the signed-in user, with rows that open other screens, clear stored chat
 * history or check for an update. An update check goes through SetCmdToSer, and cmdhandler reads
 * the reply on the main thread; a version mismatch opens a confirmation dialog. Its result arrives
 * in onActivityResult, which builds download_pd and starts downloadAPP. Download progress reaches
 * that dialog through ProgressHandler. On completion installApk checks the file's package name and
 * signatures before launching the system installer and ending the process.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.Gpsuser;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.utils.SafeAreaDeleteAlertDialog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class IconSettingsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout linbtn_clean_hisinfo, linbtn_modify_phone_num,
			linbtn_change_pw, linbtn_feedback, linbtn_check_update,
			linbtn_about_ours;
	private TextView tv_username;
	private Button btn_exit;
	private static final int REQUSTCODE = 3;
	private static final int REQUSTDELETECODE = 2;
	/**
	 * Handles the update-check reply: what 1 carries the JsonResponse from onSuccess, and what 2
	 * means the request failed.
	 */
	private Handler cmdhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if (jsonresponse != null) {
					ArrayList message = jsonresponse.getIparam();
					Gpsuser g = new Gpsuser();
					if (!message.isEmpty()) {
						// Round-trips the first iparam element through JSON so that Gson can map
						// the generic list element onto Gpsuser.
						String str = gson.toJson(message.get(0));
						g = gson.fromJson(str, Gpsuser.class);
					}
					String this_version = DemoApplication.getInstance()
							.getVersionName(IconSettingsActivity.this)
							+ "";
					// Plain string equality, so any difference prompts an update, older server
					// versions included: server "2.0" against installed "2.1" still shows the
					// dialog.
					if (!g.getVersion().equals((this_version))) {
						Toast.makeText(IconSettingsActivity.this, "有新的版本更新",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(IconSettingsActivity.this,
								SafeAreaDeleteAlertDialog.class);
						Bundle bundle = new Bundle();
						bundle.putInt("del_index", 0);
						bundle.putString("content", "有新的版本,是否立即更新？");
						intent.putExtras(bundle);
						// REQUSTDELETECODE steers the dialog's answer into the download branch of
						// onActivityResult.
						startActivityForResult(intent, REQUSTDELETECODE);
					} else {
						Toast.makeText(IconSettingsActivity.this, "当前为最新版本",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Receives integer download progress and relies on download_pd having been created in
	 * onActivityResult before downloadAPP ran; the dialog is shown lazily on the first update.
	 */
	private Handler ProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int newprogress = (Integer) msg.obj;
				Log.d("download_app", newprogress + "");
				download_pd.setProgress(newprogress);
				if (!download_pd.isShowing()) {
					download_pd.show();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_settings);
		Init();
	}

	/**
	 * Binds the rows, shows the current user name and routes every click to onClick.
	 */
	private void Init() {
		linbtn_clean_hisinfo = (LinearLayout) findViewById(R.id.linbtn_clean_hisinfo);
		linbtn_check_update = (LinearLayout) findViewById(R.id.linbtn_check_update);
		linbtn_change_pw = (LinearLayout) findViewById(R.id.linbtn_change_pw);
		linbtn_feedback = (LinearLayout) findViewById(R.id.linbtn_feedback);
		linbtn_about_ours = (LinearLayout) findViewById(R.id.linbtn_about_ours);
		linbtn_modify_phone_num = (LinearLayout) findViewById(R.id.linbtn_modify_phone_num);
		tv_username = (TextView) findViewById(R.id.user_name);
		tv_username.setText(DemoApplication.getInstance().getUserName());
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		linbtn_change_pw.setOnClickListener(this);
		linbtn_modify_phone_num.setOnClickListener(this);
		linbtn_clean_hisinfo.setOnClickListener(this);
		linbtn_check_update.setOnClickListener(this);
		linbtn_feedback.setOnClickListener(this);
		linbtn_about_ours.setOnClickListener(this);
	}

	@Override
	public void back(View view) {
		finish();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.linbtn_change_pw:
			Intent intent_change_pw = new Intent(
					IconSettingsActivity.this,
					ChangePWActivity.class);
			startActivity(intent_change_pw);
			break;
		case R.id.linbtn_modify_phone_num:
			Intent intent_change_phone_num = new Intent(IconSettingsActivity.this, ChangePhoneNumActivity.class);
			startActivity(intent_change_phone_num);
			break;
		case R.id.linbtn_clean_hisinfo:
			Intent intent = new Intent(IconSettingsActivity.this,
					SafeAreaDeleteAlertDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("del_index", 0);
			bundle.putString("content", "确定要清除历史消息吗");
			intent.putExtras(bundle);
			// REQUSTCODE marks this dialog's answer as the clear-history confirmation in
			// onActivityResult.
			startActivityForResult(intent, REQUSTCODE);
			break;
		case R.id.linbtn_about_ours:
			Intent intent_aboutours = new Intent(IconSettingsActivity.this,
					AboutIconActivity.class);
			startActivity(intent_aboutours);
			break;
		case R.id.linbtn_check_update:
			// Only sends the request; the outcome is handled asynchronously in cmdhandler.
			SetCmdToSer("AppVersion", "get_version");
			break;
		case R.id.linbtn_feedback:
			Intent intent_feedback = new Intent(IconSettingsActivity.this,
					TurnToWebActivity.class);
			Bundle bundle_feedback = new Bundle();
			bundle_feedback.putString("title", getResources().getString(R.string.feedback));
			bundle_feedback.putString("url", "http://feedback.example/");
			intent_feedback.putExtras(bundle_feedback);
			startActivity(intent_feedback);
			break;

		// Unregisters the application's receiver and finishes the main activity before
		// System.exit, so nothing is left registered when the process ends.
		case R.id.btn_exit:
			finish();
			DemoApplication.getInstance().unregisetBoradcastReceiver();
			MainActivity.getInstance().finish();
			System.exit(0);
			break;
		default:
			break;
		}
	}

	/**
	 * resultCode is ignored; either branch runs only when the dialog returned a non-null Intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == REQUSTCODE) {
				try {
					// Deletes the stored messages for the current user, then empties the live
					// ChatFragment list, if one exists, so the visible chat matches the database;
					// any exception is only printed, and the success toast is skipped.
					MessageDao.getInstance(IconSettingsActivity.this).delMessage(
							DemoApplication.getInstance().getUserName());
					if (ChatFragment.getInstance() != null) {
						ChatFragment.getInstance().messages_list.clear();
						ChatFragment.getInstance().adapter.notifyDataSetChanged();
					}
					Toast.makeText(IconSettingsActivity.this, "清除成功",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == REQUSTDELETECODE) {
				// download_pd must be assigned before downloadAPP, because ProgressHandler and the
				// download's onSuccess both dereference it.
				download_pd = new ProgressDialog(this);
				download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				download_pd.setTitle("下载进度");
				download_pd.setMessage("正在下载中..");
				download_pd.setIcon(R.drawable.logo_uidemo);

				download_pd.setCanceledOnTouchOutside(false);
				downloadAPP();
			}
		}
	}

	private ProgressDialog download_pd;

	/**
	 * Shows a blocking loading dialog and sends a JSON request built from the action, method,
	 * current user name, a fixed password and parameter "1", plus the device IMEI. Both callbacks
	 * post to cmdhandler and dismiss the dialog.
	 */
	public void SetCmdToSer(String action, String method) {

		String currentUsername = DemoApplication.getInstance().getUserName();
		ProgressDialog pd = new ProgressDialog(IconSettingsActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		Jsonparam jsonrequest = new Jsonparam(action, // Action
				method, // Method
				currentUsername, // Username
				"123456", // Password
				"1");// Param
		gps_devices mgps_devices = new gps_devices();
		mgps_devices.setImei(DemoApplication.getInstance()
				.getDecvice());
		jsonrequest.add(mgps_devices);

		try {
			DemoApplication.getInstance().json
					.send(jsonrequest, new AsyncJsonResponseHandler() {

						@Override
						public void onFailure(JsonResponse arg0) {
							// Failure is posted as what 2, which cmdhandler turns into a short
							// failure toast.
							Message msg = cmdhandler.obtainMessage(2);
							msg.obj = arg0;
							cmdhandler.sendMessage(msg);
							pd.dismiss();
						}

						@Override
						public void onProcess(int arg0) {

						}

						@Override
						public void onSuccess(JsonResponse arg0) {
							Message msg = cmdhandler.obtainMessage(1);
							msg.obj = arg0;
							cmdhandler.sendMessage(msg);
							pd.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads into the app's external cache directory. Progress values are forwarded to
	 * ProgressHandler; success dismisses the dialog and hands the file path to installApk. Failure
	 * is only logged.
	 */
	private void downloadAPP() {
		try {
			String local_fileName = DemoApplication.getInstance().getExternalCacheDir()
					+ "/宝贝在哪.apk";
			DemoApplication.getInstance().json.downloadappfile(local_fileName,
					284160L, new AsyncJsonResponseHandler() {
						@Override
						public void onFailure(JsonResponse arg0) {
							Log.v("download_app", "fail");
						}

						@Override
						public void onProcess(int arg0) {
							Message msg = cmdhandler.obtainMessage(1);
							msg.obj = arg0;
							ProgressHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(JsonResponse arg0) {
							Log.v("download_app", "success");
							download_pd.dismiss();
							installApk(local_fileName);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns silently if the file is missing or fails the signature check; otherwise it opens the
	 * package installer in a new task and then kills this process.
	 */
	private void installApk(String path) {
		try {
			File apkfile = new File(path);
			if (!apkfile.exists()) {
				return;
			}
			if (!isSignedLikeThisApp(apkfile.getPath())) {
				Log.v("download_app", "signature mismatch");
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the archive declares this app's package name and both the archive and
	 * the installed app report non-empty signature arrays that match as sets. Reading the
	 * installed info can throw NameNotFoundException, which the caller's catch absorbs.
	 */
	private boolean isSignedLikeThisApp(String path) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		// The set comparison ignores order and duplicates: archive [A, B] against installed [B, A]
		// is equal, while [A] against [A, B] is not.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}
}
