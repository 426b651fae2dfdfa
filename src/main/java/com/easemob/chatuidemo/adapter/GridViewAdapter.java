/*
 * Fills a grid from parallel arrays. With index 1 each cell shows only an image found by the
 * drawable name held in titles. Otherwise each cell shows titles[position] as text and
 * imgs[position] as its image. Because getCount follows titles, imgs must be at least as long in
 * that mode.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.babywhere.R;

public class GridViewAdapter extends BaseAdapter{
	private String[] titles;
	private int[] imgs;

	private int index=0;
	private Context mContext;
	public GridViewAdapter(Context aContext,String[] mtitles,int[] mimg){
		mContext = aContext;
		titles = mtitles;
		imgs = mimg;
	}
	/**
	 * Image-name constructor: imgs stays null, so this adapter only works with index 1.
	 */
	public GridViewAdapter(Context aContext,String[] mtitles,int index){
		mContext = aContext;
		this.index = index;
		titles = mtitles;
	}
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(index==1)
		{
			if(convertView==null)
				convertView = View.inflate(mContext, R.layout.head_img_bro_grid_view_item, null);

			// titles holds drawable names here; a name with no matching drawable gives id 0.
			int resId = mContext.getResources().getIdentifier(	titles[position], "drawable", mContext.getPackageName());
			ImageView im = (ImageView)convertView.findViewById(R.id.imageViewGridItem);
			im.setImageResource(resId);
		}
		else {
			if(convertView==null)
				convertView = View.inflate(mContext, R.layout.grid_view_item, null);
			((TextView)convertView.findViewById(R.id.textViewId)).setText(titles[position]);
			((ImageView)convertView.findViewById(R.id.imageViewGridItem)).setImageResource(imgs[position]);
		}
		
		
		return convertView;
	}

}
