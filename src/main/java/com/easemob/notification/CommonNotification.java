/*
 * Builds and posts a status-bar notification with a custom layout that shows a title and a text.
 * It turns on lights, vibration and sound, and the notification clears when tapped. Each
 * NotifyNotification call builds a fresh Notification from the stored fields and posts it under
 * the fixed id 1, so a new post replaces one still showing, and CancleNotification removes it.
 */
package com.easemob.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.torvomex.babywhere.R;

public class CommonNotification {
	private Context context;
	private NotificationManager m_notification;
	private Notification notification;
	private int icon;
	private String title;
	private String text;
	private int type = 0;
	private static CommonNotification instance;
	public CommonNotification(Context context,int icon,String title,String text){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = icon;
		this.title = title;
		this.text = text;
	}
	/**
	 * Uses the app logo and a fixed app title, so callers supply only the message text.
	 */
	public CommonNotification(Context context,String text){
		this.context = context;
		m_notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.icon = R.drawable.logo_uidemo;
		this.title = "宝贝在哪";
		this.text = text;
	}
	public void NotifyNotification(int imei){
		InitNotification();
		// The id is always 1 whatever argument is passed, so notifications from this class never
		// stack.
		m_notification.notify(1, notification);
	}
	private void InitNotification(){
		long when = System.currentTimeMillis();
		notification = new Notification(icon,title,when);   

		// The defaults are assigned with "=" first and then OR-ed, so lights, vibration and sound
		// all apply; the flags make a tap dismiss the notification and keep the LED lit.
		notification.defaults = Notification.DEFAULT_LIGHTS;  
		notification.defaults |= Notification.DEFAULT_VIBRATE;  
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;		
		
		RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.message_notification);
		rv.setTextViewText(R.id.text, text);
		rv.setTextViewText(R.id.title, title);
		notification.contentView = rv;
		
	}
	public void CancleNotification(){
		m_notification.cancel(1);
	}
	/**
	 * Creates a new object on every call and overwrites the static field; an earlier instance is
	 * never reused.
	 */
	public static CommonNotification getInstance(Context context, String text) {
		instance = new CommonNotification(context, text);
		return instance;
	}
}
