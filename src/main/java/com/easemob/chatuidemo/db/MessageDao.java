/*
 * Names the gpsmessage chat table and forwards message storage to DemoDBManager. Constructing
 * through getInstance runs onInit first, so the manager is ready before any save, update, delete
 * or query. Duplicate checks match a message id together with a recipient name. Reads are paged
 * per recipient through the pager argument.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.Message;

import java.util.ArrayList;

public class MessageDao {

	public static final String TABLE_NAME = "gpsmessage";
	public static final String COLUMN_MESSAGE_ID = "id";
	public static final String COLUMN_MESSAGE_CONTENT = "message";
	public static final String COLUMN_MESSAGE_DATE = "date";
	public static final String COLUMN_MESSAGE_IS_SEND = "issend";
	public static final String COLUMN_MESSAGE_TO_USER_NAME = "toUserName";
	public static final String COLUMN_MESSAGE_TO_USER_AVATER = "toUserAvatar";
	public static final String COLUMN_MESSAGE_ISCOME = "iscome";
	public static final String COLUMN_MESSAGE_MSGTYPE = "msgType";
	public static final String COLUMN_MESSAGE_STATE = "state";
	public static final String COLUMN_MESSAGE_MSGID = "msg_id";
	public static final String COLUMN_MESSAGE_OWER_USER = "ower_user";
	public static final String COLUMN_MESSAGE_IMG = "img";
	public static final String COLUMN_MESSAGE_VOCIE_LENGTH = "voice_length";
	public static final String COLUMN_MESSAGE_VOICE_LOCURL = "voice_locurl";
	public static final String COLUMN_MESSAGE_VOICE_NETURL = "voice_neturl";
	public static final String COLUMN_MESSAGE_VOICE_FILE_NAME = "file_name";

	private static MessageDao instance = null;

	public MessageDao(Context context) {
		DemoDBManager.getInstance().onInit(context);

	}
	/**
	 * Always builds a fresh object, then stores it in the static field.
	 */
	public static MessageDao getInstance(Context context) {
		instance = new MessageDao(context);
		return instance;
	}
	public void saveMessageList(ArrayList<Message> message_list) {
		DemoDBManager.getInstance().saveMessageList(message_list);
	}
	public void saveMessage(Message message) {
		DemoDBManager.getInstance().saveMessage(message);
	}
	public void updateMessage(Message message) {
		DemoDBManager.getInstance().updateMessage(message);
	}
	/**
	 * Deletes by owner user, not by message id, so it clears that user's messages.
	 */
	public void delMessage(String owerUser){
		DemoDBManager.getInstance().delMessage(owerUser);
	}
	/**
	 * Checks the message id together with the recipient name, so the same id stored for another
	 * recipient does not count as a match.
	 */
	public boolean IsExistMsgId(String id,String tousername){
		return DemoDBManager.getInstance().IsExistMsgId(id,tousername);
	}
	/**
	 * Returns one page of messages for the recipient; pager picks which page.
	 */
	public ArrayList<Message>  getMessageList(String tousername,int pager){
		return DemoDBManager.getInstance().getMessageList(tousername,pager);
	}
}
