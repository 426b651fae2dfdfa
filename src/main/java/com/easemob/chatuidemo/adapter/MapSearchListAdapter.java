/*
 * Feeds a list of place-name strings to a ListView, one row per entry, using the platform's
 * single-line text item layout.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 地点搜索的提示列表，每行显示一个地名
 */
public class MapSearchListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list;

	public MapSearchListAdapter(Context mContext, ArrayList<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when nothing is recycled. The text is set on every call, so a reused row
		// never keeps an old name.
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
