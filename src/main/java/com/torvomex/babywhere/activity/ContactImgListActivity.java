/*
 * Lets the user pick a contact avatar from a fixed list and returns the chosen drawable name.
 * getdata reads the caller's current choice from "default_img" before InitView builds the list,
 * because the adapter receives that value when it is constructed. InitView fills seven entries,
 * each pairing a label with a drawable name. A row click returns that entry's drawable name under
 * "default_img" with result code 3 and closes the screen.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.applib.model.GpsMessageCenter;
import com.easemob.chatuidemo.adapter.ContacrPersonAdapter;
import com.torvomex.babywhere.R;

import java.util.ArrayList;

//选择头像
public class ContactImgListActivity extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_person_img_list);
		// getdata must run first; otherwise default_img is still null when the adapter is created.
		getdata();
		InitView();

	}

	private ListView mlist;
	private ArrayList<GpsMessageCenter> mContact_list = new ArrayList<GpsMessageCenter>();
	private ContacrPersonAdapter mContacrPersonAdapter;
	private String default_img;

	private void getdata() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			default_img = bundle.getString("default_img");
		}
	}

	private void InitView() {
		mlist = (ListView) findViewById(R.id.contact_img_list);
		// Entries are added in display order, so a row's position in onItemClick is its index in
		// mContact_list.
		GpsMessageCenter mGpsuser = new GpsMessageCenter();
		mGpsuser.setUsername("中年男像");
		mGpsuser.setImg_id("relationship_type_1");
		mContact_list.add(mGpsuser);
		GpsMessageCenter mGpsuser1 = new GpsMessageCenter();
		mGpsuser1.setUsername("中年女像");
		mGpsuser1.setImg_id("relationship_type_2");
		mContact_list.add(mGpsuser1);
		GpsMessageCenter mGpsuser2 = new GpsMessageCenter();
		mGpsuser2.setUsername("老年男像");
		mGpsuser2.setImg_id("relationship_type_3");
		mContact_list.add(mGpsuser2);
		GpsMessageCenter mGpsuser3 = new GpsMessageCenter();
		mGpsuser3.setUsername("老年女像");
		mGpsuser3.setImg_id("relationship_type_4");
		mContact_list.add(mGpsuser3);
		GpsMessageCenter mGpsuser4 = new GpsMessageCenter();
		mGpsuser4.setUsername("男孩");
		mGpsuser4.setImg_id("relationship_type_5");
		mContact_list.add(mGpsuser4);
		GpsMessageCenter mGpsuser5 = new GpsMessageCenter();
		mGpsuser5.setUsername("女孩");
		mGpsuser5.setImg_id("relationship_type_6");
		mContact_list.add(mGpsuser5);
		GpsMessageCenter mGpsuser6 = new GpsMessageCenter();
		mGpsuser6.setUsername("默认头像");
		// The last entry uses the same drawable name that the contact editor falls back to when it
		// has no extras.
		mGpsuser6.setImg_id("relationship_type_big_0");
		mContact_list.add(mGpsuser6);
		mContacrPersonAdapter = new ContacrPersonAdapter(this, mContact_list,
				1, default_img);
		mlist.setAdapter(mContacrPersonAdapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The editor stores this name as its img and derives both the avatar and its
				// preview image from it.
				bundle.putString("default_img", mContact_list.get(position)
						.getImg_id());
				intent.putExtras(bundle);
				setResult(3, intent);
				finish();
			}
		});
	}

	@Override
	public void back(View view) {
		// Closing this way sets no result, so the editor gets null data and keeps its current
		// avatar.
		finish();
	}
}
