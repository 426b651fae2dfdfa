/*
 * Supplies the item views that WheelView scrolls: WheelView handles touch, scrolling and snapping,
 * and calls drawItems, measureItemsWidth and getItemsCount here. Each draw asks the adapter for
 * one view per slot, passing back the view that slot got last time, and places it using the shared
 * currentItem and scrollingOffset. Adapter data changes arrive through dataObserver.
 */
package com.pelvenor.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelvenor.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图滚轮：每个可见位置向 WheelViewAdapter 要一个项视图画出来，手指拖动/甩动时按项高换项，
 * 松手后对齐到最近的一项。不循环。
 */
public class LocationWheelView extends WheelView {
	private WheelViewAdapter viewAdapter;
	// 每个可见位置复用的项视图
	private List<View> itemViews = new ArrayList<View>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-applies the current index so it is clamped to the new count and the drag offset
			// is cleared; this does nothing if the count has dropped to 0.
			setCurrentItem(currentItem);
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public LocationWheelView(Context context) {
		super(context);
	}

	public LocationWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 换适配器时注销旧适配器上的观察者，再注册到新的上
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Views from the old adapter are dropped so they are never handed back as convertView to
		// the new one.
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	/**
	 * count must be at least 1, since onLayout divides the height by it.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	@Override
	boolean hasAdapter() {
		return viewAdapter != null;
	}

	@Override
	int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	void fireChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	// 宽度取最宽的项
	@Override
	int measureItemsWidth() {
		int width = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				View item = viewAdapter.getItem(i, null, null);
				item.measure(unspecified, unspecified);
				width = Math.max(width, item.getMeasuredWidth());
			}
		}
		return width;
	}

	@Override
	void drawItems(Canvas canvas, float centerY) {
		int count = viewAdapter.getItemsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// One extra slot on each side keeps partly scrolled-in items drawn: with 5 visible, half
		// is 3, so i runs from -3 to 3 and slots from 0 to 6.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int slot = i + half;
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			int index = currentItem + i;
			View item;
			// Positions past either end get a blank view, so nothing is drawn beyond the first and
			// last items.
			if (index < 0 || index >= count) {
				item = viewAdapter.getEmptyItem(itemViews.get(slot), null);
			} else {
				item = viewAdapter.getItem(index, itemViews.get(slot), null);
			}
			itemViews.set(slot, item);
			if (item == null) {
				continue;
			}
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// Example: centerY 200, itemHeight 80, i = -1 and offset 20 give a top of 200 - 40 -
			// 80 + 20 = 100.
			canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + i * itemHeight + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
