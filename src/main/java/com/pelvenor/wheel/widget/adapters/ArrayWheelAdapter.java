/*
 * Adapts an array to the wheel: each item is a TextView showing one element's text. The adapter
 * reuses any TextView it is handed, and it keeps data observers in a DataSetObservable.
 */
package com.pelvenor.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每项是一个显示 items[i].toString() 的 TextView。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// index must be within 0..items.length-1, and the element at it must be non-null.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// Clears the text so a reused view does not keep the text of an earlier item.
		view.setText("");
		return view;
	}

	private TextView getTextView(View convertView) {
		// Any TextView is reused as it is; a null or other view gets a new centered 20 sp
		// TextView.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		view.setTextColor(0xFF333333);
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// DataSetObservable throws if the same observer is registered twice or is unregistered
		// while absent, so callers must pair these calls.
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
