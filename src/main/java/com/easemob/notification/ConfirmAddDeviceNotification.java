/*
 * Posts a device-adding notification in one of two layouts chosen by type. Type 0 is a request
 * with agree and refuse buttons, and type 1 is a success notice. The button taps, and a tap on the
 * success notice, are sent as broadcasts to IconBroadcastReceiver with the action "agree" or
 * "refuse". Every post uses id 1, so a new one replaces the last, and CancleNotification removes
 * it.
 */
package com.easemob.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.easemob.BroadcastReceiver.IconBroadcastReceiver;
import com.torvomex.babywhere.R;

public class ConfirmAddDeviceNotification {
	private Context context;
	private NotificationManager m_notification;
	private Notification notification;
	private int icon;
	private String title;
	private String text;
	private int type = 0;//0:添加设备请求  1:添加设备成功
	private static ConfirmAddDeviceNotification instance;
	/**
	 * This constructor leaves type at 0.
	 */
	public ConfirmAddDeviceNotification(Context context,int icon,String title,String text){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = icon;
		this.title = title;
		this.text = text;
	}
	/**
	 * This constructor sets no title, so title stays null and the Notification is built with null
	 * ticker text.
	 */
	public ConfirmAddDeviceNotification(Context context,String text,int noti_type){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = R.drawable.logo_uidemo;
		this.type = noti_type;
		this.text = text;
	}
	public void NotifyNotification(int imei){
		InitNotification();
		m_notification.notify(1, notification);
	}
	private void InitNotification(){
		long when = System.currentTimeMillis();
		notification = new Notification(icon,title,when);   

		notification.defaults = Notification.DEFAULT_LIGHTS;  
		notification.defaults |= Notification.DEFAULT_VIBRATE;  
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// A type other than 0 or 1 matches neither branch, so the notification carries only the
		// icon, defaults and flags, with no content view.
		if(type == 0){
			RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.confirm_add_device_notification);
			rv.setTextViewText(R.id.text, text);	
			Intent buttonIntent = new Intent(context, IconBroadcastReceiver.class);
			buttonIntent.setAction("agree");
			// Both pending intents use request code 0 and flags 0, but their actions differ, so
			// Android treats them as distinct and each button sends its own broadcast.
			PendingIntent  pendButtonIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
			rv.setOnClickPendingIntent(R.id.btn_agree, pendButtonIntent);
			
			Intent cbuttonIntent = new Intent(context, IconBroadcastReceiver.class);
			cbuttonIntent.setAction("refuse");
			PendingIntent  cpendButtonIntent = PendingIntent.getBroadcast(context, 0, cbuttonIntent, 0);
			rv.setOnClickPendingIntent(R.id.btn_defuse, cpendButtonIntent);
			
			notification.contentView = rv;
		}
		// The success notice has no buttons. Tapping its body sends the same "refuse" broadcast as
		// the request's refuse button.
		if(type == 1){
			RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.notice_add_device_success);
			rv.setTextViewText(R.id.text, text);	
			
			Intent cbuttonIntent = new Intent(context, IconBroadcastReceiver.class);
			cbuttonIntent.setAction("refuse");
			PendingIntent  cpendButtonIntent = PendingIntent.getBroadcast(context, 0, cbuttonIntent, 0);
			notification.contentIntent = cpendButtonIntent;
			
			notification.contentView = rv;
		}
		
	}
	
	public void CancleNotification(){
		m_notification.cancel(1);
	}
	/**
	 * Builds a new notification object on every call; type picks the layout used later by
	 * NotifyNotification.
	 */
	public static ConfirmAddDeviceNotification getInstance(Context context, String text, int type) {
		instance = new ConfirmAddDeviceNotification(context, text, type);
		return instance;
	}
}
