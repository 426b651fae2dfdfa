/*
 * Stand-in for the watch platform server behind com.gps.jsom (the server that commands the
 * watches). Not a rebuild: a plain in-process store that JsonSocket hands each request to, with no
 * network. It keeps accounts, bindings, watch records, positions, chat, safe zones, contacts, mute
 * periods, files and the published app, and computes every reply from them. The public static
 * methods at the end play the watch side (pushes to the Handler given to JsonApplication.init) and
 * let tests reset the state and read what was sent to a watch.
 */
package com.gps.jsom;

import android.os.Handler;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
	private static final int PAGE = 10;	// 聊天记录每页条数
	private static final String[] PROFILE = { "name", "head_photo", "birthday", "sex", "height", "weight", "grade", "flower" };

	private static Map<String, Map<String, String>> accounts;	// gpsname -> 账号
	private static Map<String, Map<String, String>> watches;	// imei -> 手表记录(gps_devices 字段名)
	private static Map<String, List<String>> users;	// imei -> 绑定的账号, 第一个为管理员
	private static List<Map<String, String>> positions, chats, zones, contacts, mutes, commands;
	private static Map<String, byte[]> files;	// imei/文件名 -> 内容
	private static Map<String, String> muteWatch;	// 账号 -> 最近一次免打扰操作的手表
	private static Map<String, List<JsonResponse>> pending;	// 账号 -> 等该账号上线的绑定推送
	private static String session;	// 本机当前账号
	private static String appVersion;
	private static byte[] appFile;
	private static int nextId;

	static {
		reset();
	}

	// ********************************** 请求 **********************************

	static synchronized JsonResponse handle(Jsonparam q) {
		String user = q.getUser();
		String method = q.getMethod();
		Map<String, String> p = q.getIparam().isEmpty() ? new HashMap<String, String>() : q.getIparam().get(0);
		String imei = p.get("imei");
		if (accounts.containsKey(user) && !"login".equals(method))
			session = user;
		JsonResponse r = new JsonResponse("0", "0", "操作成功");
		Map<String, String> acc, w, z, c;
		switch (q.getAction() + "/" + method) {
		case "users/regist":
			if (accounts.containsKey(p.get("gpsname")))
				return fail("用户名已存在");
			accounts.put(p.get("gpsname"), pick(p, "gpsname", "pass", "mobile", "email_addr"));
			r.message = "注册成功";
			return r;
		case "users/login":
			acc = accounts.get(p.get("gpsname"));
			if (acc == null)
				return fail("用户不存在");
			if (!acc.get("pass").equals(p.get("pass")))
				return fail("密码错误");
			session = acc.get("gpsname");
			r.iparam.add(pick(acc, "gpsname", "mobile", "email_addr"));
			for (String im : watches.keySet())
				if (users(im).contains(session))
					r.iparam.add(view(im, session));
			r.message = "登录成功";
			return r;
		case "users/find_password":
			acc = accounts.get(p.get("gpsname"));
			if (acc == null)
				return fail("用户不存在");
			r.message = "密码已发至邮箱" + acc.get("email_addr");
			return r;
		case "users/change_pwd":
			acc = accounts.get(p.containsKey("gpsname") ? p.get("gpsname") : user);
			if (acc == null)
				return fail("用户不存在");
			if (!acc.get("pass").equals(p.get("src_pass")))
				return fail("原密码错误");
			acc.put("pass", p.get("pass"));
			r.message = "修改成功";
			return r;
		case "users/set_mobile":
			acc = accounts.get(user);
			if (acc == null)
				return fail("用户不存在");
			acc.put("mobile", p.get("mobile"));
			r.message = "修改成功";
			return r;
		case "device/add":
			String mu = p.get("main_user");
			w = watches.get(imei);
			// 管理员同意另一账号的绑定请求
			if (!empty(mu) && !mu.equals(user) && w != null && user.equals(w.get("main_user"))) {
				bindDone(mu, imei);
				r.message = "已同意" + mu + "绑定";
				return r;
			}
			return addDevice(user, imei, r);
		case "device/update":
			w = watches.get(imei);
			if (w == null)
				return fail("设备不存在");
			for (String k : PROFILE)
				if (p.containsKey(k))
					w.put(k, p.get(k));
			r.iparam.add(view(imei, user));
			r.message = "修改成功";
			return r;
		case "device/get_device":
			if (!watches.containsKey(q.getStrparam()))
				return fail("设备不存在");
			r.iparam.add(view(q.getStrparam(), user));
			r.message = "查询成功";
			return r;
		case "message_center/cmd":
			w = watches.get(imei);
			if (w == null)
				return fail("设备不存在");
			record("message_center", imei, q.getWhat(), p);
			if ("2".equals(q.getWhat()))
				r.iparam.add(new LinkedHashMap<String, String>(chat(imei, "2", p.get("message"), user, "1", "")));
			else if ("5".equals(q.getWhat()))
				r.iparam.add(new LinkedHashMap<String, String>(chat(imei, "4", p.get("message"), user, "1", str(p.get("voice_length")))));
			else if ("12".equals(q.getWhat()))
				w.put("ring", p.get("message"));
			r.message = "发送成功";
			return r;
		case "message_center/cmd_confirm":
			c = find(chats, "id", q.getStrparam());
			if (c == null)
				return fail("消息不存在");
			c.put("isread", "1");
			return r;
		case "message_center/query_message":
			String[] s = str(q.getStrparam()).split(",");
			List<Map<String, String>> list = select(chats, s[0]);
			int end = list.size() - (Integer.parseInt(s[1].trim()) - 1) * PAGE;
			for (int i = Math.max(0, end - PAGE); i < end; i++)
				r.iparam.add(new LinkedHashMap<String, String>(list.get(i)));
			return r;
		case "gpsinfo/query_last_location":
			Map<String, String> last = null;
			for (Map<String, String> g : select(positions, imei))
				if (last == null || time(g.get("AddTime")) >= time(last.get("AddTime")))
					last = g;
			if (last != null)
				r.iparam.add(new LinkedHashMap<String, String>(last));
			return r;
		case "gpsinfo/query":
			long from = time(p.get("star_datetime")), to = time(p.get("end_datetime"));
			if (from < 0 || to < 0)
				return fail("时间格式错误");
			List<Map<String, String>> track = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : select(positions, imei))
				if (time(g.get("AddTime")) >= from && time(g.get("AddTime")) < to)
					track.add(new LinkedHashMap<String, String>(g));
			// 新的在前(调用方倒序取用)
			Collections.sort(track, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Long.compare(time(b.get("AddTime")), time(a.get("AddTime")));
				}
			});
			r.iparam.addAll(track);
			return r;
		case "location_geofence/query":
			r.what = "261";
			for (Map<String, String> g : select(zones, imei))
				r.iparam.add(new LinkedHashMap<String, String>(g));
			return r;
		case "location_geofence/query_all":
			r.what = "261";
			for (Map<String, String> g : zones)
				if (users(g.get("imei")).contains(user))
					r.iparam.add(new LinkedHashMap<String, String>(g));
			return r;
		case "location_geofence/add":
			if (zone(imei, "", p.get("display_name")) != null)
				return fail("区域名称已存在");
			z = new LinkedHashMap<String, String>(p);
			z.remove("src_display_name");
			z.put("id", id());
			z.put("ower_user", user);
			if (z.get("alarm") == null)
				z.put("alarm", "0");
			zones.add(z);
			r.what = "262";
			r.iparam.add(new LinkedHashMap<String, String>(z));
			return r;
		case "location_geofence/edit":
			z = zone(imei, p.get("id"), p.get("src_display_name"));
			if (z == null)
				return fail("区域不存在");
			String zid = z.get("id"), owner = z.get("ower_user");
			z.putAll(p);
			z.remove("src_display_name");
			z.put("id", zid);
			z.put("ower_user", owner);
			r.what = "263";
			r.iparam.add(new LinkedHashMap<String, String>(z));
			return r;
		case "location_geofence/del":
			z = zone(imei, p.get("id"), p.get("display_name"));
			if (z == null)
				return fail("区域不存在");
			zones.remove(z);
			r.what = "264";
			return r;
		case "gps_contact/cmd":
			String cmd = str(p.get("cmd"));
			if (cmd.equals("3")) {
				r.what = "16";
				for (Map<String, String> g : select(contacts, imei))
					r.iparam.add(new LinkedHashMap<String, String>(g));
				return r;
			}
			if (cmd.equals("0")) {
				c = pick(p, "imei", "username", "phone_num", "img_id");
				c.put("id", id());
				contacts.add(c);
				r.what = "13";
				r.iparam.add(new LinkedHashMap<String, String>(c));
				return r;
			}
			c = find(contacts, "id", p.get("id"));
			if (c == null)
				return fail("联系人不存在");
			if (cmd.equals("1")) {
				c.putAll(pick(p, "username", "phone_num", "img_id"));
				r.what = "15";
				r.iparam.add(new LinkedHashMap<String, String>(c));
				return r;
			}
			if (cmd.equals("2")) {
				contacts.remove(c);
				r.what = "14";
				return r;
			}
			return fail("未知命令：" + cmd);
		case "disturb_time/query":
			muteWatch.put(user, imei);
			r.what = "266";
			for (Map<String, String> g : select(mutes, imei))
				r.iparam.add(new LinkedHashMap<String, String>(g));
			return r;
		case "disturb_time/add":
			// 整组替换; 没有时间段时没有 imei, 用该账号最近查询的手表
			String im = imei != null ? imei : muteWatch.get(user);
			if (im == null)
				return fail("未指定设备");
			muteWatch.put(user, im);
			for (Iterator<Map<String, String>> it = mutes.iterator(); it.hasNext();)
				if (im.equals(it.next().get("imei")))
					it.remove();
			for (Map<String, String> g : q.getIparam())
				mutes.add(pick(g, "imei", "star_time", "end_time", "status"));
			r.what = "265";
			r.message = "保存成功";
			return r;
		case "AppVersion/get_version":
			if (appVersion == null)
				return fail("暂无版本信息");
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("version", appVersion);
			r.iparam.add(v);
			return r;
		}
		if ("Execute".equals(method)) {
			// 手表命令: device_set, device_phone_num, device_find, device_tkph ...
			if (imei == null)
				imei = q.getStrparam();
			w = watches.get(imei);
			if (w == null)
				return fail("设备不存在");
			record(q.getAction(), imei, q.getWhat(), p);
			if ("device_set".equals(q.getAction()))
				w.put("device_set", new Gson().toJson(p));
			if ("device_phone_num".equals(q.getAction()))
				w.put("simNO", p.get("phone"));
			r.message = "发送成功";
			return r;
		}
		return fail("未知请求：" + q.getAction() + "/" + method);
	}

	/** 回复之后送出等本机当前账号的推送 */
	static synchronized void flush() {
		List<JsonResponse> l = pending.remove(session);
		if (l != null)
			for (JsonResponse r : l)
				post(r);
	}

	static synchronized byte[] appFile() {
		return appFile;
	}

	static synchronized void store(String imei, String name, byte[] data) {
		files.put(imei + "/" + name, data);
	}

	/** 绑定: 空闲的 imei 直接绑定并返回记录; 已属他人时返回空表并请求其管理员(推送 267) */
	private static JsonResponse addDevice(String account, String imei, JsonResponse r) {
		if (empty(imei))
			return fail("IMEI不能为空");
		List<String> us = users(imei);
		if (us.isEmpty()) {
			watch(imei).put("main_user", account);
			us.add(account);
			r.iparam.add(view(imei, account));
			r.message = "添加成功";
		} else if (us.contains(account)) {
			r.iparam.add(view(imei, account));
			r.message = "设备已添加";
		} else {
			JsonResponse push = new JsonResponse("267", "0", imei);
			push.account = account;
			deliver(Arrays.asList(watch(imei).get("main_user")), push, true);
			r.message = "已向管理员发送请求";
		}
		return r;
	}

	private static JsonResponse fail(String message) {
		return new JsonResponse("0", "1", message);
	}

	/** 手表记录(没有就建) */
	private static Map<String, String> watch(String imei) {
		Map<String, String> w = watches.get(imei);
		if (w == null) {
			w = new LinkedHashMap<String, String>();
			for (String k : new String[] { "imei", "deviceno", "name", "main_user", "head_photo", "flower", "ring", "simNO",
					"sex", "birthday", "height", "weight", "grade", "vol", "sms" })
				w.put(k, "");
			w.put("imei", imei);
			w.put("deviceno", imei);
			w.put("ring", "1");
			watches.put(imei, w);
		}
		return w;
	}

	private static List<String> users(String imei) {
		List<String> l = users.get(imei);
		if (l == null) {
			l = new ArrayList<String>();
			users.put(imei, l);
		}
		return l;
	}

	/** 给某账号看的手表记录, mobile 为该账号的手机号 */
	private static Map<String, String> view(String imei, String account) {
		Map<String, String> v = new LinkedHashMap<String, String>(watch(imei));
		Map<String, String> acc = accounts.get(account);
		v.put("mobile", acc == null ? "" : acc.get("mobile"));
		return v;
	}

	private static Map<String, String> chat(String imei, String msgtype, String message, String from, String flag, String second) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("id", id());
		c.put("imei", imei);
		c.put("msgtype", msgtype);
		c.put("message", str(message));
		c.put("gpsuser", from);
		c.put("second", second);
		c.put("r_s_flag", flag);
		c.put("send_time", now());
		c.put("isread", "0");
		chats.add(c);
		return c;
	}

	private static void record(String action, String imei, String what, Map<String, String> payload) {
		Map<String, String> c = new LinkedHashMap<String, String>(payload);
		c.put("action", action);
		c.put("what", str(what));
		c.put("imei", imei);
		commands.add(c);
	}

	private static Map<String, String> zone(String imei, String id, String name) {
		return empty(id) ? find(select(zones, imei), "display_name", name) : find(zones, "id", id);
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (m.get(key) != null && m.get(key).equals(value))
				return m;
		return null;
	}

	private static List<Map<String, String>> select(List<Map<String, String>> list, String imei) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list)
			if (m.get("imei") != null && m.get("imei").equals(imei))
				l.add(m);
		return l;
	}

	private static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys)
			m.put(k, str(from.get(k)));
		return m;
	}

	/** 推送: 本机当前账号在收件人中(或尚无账号)时送到 init 的 Handler; keep 时其余留待收件人上线 */
	private static void deliver(Collection<String> to, JsonResponse r, boolean keep) {
		if (session == null || to.contains(session)) {
			post(r);
		} else if (keep) {
			for (String a : to) {
				if (!pending.containsKey(a))
					pending.put(a, new ArrayList<JsonResponse>());
				pending.get(a).add(r);
			}
		}
	}

	private static void post(JsonResponse r) {
		Handler h = JsonApplication.pushHandler;
		if (h != null)
			h.sendMessage(h.obtainMessage(0, r));
	}

	/** 手表推送一项: iparam 为 item */
	private static void push(String imei, String what, Map<String, String> item) {
		JsonResponse r = new JsonResponse(what, "0", "");
		r.iparam.add(item);
		deliver(new ArrayList<String>(users(imei)), r, false);
	}

	private static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String id() {
		return String.valueOf(++nextId);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	// ****************************** 手表端与测试用 ******************************

	/** 清空平台 */
	public static synchronized void reset() {
		accounts = new LinkedHashMap<String, Map<String, String>>();
		watches = new LinkedHashMap<String, Map<String, String>>();
		users = new HashMap<String, List<String>>();
		positions = new ArrayList<Map<String, String>>();
		chats = new ArrayList<Map<String, String>>();
		zones = new ArrayList<Map<String, String>>();
		contacts = new ArrayList<Map<String, String>>();
		mutes = new ArrayList<Map<String, String>>();
		commands = new ArrayList<Map<String, String>>();
		files = new HashMap<String, byte[]>();
		muteWatch = new HashMap<String, String>();
		pending = new HashMap<String, List<JsonResponse>>();
		session = null;
		appVersion = null;
		appFile = null;
		nextId = 0;
	}

	/** 手表上报位置(推送 1); addTime 为 null 时取当前时间 */
	public static synchronized void pushPosition(String imei, String lat, String lon, String vol, String sms, String addTime) {
		Map<String, String> g = new LinkedHashMap<String, String>();
		g.put("id", id());
		g.put("imei", imei);
		g.put("lat", lat);
		g.put("lon", lon);
		g.put("AddTime", addTime == null ? now() : addTime);
		g.put("gpstime", g.get("AddTime"));
		g.put("vol", str(vol));
		g.put("sms", str(sms));
		positions.add(g);
		if (watches.containsKey(imei)) {
			watches.get(imei).put("vol", str(vol));
			watches.get(imei).put("sms", str(sms));
		}
		push(imei, "1", new LinkedHashMap<String, String>(g));
	}

	/** 手表发文字(推送 2) */
	public static synchronized void pushText(String imei, String text) {
		Map<String, String> c = chat(imei, "2", text, imei, "0", "");
		push(imei, "2", pick(c, "id", "message", "send_time", "imei"));
	}

	/** 手表发照片(推送 3), 文件存在手表名下 */
	public static synchronized void pushPhoto(String imei, String fileName, byte[] data) {
		store(imei, fileName, data);
		Map<String, String> c = chat(imei, "3", fileName, imei, "0", "");
		Map<String, String> f = pick(c, "id", "imei", "send_time");
		f.put("file_name", fileName);
		push(imei, "3", f);
	}

	/** 手表发语音(推送 4), 文件存在手表名下 */
	public static synchronized void pushVoice(String imei, String fileName, byte[] data, int seconds) {
		store(imei, fileName, data);
		Map<String, String> c = chat(imei, "4", fileName, imei, "0", String.valueOf(seconds));
		Map<String, String> f = pick(c, "id", "imei", "send_time", "second");
		f.put("file_name", fileName);
		f.put("to", "0");
		f.put("source", "1");
		push(imei, "4", f);
	}

	/** 手表报警, hexCode 如 "100000"(SOS) "400000"(低电) "80000"(脱落) "40000"(通话位置) */
	public static synchronized void pushAlarm(String imei, String hexCode) {
		Map<String, String> c = chat(imei, hexCode, "", imei, "0", "");
		push(imei, hexCode, pick(c, "id", "send_time", "imei"));
	}

	/** 另一账号请求绑定手表(同 device/add): 空闲则直接绑定, 否则推送 267 给管理员 */
	public static synchronized void requestBind(String account, String imei) {
		addDevice(account, imei, new JsonResponse());
	}

	/** 绑定完成: account 绑定到 imei, 推送 268(手表记录)给 account */
	public static synchronized void bindDone(String account, String imei) {
		List<String> us = users(imei);
		if (us.isEmpty())
			watch(imei).put("main_user", account);
		if (!us.contains(account))
			us.add(account);
		JsonResponse r = new JsonResponse("268", "0", imei);
		r.iparam.add(view(imei, account));
		deliver(Arrays.asList(account), r, true);
	}

	/** 发布新版本安装包 */
	public static synchronized void publishApp(String version, byte[] apk) {
		appVersion = version;
		appFile = apk;
	}

	/** 发给该手表的命令(action, what, imei 及负载字段), 按发送顺序 */
	public static synchronized List<Map<String, String>> commands(String imei) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : select(commands, imei))
			l.add(new LinkedHashMap<String, String>(c));
		return l;
	}

	/** 手表名下的文件(手机上传的语音、手表的照片和语音) */
	public static synchronized byte[] file(String imei, String name) {
		return files.get(imei + "/" + name);
	}
}
