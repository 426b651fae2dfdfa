/*
 * Reads the saved messages once in onCreate, turns each one into a two-line row of label-or-text
 * and date, and shows them through a SimpleAdapter. The list is not refreshed later.
 */
package com.torvomex.babywhere.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.domain.Message;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息：列出本地保存的当前手表的最近一页消息(内容和时间)
 */
public class IconMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_message);
		ArrayList<Message> messages = MessageDao.getInstance(this).getMessageList(
				DemoApplication.getInstance().getDecvice(), 0);
		// The keys "text" and "date" must match the from-array given to SimpleAdapter below.
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Message message : messages) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("text", getText(message));
			row.put("date", message.getDate());
			rows.add(row);
		}
		ListView list = (ListView) findViewById(R.id.icon_message_list);
		// tv_no_message is shown in place of the list when rows is empty.
		list.setEmptyView(findViewById(R.id.tv_no_message));
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "text", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private String getText(Message message) {
		// A null type counts as text. Photo, voice and face messages show a fixed label; any other
		// type shows getContent().
		int type = message.getType() == null ? Message.MSG_TYPE_TEXT : message.getType();
		switch (type) {
		case Message.MSG_TYPE_PHOTO:
			return "[图片]";
		case Message.MSG_TYPE_VOICE:
			return "[语音]";
		case Message.MSG_TYPE_FACE:
			return "[表情]";
		default:
			return message.getContent();
		}
	}
}
