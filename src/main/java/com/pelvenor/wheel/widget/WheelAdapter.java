/*
 * Supplies wheel items as strings by index, plus count and maximum length.
 */
package com.pelvenor.wheel.widget;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
