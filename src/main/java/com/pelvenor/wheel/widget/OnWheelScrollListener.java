/*
 * Scroll start and finish callbacks; implementers must handle both date and location wheels.
 */
package com.pelvenor.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(DateWheelView wheel);

    void onScrollingFinished(DateWheelView wheel);

    void onScrollingStarted(LocationWheelView wheel);

    void onScrollingFinished(LocationWheelView wheel);
}
