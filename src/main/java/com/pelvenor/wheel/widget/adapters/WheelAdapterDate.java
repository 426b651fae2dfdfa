/*
 * Adapts a closed integer range to the text-item WheelAdapter interface.
 */
package com.pelvenor.wheel.widget.adapters;

import com.pelvenor.wheel.widget.WheelAdapter;

/**
 * min 到 max 的整数项，第 i 项是 min+i；format 非空时用它格式化。
 */
public class WheelAdapterDate implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public WheelAdapterDate(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		int value = minValue + index;
		// Example: min 1, max 12 and format "%02d" give 12 items, with index 0 shown as "01".
		return format != null && format.length() > 0 ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are compared; for -5..3 that is "-5" and "3", giving 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
