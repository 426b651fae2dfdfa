/*
 * Acts as a router that finishes in onCreate after a single action. Launched with extras flagged
 * as a notification, it registers MenuLeftFragment's receiver and broadcasts "Noti" with the IMEI.
 * Launched with no extras, it opens MainActivity when devices are known and AddWatchActivity
 * otherwise. onDestroy undoes the registration.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

public class TurnEmptyActivity extends BaseActivity{
	
	private String imei;
	private static TurnEmptyActivity instance;
	/**
	 * Records whether this instance registered the receiver, so onDestroy only unregisters what it
	 * registered.
	 */
	public boolean isNotiRegister=false;//广播是否已注册
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		instance=this;
		
		// If extras are present but IsNotifiction is false or absent (absent reads as false),
		// control falls through to finish without starting anything.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			Boolean isNotification = bundle.getBoolean("IsNotifiction");
			if(isNotification){
				if(isNotiRegister==false){
					registerBoradcastReceiver();//注册广播接受器
				}				
				// A missing "imei" extra yields null, which is forwarded as-is in the broadcast.
				imei = bundle.getString("imei");
				Intent intent = new Intent("Noti");
				Bundle bundle1 = new Bundle();
				bundle1.putString("imei", imei);
				intent.putExtras(bundle1);
				sendBroadcast(intent);//发送广播，传递数据
			}			
		} else {
			Intent intent;
			if (!DemoApplication.getInstance().gps_devices_list.isEmpty()) {
				intent = new Intent(this, MainActivity.class);
			} else {
				intent = new Intent(this, AddWatchActivity.class);
				Bundle bundle = new Bundle();
				// AddWatchActivity receives isEmptyTurn=true and isLogin=false on this path.
				bundle.putBoolean("isEmptyTurn", true);
				bundle.putBoolean("isLogin", false);
				intent.putExtras(bundle);
			}
			startActivity(intent);
		}
		// finish runs on every path, so this activity never stays on the back stack.
		finish();
	}   
	
	
	public void registerBoradcastReceiver() {
		try{
	        IntentFilter myIntentFilter = new IntentFilter();
	        myIntentFilter.addAction("Noti");    
	        myIntentFilter.addAction("UIDot");
	        // Registration is skipped when MenuLeftFragment has no instance; isNotiRegister then
	        // stays false and onDestroy does nothing.
	        if(MenuLeftFragment.getInstance()!=null){//MenuLeftFragment存在时才注册
	        	registerReceiver(MenuLeftFragment.getInstance().NotifyBroadcastReceiver, myIntentFilter);	        	
	        	isNotiRegister = true;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns the most recently created instance, or null before any onCreate; nothing here clears
	 * the field.
	 */
	public static TurnEmptyActivity getInstance() { 
		return instance;
	}	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();    
        try{
        if (isNotiRegister) {  
        	// Looks up the receiver again through MenuLeftFragment.getInstance(); any exception
        	// from unregistering is printed and swallowed.
        	unregisterReceiver(MenuLeftFragment.getInstance().NotifyBroadcastReceiver);  
        	isNotiRegister=false;        
       } }catch(Exception e){
    	   e.printStackTrace();
       }
	 
    }
}
