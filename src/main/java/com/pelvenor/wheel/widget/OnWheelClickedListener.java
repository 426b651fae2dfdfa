package com.pelvenor.wheel.widget;

/**
 * Wheel item click listener
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the index of clicked item
     */
    void onItemClicked(LocationWheelView wheel, int itemIndex);
}
