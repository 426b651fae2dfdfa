/*
 * Change callbacks for date and location wheels, passing old and new values.
 */
package com.pelvenor.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(DateWheelView wheel, int oldValue, int newValue);

    void onChanged(LocationWheelView wheel, int oldValue, int newValue);
}
