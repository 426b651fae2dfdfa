/*
 * Builds the main screen: a SlidingMenu holds the content and the left menu, and on first creation
 * MenuLeftFragment and MainFragment are added into them. MainFragment builds the four-page pager
 * and calls initTabs to tie the tab bar to it. Any activity result it receives is passed to every
 * page.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.trainee.utils.chatwidget.ParentViewpager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.util.List;

/**
 * 主界面：左侧滑菜单(设备列表) + 四个页面(地图、聊天、设置、发现)和底部标签栏
 */
public class MainActivity extends BaseActivity implements MenuLeftFragment.SLMenuListOnItemClickListener {

	/**
	 * Set in onCreate to the latest MainActivity; getInstance returns null before the first one is
	 * created.
	 */
	private static MainActivity instance;
	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	private SlidingMenu slidingMenu;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(getLayoutInflater().inflate(R.layout.activity_main, null));
		slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.main_menu, null));
		setContentView(slidingMenu);
		// The tab order must match the page order in MainFragment's adapter, since tab i selects
		// page i.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_location),
				(TextView) findViewById(R.id.tab_chat),
				(TextView) findViewById(R.id.tab_settings),
				(TextView) findViewById(R.id.tab_found) };
		// 恢复时由FragmentManager重建
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_menu, new MenuLeftFragment())
					.add(R.id.main_content, new MainFragment()).commit();
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 侧滑菜单点击：收起菜单，显示内容区
	 */
	@Override
	public void selectItem(int position) {
		// position is ignored; every item only closes the menu.
		slidingMenu.showContent();
	}

	/**
	 * 标签栏和页面绑定；从消息通知选中手表时(isNotiTurn)打开聊天页
	 */
	private void initTabs(final ViewPager pager) {
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The flag is reset here, so only the first initTabs after it is set jumps to the chat
		// page (page 1).
		if (DemoApplication.getInstance().isNotiTurn) {
			DemoApplication.getInstance().isNotiTurn = false;
			pager.setCurrentItem(1);
		}
		// Colors the starting tab directly rather than waiting for onPageSelected.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? Color.parseColor("#2A8FD8") : Color.parseColor("#666666"));
		}
	}

	/**
	 * 四个页面的父fragment。LocationFragment和ChatFragment从这里startActivityForResult(送花1，拍照18)，
	 * 结果转给所有子页面(SettingsFragment也读送花结果)
	 */
	public static class MainFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ParentViewpager pager = (ParentViewpager) inflater.inflate(R.layout.main_pager, container, false);
			// Pages are child fragments of MainFragment, which lets onActivityResult below find
			// them through getChildFragmentManager.
			pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					switch (position) {
					case 0:
						return new LocationFragment();
					case 1:
						return new ChatFragment();
					case 2:
						return new SettingsFragment();
					default:
						return new FoundAboutFragment();
					}
				}

				@Override
				public int getCount() {
					return 4;
				}
			});
			// 四页都保留：LocationFragment的地图只在第一次init时设置，视图销毁后不能重建
			pager.setOffscreenPageLimit(3);
			((MainActivity) getActivity()).initTabs(pager);
			return pager;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// getFragments can be null or hold null entries. Every page gets every result whatever
			// the request code, so each page has to check requestCode itself.
			List<Fragment> children = getChildFragmentManager().getFragments();
			if (children != null) {
				for (Fragment f : children) {
					if (f != null)
						f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
