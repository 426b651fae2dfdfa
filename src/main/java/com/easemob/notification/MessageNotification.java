/*
 * Posts a message notification that opens an activity when tapped. A safe-area alert shows its
 * text as given and opens SafeAreaActivity. Otherwise the text is treated as the sender's
 * identifier: it is shown with a "sent a new message" suffix and passed to TurnEmptyActivity in
 * the extras. Each post uses the id given to NotifyNotification, so different ids stack while
 * equal ids replace each other.
 */
package com.easemob.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.SafeAreaActivity;
import com.torvomex.babywhere.activity.TurnEmptyActivity;

public class MessageNotification {
	/**
	 * Holds the id of the last post. It is written only after the notification has been built.
	 */
	private int ALARM_ID = 0;
	private Context context;
	private NotificationManager m_notification;
	private Notification notification;
	private int icon;
	private String title;
	private String text;
	private static MessageNotification instance;
	private Boolean isSafeAreaNoti = false;
	
	public MessageNotification(Context context,int icon,String title,String text){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = icon;
		this.title = title;
		this.text = text;
	}
	public MessageNotification(Context context,String text){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = R.drawable.logo_uidemo;
		this.title = "宝贝在哪";
		this.text = text;
	}
	public MessageNotification(Context context,String text, Boolean isSafeAreaNoti){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = R.drawable.logo_uidemo;
		this.title = "宝贝在哪";
		this.text = text;
		this.isSafeAreaNoti = isSafeAreaNoti;
	}
	public void NotifyNotification(int imei){
		InitNotification();
		// The argument itself is the notification id, so posting again for the same device updates
		// that entry instead of adding another.
		this.ALARM_ID = imei;
		m_notification.notify(imei, notification);
	}
	private void InitNotification(){
		long when = System.currentTimeMillis();
		notification = new Notification(icon,title,when);   

		notification.defaults = Notification.DEFAULT_LIGHTS;  
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.message_notification);
		rv.setTextViewText(R.id.title, title);
		if(isSafeAreaNoti){
			rv.setTextViewText(R.id.text, text);
			
		}else{
			// Non-safe-area text is a sender identifier, so a suffix is added to make a readable
			// line.
			rv.setTextViewText(R.id.text, text+"发来一条新消息");
		}
		
		notification.contentView = rv;
		
		Intent intent;
		int flag;
		if(isSafeAreaNoti){
			// Safe-area alerts all share request code 0, so a later one reuses the same pending
			// intent.
			flag = 0;
			intent = new Intent(context, SafeAreaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}else{
			intent = new Intent(context, TurnEmptyActivity.class);
			Bundle bundle = new Bundle();
			// The identifier goes under the key "imei", and "IsNotifiction" tells the target
			// activity that it was started from a notification.
			bundle.putString("imei", text);
			bundle.putBoolean("IsNotifiction", true);
			intent.putExtras(bundle);	
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code is the last three characters parsed as a number, for example
			// "...123" gives 123. With flags 0, senders whose codes differ get separate pending
			// intents and their extras do not overwrite each other. Text shorter than three
			// characters throws StringIndexOutOfBoundsException, and a tail that is not all digits
			// throws NumberFormatException.
			flag = Integer.parseInt(text.substring(text.length()-3,text.length()));
		}		
		// FLAG_ACTIVITY_NEW_TASK was added above because the activity may be started from a
		// non-activity context.
		PendingIntent contentIntent = PendingIntent.getActivity(context, flag, intent, 0);
		notification.contentIntent = contentIntent;
		
	}
	private void CancleNotification(int imei){
		m_notification.cancel(imei);		
	}
	public static MessageNotification getInstance(Context context, String text) {
		instance = new MessageNotification(context, text);
		return instance;
	}
	/**
	 * Creates a new object on every call; isSafeAreaNoti picks the text format and the activity
	 * opened on tap.
	 */
	public static MessageNotification getInstance(Context context, String text, Boolean isSafeAreaNoti) {
		instance = new MessageNotification(context, text, isSafeAreaNoti);
		return instance;
	}
}
