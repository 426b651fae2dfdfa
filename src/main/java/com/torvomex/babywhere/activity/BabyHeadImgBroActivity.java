/*
 * Offers nine built-in head pictures in a grid and returns the one tapped to the caller. A tap
 * sends back its name and a matching "user" file name, then closes the screen.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.easemob.chatuidemo.adapter.GridViewAdapter;
import com.torvomex.babywhere.R;

public class BabyHeadImgBroActivity extends BaseActivity {
	
	private GridView mgridview;
	private String[] imgs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_img_bro);
		Init();
	}

	private void Init() {
		mgridview = (GridView) findViewById(R.id.head_img_gridView);
		// The position in this array is the tap position: menu_1 is position 0.
		imgs = new String[9] ;
		imgs[0] = "menu_1";
		imgs[1] = "menu_2";
		imgs[2] = "menu_3";
		imgs[3] = "menu_4";
		imgs[4] = "menu_5";
		imgs[5] = "menu_6";
		imgs[6] = "menu_7";
		imgs[7] = "menu_8";
		imgs[8] = "menu_9";
		GridViewAdapter mGridViewAdapter = new GridViewAdapter(BabyHeadImgBroActivity.this,imgs,1);
		mgridview.setAdapter(mGridViewAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("img",imgs[position]);
				// Names count from 1, so tapping position 0 returns img "menu_1" and blueimg
				// "user1".
				position++;
				String str_filename = "user"+position;
				bundle.putString("blueimg",str_filename);
				intent.putExtras(bundle);
				// The caller must read result code 6 and the "img" and "blueimg" extras; leaving
				// through back returns no Intent.
				setResult(6, intent);
				finish();
			}
		});
	}
	
	@Override
	public void back(View view) {
		finish();
	}
}
