package com.pelvenor.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：用 WheelAdapter 的字符串画出可见的几项，手指拖动/甩动时按项高换项，
 * 松手后用 Scroller(带 setInterpolator 给的插值器)对齐到最近的一项。
 */
public class DateWheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint, valuePaint, linePaint;
	private int defItemHeight;
	private int itemHeight;
	// 拖动的像素偏移，正数表示内容往下移(露出前一项)
	private int scrollingOffset;
	private boolean isScrolling;
	private boolean isFlinging;
	private boolean isJustifying;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	public DateWheelView(Context context) {
		super(context);
		init(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		defItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF999999);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(0xFF000000);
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
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				isFlinging = true;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：循环则绕回，否则取最近的一端。变化时通知所有监听者。
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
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

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		int steps = offset / itemHeight;
		if (steps != 0) {
			setCurrentItem(currentItem - steps);
		}
		scrollingOffset = offset - steps * itemHeight;
		// 不循环时两端不能再拉
		if (!isCyclic && (currentItem == 0 && scrollingOffset > 0
				|| currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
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
			finishScrolling();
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
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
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
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		int width = (int) (itemPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = defItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = (h - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || itemHeight == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 当前项上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			float y = centerY + i * itemHeight + scrollingOffset;
			canvas.drawText(text, centerX, y + baseline, i == 0 ? valuePaint : itemPaint);
		}
	}
}
