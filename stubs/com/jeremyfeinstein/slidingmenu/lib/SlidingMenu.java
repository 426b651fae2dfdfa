/*
 * Stand-in for the SlidingMenu library: a frame holding the content and a menu view; the menu
 * covers the content while it is shown.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View menu;
	private View content;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		content = view;
		// 内容在菜单下面
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Just swaps visibility, unlike the library, which slides the content away to reveal the menu.
	 */
	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
		content.setVisibility(View.INVISIBLE);
	}

	public void showContent() {
		content.setVisibility(View.VISIBLE);
		menu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}
}
