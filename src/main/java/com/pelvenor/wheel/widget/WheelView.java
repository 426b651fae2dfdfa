/*
 * Holds the scrolling logic shared by the wheels, while subclasses supply the item count, the
 * drawing, the width and the change events. A drag moves scrollingOffset through doScroll, which
 * turns every full item height into a change of currentItem. A fling or a snap runs a Scroller
 * that computeScroll feeds into the same doScroll. A fling always ends in justify, which snaps to
 * the nearest item.
 */
package com.pelvenor.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 两种滚轮共用的部分：手指拖动/甩动时按项高换项，松手后用 Scroller 对齐到最近的一项，
 * 画当前项上下两条线。项数、通知监听者、画项和测宽由子类给出。
 */
abstract class WheelView extends View {
	int visibleItems = 5;
	/**
	 * Kept within 0..count-1 by setCurrentItem whenever the count is positive.
	 */
	int currentItem = 0;
	boolean isCyclic = false;

	List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint linePaint;
	private int defItemHeight;
	/**
	 * Set in onLayout; it stays 0 until the first layout, and doScroll and onDraw do nothing while
	 * it is 0.
	 */
	int itemHeight;
	// 拖动的像素偏移，正数表示内容往下移(露出前一项)
	int scrollingOffset;
	/**
	 * These say which Scroller run computeScroll is driving; a fling ends by starting a justify
	 * run, so at most one of them is true at a time.
	 */
	private boolean isFlinging;
	private boolean isJustifying;
	/**
	 * The last Scroller Y already applied; every run starts at 0, so computeScroll can turn
	 * absolute positions into deltas.
	 */
	private int lastScrollY;
	Scroller scroller;
	private GestureDetector gestureDetector;

	WheelView(Context context) {
		super(context);
		init(context);
	}

	WheelView(Context context, AttributeSet attrs) {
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
				// A touch stops any fling or snap where it is; when the finger lifts, justify runs
				// again from the leftover offset.
				scroller.forceFinished(true);
				isFlinging = false;
				isJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollingStarted();
				// distanceY is the old position minus the new one, so a finger moving down gives a
				// positive delta and shows earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollingStarted();
				isFlinging = true;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	abstract boolean hasAdapter();

	// 没有适配器时为 0
	abstract int getItemsCount();

	// 用带具体类型的 onChanged 通知 changingListeners
	abstract void fireChanged(int oldValue, int newValue);

	// 项的内容宽度(不含 padding)
	abstract int measureItemsWidth();

	// 以 centerY 为当前项中心画出可见的各项
	abstract void drawItems(Canvas canvas, float centerY);

	/**
	 * These hooks are empty here; scrollingStarted runs on every drag step and on a fling, and
	 * scrollingFinished runs once the wheel has settled.
	 */
	void scrollingStarted() {
	}

	void scrollingFinished() {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：循环则绕回，否则取最近的一端。变化时通知所有监听者。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Example with count 12: -1 becomes 11 and 13 becomes 1; without cycling, 15 becomes
			// 11 and -3 becomes 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// The offset is cleared even when the index does not change; when doScroll calls this, it
		// overwrites the offset right afterwards with the remainder.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			fireChanged(old, index);
		}
		invalidate();
	}

	private void finishScrolling() {
		scrollingFinished();
		invalidate();
	}

	private void doScroll(int delta) {
		if (getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero. With itemHeight 80, offset 30 and delta 70, the
		// offset is 100, the wheel moves one item back and the remainder is 20.
		int steps = offset / itemHeight;
		if (steps != 0) {
			setCurrentItem(currentItem - steps);
		}
		scrollingOffset = offset - steps * itemHeight;
		// 不循环时两端不能再拉
		if (!isCyclic && (currentItem == 0 && scrollingOffset > 0
				|| currentItem == getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	// 对齐到最近的一项
	private void justify() {
		int delta;
		// With itemHeight 80, an offset of 50 snaps forward by 30 to a full step, -50 snaps by
		// -30, and 20 snaps by -20 back to zero.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		// The snap runs for 400 ms, and computeScroll passes its progress through doScroll, so
		// reaching a full step changes the current item.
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
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasAdapter()) {
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Stops parent views from taking the gesture over once the finger moves.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// handled is true for a fling, and the end of the fling calls justify itself; any other
		// lift or cancel snaps here.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureItemsWidth() + getPaddingLeft() + getPaddingRight();
		// Example: 40 dp at density 2 is 80 px, so 5 items ask for 400 px plus padding; the height
		// actually granted sets itemHeight in onLayout.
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
		if (!hasAdapter() || itemHeight == 0) {
			return;
		}
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 当前项上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		drawItems(canvas, centerY);
	}
}
