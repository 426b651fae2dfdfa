/*
 * Collects the string keys, numeric command codes and status bit flags that the app's classes
 * share, all read by name as static fields. Command codes come in two directions, App to server
 * and server to App, and the two sets reuse the same numbers, so a code only has meaning together
 * with its direction. Most fields are final compile-time constants, but a few are plain static
 * ints that any code may reassign at runtime.
 */
package com.torvomex.babywhere;

public class Constant {
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String CHAT_ROBOT = "item_robots";
	/**
	 * Keys under which call and robot details are stored as message attributes; readers must use
	 * exactly the same strings to find them.
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	public static final String PREF_USERNAME = "username";
		
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	// 下载文件
	public static final int DOWNLOAD_FILE = 0x103;

	/**
	 * Base address ending in a slash, so request paths are appended to it without a leading slash.
	 */
	public static final String CONSTANT_HTTP_LOCAL = "http://www.appserver.example/";

	/**
	 * Not final: any class can overwrite it at runtime, and every reader then sees the new value.
	 */
	public static int REGIST_WHAT = 1;

	// 登录时的信息
	public static final int LOGIN_WHAT = 100;

	// 服务端返回的消息请求码

	// 添加联系人, 可以对联系人进行修改
	public static final int CMD_ADD_CONTACT_PERSON = 0x00;

	// 系统向App发送地理位置消息指令
	public static final int CMD_DEVICE_TO_APP_LOCATION = 0x01;

	// 删除联系人，服务端返回删除结果
	public static final int CMD_DELETE_CONTACT_PERSON = 0x02;

	// 查询联系人返回列表信息
	public static final int CMD_QUERY_CONTACT_PERSON = 0x03;

	public static final int LOC_WHAT = 1;

	// 客户端发送的消息请求码
	// 更新联系人信息, 可修改
	public static final int CMD_UPDATE_CONTACT_PERSON = 0x01;

	// 发送文本消息请求
	public static final int CMD_MESSAGE_TYPE_TEXT = 0x02;

	// 发送图片消息请求
	public static final int CMD_MESSAGE_TYPE_IMG = 0x03;

	// 发送音频、视频消息请求
	public static final int CMD_MESSAGE_TYPE_VIDEO = 0x05;

	// 发送媒体文件(zip)类型，指令格式需包含媒体文件类型和大小
	public static final int CMD_MESSAGE_UP_TYPE_MEDIA = 4;

	/**
	 * Shares 0x07 with CMD_MESSAGE_UP_BLUETOOTH_TRACK. Equal constants cannot both be case labels
	 * of one switch, so each direction needs its own dispatch.
	 */
	public static final int CMD_MESSAGE_BLUETOOTH_TRACK = 0x07;

	// 让设备发出语音或其他播放响声
	public static final int CMD_MESSAGE_LISTEN = 6;
	// 服务端返回设备状态值
	public static final int CMD_MESSAGE_UP_BLUETOOTH_TRACK = 0x07;

	// 远程关机
	public static final int CMD_MESSAGE_REMOTE_SHUTDOWN = 0x08;

	/**
	 * Equal to CMD_MESSAGE_REMOTE_SHUTDOWN (0x08). The balance codes pair the same way, where
	 * decimal 9 equals 0x09.
	 */
	public static final int CMD_MESSAGE_UP_REMOTE_SHUTDOWN = 0x08;

	// 查询余额
	public static final int CMD_MESSAGE_QUERY_BALANCE = 0x09;

	// 服务端返回当前余额
	public static final int CMD_MESSAGE_UP_QUERY_BALANCE = 9;

	// 查找设备
	public static final int CMD_MESSAGE_FIND_DEVICE = 0x0a;

	// 服务端返回状态值
	public static final int CMD_MESSAGE_UP_FIND_DEVICE = 0x0a;

	// 模拟播放奖励金额
	public static final int CMD_MESSAGE_REWARD = 0x0b;

	// 设置设备 0 静音 1 响铃10秒（不可设置音量）
	public static final int CMD_MESSAGE_SET_DEVICE_RING = 0x0c;

	// 服务端返回 0 静音 1 响铃10秒（不可设置音量）
	public static final int CMD_MESSAGE_UP_SET_DEVICE_RING = 0x0c;

	// 添加联系人
	public static final int CMD_MESSAGE_ADD_CONTACT = 0x0d;

	// 删除联系人
	public static final int CMD_MESSAGE_DEL_CONTACT = 0x0e;

	// 编辑联系人
	public static final int CMD_MESSAGE_EDIT_CONTACT = 0x0f;

	// 查询联系人，type：0:查询，1:增加，2:编辑，3：删除
	public static final int CMD_MESSAGE_QUERY_CONTACT = 0x10;

	// 禁用设备语音部分功能，bit[0]:功能A，bit[1]:功能B,依次类推，每个bit位如果是1代表禁用，
	// 如果是0代表不变
	public static final int CMD_MESSAGE_SET_DEVICE_DISTURB = 0x11;

	// App -->TOP
	// 请求电子围栏信息
	public static final int CMD_MESSAGE_QUERY_LOCATION_GEOFENCE = 0x105;
	// TOP-->App
	public static final int CMD_MESSAGE_UP_CONFIRM_ADD_DEVICE = 0x10b;
	// App -->TOP
	// 添加电子围栏信息
	public static final int CMD_MESSAGE_ADD_LOCATION_GEOFENCE = 0x106;
	// App -->TOP
	// 编辑电子围栏信息
	public static final int CMD_MESSAGE_EDIT_LOCATION_GEOFENCE = 0x107;
	// App -->TOP
	// 删除电子围栏信息
	public static final int CMD_MESSAGE_DEL_LOCATION_GEOFENCE = 0x108;
	// TOP-->App
	// 添加给免打扰时段成功，可以具体指令通知设备
	public static final int CMD_MESSAGE_DISTURB_TIME_ADD = 0x109;
	// 现在给设备发送指令获取实际的免应急时段,需要注意的是该指令发送给设备后，设备需要返回该设备实际值
	public static final int CMD_MESSAGE_DISTURB_TIME_QUERY = 0x10a;
	// 监听流程的状态返回，266代表进入监听流程
	public static final int CMD_MESSAGE_UP_LISTEN = 0x10a;

	// 跟设备视频通讯
	public static final int CMD_MESSAGE_CALL_DEVICE = 0x10b;

	// 跟设备绑定成功
	public static final int CMD_MESSAGE_ADD_DEVICE_SUCESS = 0x10c;

	public static final String REGIST_ACTION = "REGIST_RESPND";

	/**
	 * Also not final, so its starting value of 3 can change while the app runs.
	 */
	public static int MODE = 3;

	public static final int REQUEST_CODE_CAMERA = 18;

	/**
	 * NONE is 0 with no bit set. Each base flag owns a separate bit (0x40000, 0x80000, 0x100000,
	 * 0x400000), so several can be OR-ed into one int and each tested with a mask.
	 */
	public static final int KM_ZJT_STATUS_NONE = 0;
	public static final int KM_ZJT_SOS_STATUS = 0x100000;
	/**
	 * OR adds 0x08 in the low bits: 0x100000 | 0x08 = 0x100008. Testing (status &
	 * KM_ZJT_SOS_STATUS) != 0 therefore matches both this value and the plain flag.
	 */
	public static final int KM_ZJT_SOS_STATUS_8 = KM_ZJT_SOS_STATUS | 0x08;
	public static final int KM_ZJT_STK_FN_STATUS = 0x080000;
	/**
	 * Likewise 0x080000 | 0x08 = 0x080008.
	 */
	public static final int KM_ZJT_STK_FN_STATUS_8 = KM_ZJT_STK_FN_STATUS | 0x08;
	public static final int KM_ZJT_LOW_BAT_STATUS = 0x400000;
	public static final int KM_ZJT_CALL_LOCATION_STATUS = 0x40000;
}
