package com.pelvenor.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pelvenor.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图滚轮：每个可见位置向 WheelViewAdapter 要一个项视图画出来，手指拖动/甩动时按项高换项，
 * 松手后对齐到最近的一项。
 */
public class LocationWheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint linePaint;
	private int defItemHeight;
	private int itemHeight;
	// 拖动的像素偏移，正数表示内容往下移(露出前一项)
	private int scrollingOffset;
	private boolean isFlinging;
	private boolean isJustifying;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	// 每个可见位置复用的项视图
	private List<View> itemViews = new ArrayList<View>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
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
		init(context);
	}

	public LocationWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		defItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		linePaint = new Paint();
		linePaint.setColor(0xFF2A8FD8);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				isFlinging = false;
				isJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				isFlinging = true;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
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
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时取最近的一端。变化时通知所有监听者。
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private void doScroll(int delta) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		int steps = offset / itemHeight;
		if (steps != 0) {
			setCurrentItem(currentItem - steps);
		}
		scrollingOffset = offset - steps * itemHeight;
		// 两端不能再拉
		if (currentItem == 0 && scrollingOffset > 0
				|| currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	// 对齐到最近的一项
	private void justify() {
		int delta;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		if (delta == 0) {
			invalidate();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!isFlinging && !isJustifying) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		if (!scroller.isFinished()) {
			invalidate();
		} else if (isFlinging) {
			isFlinging = false;
			justify();
		} else {
			isJustifying = false;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度取最宽的项
		int width = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				View item = viewAdapter.getItem(i, null, null);
				item.measure(unspecified, unspecified);
				width = Math.max(width, item.getMeasuredWidth());
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = defItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || itemHeight == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 当前项上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int slot = i + half;
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			int index = currentItem + i;
			View item;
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
			canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + i * itemHeight + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
