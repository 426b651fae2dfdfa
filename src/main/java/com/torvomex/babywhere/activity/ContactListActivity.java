/*
 * Shows the contacts stored for the current device and keeps them in step with a server by sending
 * GpsMessageCenter commands through the application's JSON channel. Every operation goes through
 * OperationToServic, which shows a loading dialog, sends one request with a cmd code ("3" fetch,
 * "0" add, "1" edit, "2" delete) and posts the reply to the handler as message 1 or 2. The handler
 * chooses a branch by the reply's what code and updates mContact_list and its adapter. Edits and
 * deletes start in the broadcast receiver, and the edit page's result returns through
 * onActivityResult. update_item and update_id carry the chosen row from those steps to the server
 * reply.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.applib.model.GpsMessageCenter;
import com.easemob.chatuidemo.adapter.ContacrPersonAdapter;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

import java.util.ArrayList;

/**
 * 联系人列表
 * 
 */
public class ContactListActivity extends BaseActivity {
	private ListView mlist;
	/* 用于存放联系人的列表 */
	private ArrayList<GpsMessageCenter> mContact_list = new ArrayList<GpsMessageCenter>();
	/* 联系人列表的适配器 */
	private ContacrPersonAdapter mContacrPersonAdapter;
	/* 要添加的联系人 */
	private GpsMessageCenter mGpsAddMessageCenter;
	/* 修改的联系人所在列表中的index */
	private int update_item;
	/* 修改的联系人的id */
	private String update_id;
	/**
	 * Set in onCreate, so getInstance returns the most recently created activity.
	 */
	private static ContactListActivity instance;
	/**
	 * Read once in onCreate and sent as the imei of fetch, add and edit requests.
	 */
	private String mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		// Must be set before InitView, because InitView calls getdata, which puts mDevice into the
		// fetch request.
		mDevice=DemoApplication.getInstance().getDecvice();
		instance=this;
		InitView();
	}

	public static ContactListActivity getInstance() {
		return instance;
	}

	private void InitView() {
		mlist = (ListView) findViewById(R.id.contact_list);
		// The adapter is not created here; it is built only when the fetch reply reaches
		// setListViewData or the add branch of the handler.
		getdata();
	}

	/* 标题栏返回按钮的点击事件 */
	public void back(View view) {
		finish();
	}

	/* 添加按钮的点击事件 */
	public void btn_add_contact_person(View view) {
		Intent intent = new Intent(this, ContactEditPersonActivity.class);
		// onActivityResult checks only resultCode, not this request code, so add results (request
		// 1) and edit results (request 3) share one path.
		startActivityForResult(intent, 1);//1是添加
	}

	/* activityresult是接受编辑联系人页面回传值的方法 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The edit page is expected to return resultCode 1 with name, phone, img and index
			// extras. A null data intent does nothing.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String name = bundle.getString("name");
				String phone = bundle.getString("phone");
				String img = bundle.getString("img");
				//如果是添加联系人时，index=-1；如果是编辑是为联系人在数组中的索引
				update_item = bundle.getInt("index");

				// Kept in a field rather than a local because the handler adds it to, or sets it
				// in, mContact_list when the server reply arrives.
				mGpsAddMessageCenter = new GpsMessageCenter();
				mGpsAddMessageCenter.setUsername(name);
				mGpsAddMessageCenter.setPhone_num(phone);
				mGpsAddMessageCenter.setImg_id(img);
				mGpsAddMessageCenter.setImei(mDevice);
				if (update_item == -1) {
					//添加联系人
					mGpsAddMessageCenter.setCmd("0");
					this.OperationToServic(mGpsAddMessageCenter);
				} else {
					//修改联系人
					mGpsAddMessageCenter.setCmd("1");
					// update_id was stored by the receiver when the edit page was opened, and it
					// names the record to change on the server.
					mGpsAddMessageCenter.setId(update_id);
					this.OperationToServic(mGpsAddMessageCenter);
				}
			}
		}
	}

	/* 获取列表数据 */
	public void getdata() {
		GpsMessageCenter mGpsMessageCenter = new GpsMessageCenter();
		mGpsMessageCenter.setCmd("3");// 获取数据cmd是3
		mGpsMessageCenter.setImei(mDevice);
		this.OperationToServic(mGpsMessageCenter);
	}

	public void OperationToServic(GpsMessageCenter mGpsMessageCenter) {

		final String currentUsername = DemoApplication.getInstance().getUserName();
		// The dialog is dismissed in both the success and the failure callbacks.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		Jsonparam jsonrequest = new Jsonparam("gps_contact", "cmd", currentUsername, "123456", "1");
		jsonrequest.add(mGpsMessageCenter);
		try {
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				@Override
				public void onProcess(int what) {
				}

				@Override
				public void onSuccess(JsonResponse response) {
					// Callbacks only post to the handler. It was created while the activity was
					// constructed on the main thread, so list and view updates run there.
					Message msg = handler.obtainMessage(1);
					msg.obj = response;
					handler.sendMessage(msg);
					pd.dismiss();
				}

				@Override
				public void onFailure(JsonResponse response) {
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a success reply and what 2 a failure. Inside a success, the reply's
			// what string selects one of the four branches below.
			if (msg.what == 1) {
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if (jsonresponse != null) {
					ArrayList message = jsonresponse.getIparam();
					GpsMessageCenter MessageCenter = new GpsMessageCenter();
					// The first iparam entry is turned into a GpsMessageCenter by serialising it
					// with Gson and parsing it back. With an empty list, MessageCenter stays a
					// new, unfilled object.
					if (!message.isEmpty()) {
						String str = gson.toJson(message.get(0));
						MessageCenter = gson.fromJson(str, GpsMessageCenter.class);
					}
					if (jsonresponse.getWhat().equals("13")) {
						//添加联系人成功
						if (MessageCenter.getId() != null && !"".equals(MessageCenter.getId()))
							mGpsAddMessageCenter.setId(MessageCenter.getId());
						mContact_list.add(mGpsAddMessageCenter);
						Log.v("ContactListActivity", "联系人添加成功");
						Toast.makeText(ContactListActivity.this, "联系人添加成功", Toast.LENGTH_SHORT).show();
						// The adapter is still null if no fetch reply has arrived yet, so one is
						// created and attached here.
						if (mContacrPersonAdapter != null) {
							mContacrPersonAdapter.notifyDataSetChanged();
						} else {
							mContacrPersonAdapter = new ContacrPersonAdapter(ContactListActivity.this, mContact_list);
							mlist.setAdapter(mContacrPersonAdapter);
						}
					}
					if (jsonresponse.getWhat().equals("16")) {
						//获得联系人成功
						setListViewData(message);
					}
					if (jsonresponse.getWhat().equals("14")) {
						//删除联系人成功
						Toast.makeText(ContactListActivity.this, "联系人删除成功", Toast.LENGTH_SHORT).show();
						// update_item was set by the receiver just before the delete request was
						// sent.
						mContact_list.remove(update_item);
						mContacrPersonAdapter.notifyDataSetChanged();
					}
					if (jsonresponse.getWhat().equals("15")) {
						//修改联系人成功
						Toast.makeText(ContactListActivity.this, "联系人修改成功", Toast.LENGTH_SHORT).show();
						// Replaces the row at the index returned by the edit page; setting the
						// same adapter again redraws the list.
						mContact_list.set(update_item, mGpsAddMessageCenter);
						mlist.setAdapter(mContacrPersonAdapter);
					}
				}
			} else if (msg.what == 2) {
				Toast.makeText(ContactListActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/* 根据获得联系人列表返回信息给联系人列表数据赋值 */
	public void setListViewData(final ArrayList _messageCenter) {
		// Each reply entry makes a Gson round trip into a GpsMessageCenter and is appended to
		// mContact_list. A new adapter then replaces the old one. For example, three entries and
		// an empty list give three rows.
		Gson gson = new Gson();
		if (!_messageCenter.isEmpty()) {
			for (int i = 0; i < _messageCenter.size(); i++) {
				GpsMessageCenter MessageCenter = new GpsMessageCenter();
				String str = gson.toJson(_messageCenter.get(i));
				MessageCenter = gson.fromJson(str, GpsMessageCenter.class);
				mContact_list.add(MessageCenter);
			}
		}
		mContacrPersonAdapter = new ContacrPersonAdapter(ContactListActivity.this, mContact_list);
		mlist.setAdapter(mContacrPersonAdapter);
	}

	/* 广播接收器，用于删除操作时的对话框和修改操作（事件） */
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "del" action carries item, the row position, and index, where 1 opens the edit
			// page and any other value deletes.
			if (intent.getAction().equals("del")) {
				Bundle bundle = intent.getExtras();
				int item = bundle.getInt("item");
				if (bundle.getInt("index") == 1) {
					//修改联系人
					Intent intent1 = new Intent(ContactListActivity.this, ContactEditPersonActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("name", mContact_list.get(item).getUsername());
					bundle1.putString("phone", mContact_list.get(item).getPhone_num());
					bundle1.putString("img", mContact_list.get(item).getImg_id());
					// update_id is saved now, because the result comes back later through
					// onActivityResult.
					update_id = mContact_list.get(item).getId();
					bundle1.putInt("index", item);
					intent1.putExtras(bundle1);
					startActivityForResult(intent1, 3);
				} else {
					//删除联系人
					GpsMessageCenter mGpsMessageCenter = new GpsMessageCenter();
					// The list's own object is sent, so setting cmd to "2" changes that entry in
					// place.
					mGpsMessageCenter = mContact_list.get(item);
					mGpsMessageCenter.setCmd("2");
					//删除联系人时，要存储被删除联系人在列表中的位置
					update_item = item;
					OperationToServic(mGpsMessageCenter);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is caught and printed so destruction completes.
			unregisterReceiver(myBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
