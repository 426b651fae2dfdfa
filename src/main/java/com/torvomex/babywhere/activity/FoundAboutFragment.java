/*
 * Builds the discover tab: a title bar filled from application data, five entry rows, and a
 * two-page image banner with dot indicators. Views are bound in onActivityCreated through getView,
 * which returns the inflated layout only after onCreateView has returned. The rows open in-app web
 * pages, a message screen or the system share chooser. onSaveInstanceState records the host
 * MainActivity's conflict or account-removed state, and a restored state marked isConflict skips
 * view setup entirely.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.WhatsPagerAdapter;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.util.ArrayList;

/**
 * 发现页fragment
 * 
 */
public class FoundAboutFragment extends Fragment implements View.OnClickListener {
	public static final String TAG="FoundAboutFragment";
	private LinearLayout linbtn_taikang_insured,linbtn_tel_doctor,
			linbtn_baby_knowledge,linbtn_icon_message,linbtn_share_app;
	/**标题栏相关**/
	private ImageView title_img; 
	private TextView title_name; 
	/**广告翻页相关**/
	private ViewPager mViewPager;
	/**
	 * Banner pages in display order; a view's index is the position passed to onPageSelected.
	 */
	private ArrayList<View> views;
	private WhatsPagerAdapter mWhatsPagerAdapter;
	/**
	 * Dot indicators for pages 0 and 1, swapped between page_now and page when the page changes.
	 */
	private ImageView mPage0, mPage1; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_found_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isConflict is written by onSaveInstanceState below. When it is set, InitView is skipped,
		// so no fields are bound and no listeners are attached.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		InitView();
	}

	private void InitView() {
		//标题栏相关
		title_img = (ImageView) getView().findViewById(R.id.title_img);
		title_name = (TextView) getView().findViewById(R.id.setting_title);
		// The title image id and remark text both come from DemoApplication.
		title_img.setImageResource(DemoApplication.getInstance().getBlueImgId());
		title_name.setText(DemoApplication.getInstance().getRemark());
		//再绑定各按钮
		linbtn_taikang_insured = (LinearLayout) getView().findViewById(R.id.linbtn_taikang_insured);
		linbtn_tel_doctor = (LinearLayout) getView().findViewById(R.id.linbtn_tel_doctor);
		linbtn_baby_knowledge = (LinearLayout) getView().findViewById(R.id.linbtn_baby_knowledge);
		linbtn_icon_message = (LinearLayout) getView().findViewById(R.id.linbtn_icon_message);
		linbtn_share_app = (LinearLayout) getView().findViewById(R.id.linbtn_share_app);
		
		linbtn_taikang_insured.setOnClickListener(this);
		linbtn_tel_doctor.setOnClickListener(this);
		linbtn_baby_knowledge.setOnClickListener(this);
		linbtn_icon_message.setOnClickListener(this);
		linbtn_share_app.setOnClickListener(this);
		
		mViewPager = (ViewPager) getView().findViewById(R.id.whatsnew_viewpager);
		// The dots are not set here for the first page; only page changes update them.
		mViewPager.setOnPageChangeListener(mOnPageChangeListenerlistener);
		mPage0 = (ImageView) getView().findViewById(R.id.page0);
		mPage1 = (ImageView) getView().findViewById(R.id.page1);
		views = new ArrayList<View>();
		ImageView img = new ImageView(getActivity());
		img.setBackgroundResource(R.drawable.insured_introduce_icon);
		views.add(img);
		ImageView img2 = new ImageView(getActivity());
		img2.setBackgroundResource(R.drawable.knowlege_top);
		views.add(img2);
		// Two image views give the pager exactly two pages, which matches the two cases in
		// onPageSelected.
		mWhatsPagerAdapter = new WhatsPagerAdapter(views);
		mViewPager.setAdapter(mWhatsPagerAdapter);
	}
	
	private android.support.v4.view.ViewPager.OnPageChangeListener mOnPageChangeListenerlistener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 highlights mPage0 and position 1 highlights mPage1. Any other position
			// leaves both dots unchanged.
			switch (position) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onResume() {
		// The keyboard is hidden each time the tab becomes visible, before the superclass resume
		// runs.
		DemoApplication.getInstance().hideKeyboard(getActivity());
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refresh() {
		try {
			// Posts an empty task to the UI thread. If the fragment is detached, getActivity
			// returns null and the resulting exception is caught and printed.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
				}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires a MainActivity host. A conflict takes priority, and account_removed is
		// written only when there is no conflict.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	
	
	
	public void onClick(View v) {
		// Clicks from unknown ids fall to default and are ignored.
		switch (v.getId()) {
		case R.id.linbtn_taikang_insured:
			// Each web row passes a title from string resources and a fixed address as the "title"
			// and "url" extras of TurnToWebActivity.
			Intent intent_taikang_insured=new Intent(getActivity(),TurnToWebActivity.class);
			Bundle bnd_taikang_insured=new Bundle();
			bnd_taikang_insured.putString("title", getResources().getString(R.string.taikang_insured));
			bnd_taikang_insured.putString("url", "http://elife.pingan.com/product/hyyc_ad_s03/index_01.shtml?WT.mc_id=keys03-BDPC-1501");
			intent_taikang_insured.putExtras(bnd_taikang_insured);
			startActivity(intent_taikang_insured);
			break;
			
		case R.id.linbtn_tel_doctor:
			Intent intent_tel_doctor=new Intent(getActivity(),TurnToWebActivity.class);
			Bundle bnd_tel_doctor=new Bundle();
			bnd_tel_doctor.putString("title", getResources().getString(R.string.tel_doctor));
			bnd_tel_doctor.putString("url", "http://www.chunyuyisheng.com/wapindex");
			intent_tel_doctor.putExtras(bnd_tel_doctor);
			startActivity(intent_tel_doctor);
			break;
			
		case R.id.linbtn_baby_knowledge:
			Intent intent_baby_knowledge=new Intent(getActivity(),TurnToWebActivity.class);
			Bundle bnd_baby_knowledge=new Bundle();
			bnd_baby_knowledge.putString("title", getResources().getString(R.string.baby_knowledge));
			bnd_baby_knowledge.putString("url", "http://m.babytree.com/");
			intent_baby_knowledge.putExtras(bnd_baby_knowledge);
			startActivity(intent_baby_knowledge);
			break;
			
		case R.id.linbtn_icon_message:
			// The message row opens IconMessageActivity with no extras.
			Intent intent_icon_message=new Intent(getActivity(),IconMessageActivity.class);
			startActivity(intent_icon_message);
			break;

		case R.id.linbtn_share_app:
			// Shares the app name as plain text; createChooser makes the user pick a target app
			// each time.
			Intent intent_share_app=new Intent(Intent.ACTION_SEND);
			intent_share_app.setType("text/plain");
			intent_share_app.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
			startActivity(Intent.createChooser(intent_share_app, getResources().getString(R.string.app_name)));
			break;

		default:
			break;
		}
	}
}
