/*
 * An image view that works as a two-state toggle. It swaps between the open and closed background
 * drawables on each click and keeps a boolean that matches the drawable shown. It starts open, and
 * setState can force either state from a string flag.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torvomex.babywhere.R;

public class SwitchButton extends ImageView implements View.OnClickListener{
	/**
	 * Starts true to match the open drawable that every constructor sets.
	 */
	private Boolean state = true;
	public SwitchButton(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.open_icon);
		this.setOnClickListener(this);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.open_icon);
		this.setOnClickListener(this);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundResource(R.drawable.open_icon);
		this.setOnClickListener(this);
	}
	
	public Boolean IsOpen(){
		return this.state;
	}
	
	public int getIntState(){
		if(this.state)
			return 1;
		else
			return 0;
	}
	
	public void setState(String in){
		// Only the exact string "1" opens the switch; any other string, including an empty one,
		// closes it, and null throws a NullPointerException.
		if(in.equals("1")){
			this.setBackgroundResource(R.drawable.open_icon);
			this.state = true;
		}else{
			this.setBackgroundResource(R.drawable.close_icon);
			this.state = false;
		}
	}

	@Override
	public void onClick(View v) {
		// v is this view, because each constructor registers the view as its own click listener.
		if(this.state){
			v.setBackgroundResource(R.drawable.close_icon);
			this.state = false;
		}else{
			v.setBackgroundResource(R.drawable.open_icon);
			this.state = true;
		}
	}
}
