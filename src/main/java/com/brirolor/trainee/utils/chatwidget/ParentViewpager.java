/*
 * Outer ViewPager that leaves horizontal drags to a nested ViewPager until that child reaches its
 * first or last page, then pages itself.
 */
package com.brirolor.trainee.utils.chatwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 顶级ViewPager 主要解决ViewPager冲突问题
 * 
 */
public class ParentViewpager extends ViewPager {

	public ParentViewpager(Context context) {
		super(context);
	}

	public ParentViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断当前ViewPager是否有效
	 * 
	 * @see android.view.ViewGroup#canScroll
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		boolean scrollable = false;
		if (v != this && v instanceof ViewPager) {
			int positon = ((ViewPager) v).getCurrentItem();
			int countItem = ((ViewPager) v).getAdapter().getCount() - 1;

			// For example, a child with 3 pages at position 2 and dx = -10 reports false, so the
			// outer pager takes the drag.
			if((positon == countItem && (dx < 0))
                    || (positon == 0 && dx > 0))
			{
				scrollable = false;
			} else {
				scrollable = true;
			}

		} else {
			scrollable = super.canScroll(v, checkV, dx, x, y);
		}
		return scrollable;
	}
}
