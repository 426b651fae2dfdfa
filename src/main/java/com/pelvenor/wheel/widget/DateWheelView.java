/*
 * Supplies the text-specific hooks of the WheelView base. The item count and whether an adapter is
 * present come from the adapter, the width comes from the longest item, and drawItems paints the
 * items around currentItem shifted by scrollingOffset. Change events and scroll events go out to
 * listener lists. The isScrolling flag makes start and finish fire once each per scroll.
 */
package com.pelvenor.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：用 WheelAdapter 的字符串画出可见的几项，手指拖动/甩动时按项高换项，
 * 松手后用 Scroller(带 setInterpolator 给的插值器)对齐到最近的一项。
 */
public class DateWheelView extends WheelView {
	private WheelAdapter adapter;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint, valuePaint;
	private boolean isScrolling;

	public DateWheelView(Context context) {
		super(context);
		init();
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF999999);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(0xFF000000);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops any running animation on the old scroller first, so nothing is left moving on the
		// replaced instance.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	boolean hasAdapter() {
		return adapter != null;
	}

	@Override
	int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	void fireChanged(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add or remove listeners while it is being
		// notified.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	void scrollingStarted() {
		// Repeated start calls during one scroll notify listeners only the first time.
		// scrollingFinished clears the flag.
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	@Override
	void scrollingFinished() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	int measureItemsWidth() {
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		// The width is the width of "0" times the longest item length plus two. A maximum length
		// of 4 gives six digit widths; with no adapter the length is 2, giving four.
		return (int) (itemPaint.measureText("0") * (maxLength + 2));
	}

	@Override
	void drawItems(Canvas canvas, float centerY) {
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the text vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// Draws one extra item on each side. For example, 5 visible items give half 3 and i from
		// -3 to 3, so items partly scrolled into view are drawn too.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				// Wraps negative and overflowing indexes: index -1 with 12 items gives ((-1 % 12)
				// + 12) % 12 = 11.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// Without cycling, positions past either end are left blank.
				continue;
			}
			String text = adapter.getItem(index);
			float y = centerY + i * itemHeight + scrollingOffset;
			// Only the centre slot, the current item, uses valuePaint; all the others use
			// itemPaint.
			canvas.drawText(text, centerX, y + baseline, i == 0 ? valuePaint : itemPaint);
		}
	}
}
