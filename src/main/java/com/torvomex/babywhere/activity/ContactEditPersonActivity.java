/*
 * Edits one contact's relationship name, phone number and avatar, then hands the edited values
 * back to the screen that opened it. getdata reads the starting values from the intent extras and
 * shows them. Tapping a row opens a child screen: the avatar row opens ContactImgListActivity with
 * request 3, and the relationship and phone rows open BabyInfoUpdateDialog with requests 6 and 7.
 * onActivityResult applies any value that differs from what is shown and enables the save button.
 * Save returns name, phone, img and the untouched index with result code 1.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.BabyInfoUpdateDialog;
import com.torvomex.babywhere.R;

public class ContactEditPersonActivity extends BaseActivity implements
		View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_person);
		InitView();
		getdata();
	}

	private String name, phone;
	/**
	 * Holds the drawable name of the chosen avatar; this default remains only when the intent has
	 * no extras.
	 */
	private String img = "relationship_type_big_0";
	/**
	 * index is passed back unchanged so the caller can tell which contact was edited; -1 stays
	 * only without extras, while a missing "index" key reads as 0 from getInt.
	 */
	private int index = -1;

	private void getdata() {
		Bundle mbnudle = getIntent().getExtras();
		if (mbnudle != null) {
			name = mbnudle.getString("name");
			phone = mbnudle.getString("phone");
			img = mbnudle.getString("img");
			index = mbnudle.getInt("index");
			tv_contact_name.setText(name);
			img_tv_contact_name.setText(name);
			tv_phone_number.setText(phone);
			// getIdentifier looks up a drawable by name at run time; both images are derived from
			// the same img name.
			int resId = this.getResources().getIdentifier(img, "drawable",
					this.getPackageName());
			contact_img.setImageResource(resId);
			contact_img_black.setImageResource(turnToWhiteImgId(img));
		}
	}

	private Button btn_save;
	private ImageView contact_img, contact_img_black;
	private TextView tv_contact_name, tv_phone_number, img_tv_contact_name;
	private LinearLayout linbtn_img, linbtn_realionship, linbtn_phone_number;

	private void InitView() {
		btn_save = (Button) findViewById(R.id.btn_save);
		contact_img = (ImageView) findViewById(R.id.contact_img);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

		contact_img_black = (ImageView) findViewById(R.id.contact_img_black);
		img_tv_contact_name = (TextView) findViewById(R.id.img_tv_contact_name);
		linbtn_img = (LinearLayout) findViewById(R.id.linbtn_img);
		linbtn_realionship = (LinearLayout) findViewById(R.id.linbtn_realionship);
		linbtn_phone_number = (LinearLayout) findViewById(R.id.linbtn_phone_number);

		linbtn_img.setOnClickListener(this);
		linbtn_realionship.setOnClickListener(this);
		linbtn_phone_number.setOnClickListener(this);
		btn_save.setOnClickListener(this);

	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One intent and bundle are built for every click; only the relationship and phone cases
		// send this BabyInfoUpdateDialog intent.
		Intent intent = new Intent(this, BabyInfoUpdateDialog.class);
		Bundle bundle = new Bundle();
		switch (id) {
		case R.id.btn_save:// 保存
			Intent intent1 = new Intent();
			// Save reads the current text of the views rather than the fields name and phone, so
			// edits made in child screens are included.
			bundle.putString("name", tv_contact_name.getText().toString());
			bundle.putString("phone", tv_phone_number.getText().toString());
			bundle.putString("img", img);
			bundle.putInt("index", index);
			intent1.putExtras(bundle);
			setResult(1, intent1);
			finish();
			break;
		case R.id.linbtn_img:// 修改头像
			Intent intent2 = new Intent(this, ContactImgListActivity.class);
			bundle.putString("default_img", img);
			intent2.putExtras(bundle);
			startActivityForResult(intent2, 3);
			break;
		case R.id.linbtn_realionship:// 关系
			bundle.putString("title", "关系");
			bundle.putString("name", tv_contact_name.getText().toString());
			bundle.putInt("index", 6);
			intent.putExtras(bundle);
			startActivityForResult(intent, 6);
			break;
		case R.id.linbtn_phone_number:// 电话号码
			bundle.putString("title", "电话号码");
			// The phone number travels under the "name" key, and the dialog's answer is read back
			// under "name" for both requests 6 and 7.
			bundle.putString("name", tv_phone_number.getText().toString());
			bundle.putInt("index", 7);
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);
			break;

		default:
			break;
		}
	}

	// 子界面处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when a child screen closes without setting a result, for example via back,
		// and then nothing changes.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String text = bundle.getString("name");
			// The switch uses the request code, not the result code; for example, the avatar list
			// returns result 3 for request 3, but only requestCode decides the branch.
			switch (requestCode) {
			case 3:// 修改头像
				// A missing or empty avatar name is ignored, leaving the old image and img in
				// place.
				if (bundle.getString("default_img") != null
						&& !bundle.getString("default_img").equals("")) {
					img = bundle.getString("default_img");
					int resId = ContactEditPersonActivity.this.getResources()
							.getIdentifier(img, "drawable",
									ContactEditPersonActivity.this.getPackageName());
					contact_img.setImageResource(resId);
                    contact_img_black.setImageResource(turnToWhiteImgId(img));
                    btn_save.setClickable(true);
					btn_save.setEnabled(true);
					btn_save.setBackgroundResource(R.drawable.button_exit_bg);
				}

				break;
			case 6:// 关系
				// Comparison is against the value shown now, so editing back to the original
				// shows and returns it again.
				if (!text.equals(tv_contact_name.getText().toString())) {
					tv_contact_name.setText(text);
					img_tv_contact_name.setText(text);
					btn_save.setClickable(true);
					btn_save.setEnabled(true);
					btn_save.setBackgroundResource(R.drawable.button_exit_bg);
				}

				break;
			case 7:// 电话号码
				if (!text.equals(tv_phone_number.getText().toString())) {
					tv_phone_number.setText(text);
					btn_save.setClickable(true);
					btn_save.setEnabled(true);
					btn_save.setBackgroundResource(R.drawable.button_exit_bg);
				}

				break;

			default:
				break;

			}
		}
	}
    /**
     * 蓝色头像切换为白色头像
     */
    public  int turnToWhiteImgId(String BuleIdNmae) {
        // Maps an avatar drawable name to its preview counterpart: "relationship_type_3" becomes
        // "watch_contact_preview_3". "relationship_type_big_0" and any unmatched name fall back to
        // "watch_contact_preview_0". The argument must not be null, since equals is called on it.
        // Each branch compares against a different name, so at most one assignment overrides the
        // default.
        String WhiteImgName = "watch_contact_preview_0";
        if (BuleIdNmae.equals("relationship_type_1")) {
            WhiteImgName = "watch_contact_preview_1";
        }
        if (BuleIdNmae.equals("relationship_type_2")) {
            WhiteImgName = "watch_contact_preview_2";
        }
        if (BuleIdNmae.equals("relationship_type_3")) {
            WhiteImgName = "watch_contact_preview_3";
        }
        if (BuleIdNmae.equals("relationship_type_4")) {
            WhiteImgName = "watch_contact_preview_4";
        }
        if (BuleIdNmae.equals("relationship_type_5")) {
            WhiteImgName = "watch_contact_preview_5";
        }
        if (BuleIdNmae.equals("relationship_type_6")) {
            WhiteImgName = "watch_contact_preview_6";
        }
        if (BuleIdNmae.equals("relationship_type_big_0")) {
            WhiteImgName = "watch_contact_preview_0";
        }
        return ContactEditPersonActivity.this.getResources()
                .getIdentifier(WhiteImgName, "drawable",
                        ContactEditPersonActivity.this.getPackageName());
    }
}
