package com.torvomex.babywhere.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.Gps_info;
import com.easemob.applib.model.SafeZoneMode;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.AllCmdDao;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.db.GPSInfoDao;
import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.db.SafeZoneDao;
import com.easemob.chatuidemo.domain.Message;
import com.torvomex.babywhere.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Round trips of the local tables; devices, messages and safe zones are kept per logged-in account. */
public class DaoTest extends AppTest {

	@Before
	public void loggedIn() {
		app().setUserAndPwSharp(USER, PASS);
	}

	private static gps_devices watch(String no, String name) {
		gps_devices w = new gps_devices();
		w.setDeviceno(no);
		w.setName(name);
		w.setOwer_user(USER);
		return w;
	}

	private static String watches() {
		StringBuilder s = new StringBuilder();
		for (gps_devices w : DevicesDao.getInstance(app()).getAllDevices())
			s.append(w.getDeviceno() + " " + w.getName() + " " + w.getSimNO() + ";");
		return s.toString();
	}

	@Test
	public void devices() {
		DevicesDao dao = DevicesDao.getInstance(app());
		gps_devices a = watch(IMEI, "小明");
		dao.saveDevicestList(new ArrayList<gps_devices>(Arrays.asList(a, watch("2", "小红"))));
		a.setName("明明");
		dao.saveDevicestList(new ArrayList<gps_devices>(Arrays.asList(a)));
		assertEquals(IMEI + " 明明 ;2 小红 ;", watches());
		a.setSimNO("139");
		dao.updateDevices(a);
		dao.delDevices("2");
		assertEquals(IMEI + " 明明 139;", watches());
		assertTrue(dao.IsDevicesNoExist(IMEI));
		app().setUserAndPwSharp("bob", PASS);
		assertFalse(dao.IsDevicesNoExist(IMEI));
		assertEquals("", watches());
	}

	private static Message message(String content) {
		Message m = new Message();
		m.setToUserName(IMEI);
		m.setContent(content);
		m.setIsSend("1");
		return m;
	}

	@Test
	public void messages() {
		MessageDao dao = MessageDao.getInstance(app());
		for (int i = 0; i < 25; i++)
			dao.saveMessage(message("m" + i));
		ArrayList<Message> page = dao.getMessageList(IMEI, 0);
		assertEquals(20, page.size());
		assertEquals("m5 m24 true", page.get(0).getContent() + " " + page.get(19).getContent() + " " + page.get(0).getIsSend());
		page = dao.getMessageList(IMEI, 1);
		assertEquals("5 m0 m4", page.size() + " " + page.get(0).getContent() + " " + page.get(4).getContent());
		assertTrue(dao.getMessageList("2", 0).isEmpty());
		app().setUserAndPwSharp("bob", PASS);
		assertTrue(dao.getMessageList(IMEI, 0).isEmpty());
		dao.saveMessage(message("b"));
		dao.delMessage(USER);
		assertEquals(1, dao.getMessageList(IMEI, 0).size());
		app().setUserAndPwSharp(USER, PASS);
		assertTrue(dao.getMessageList(IMEI, 0).isEmpty());
	}

	@Test
	public void safeZones() {
		SafeZoneDao dao = SafeZoneDao.getInstance(app());
		SafeZoneMode zone = new SafeZoneMode("家", "某路1号", "200", "22.5", "113.9");
		zone.setId("7");
		zone.setImei(IMEI);
		dao.saveSafeZone(zone);
		zone.setStr_safezone_radius("500");
		dao.updateDevices(zone);
		SafeZoneMode z = dao.getSafeZoneList().get(0);
		assertEquals("7 家 某路1号 500 22.5 113.9 " + IMEI + " " + USER, z.getId() + " " + z.getStr_safezone_name() + " "
				+ z.getStr_safezone_loc() + " " + z.getStr_safezone_radius() + " " + z.getStr_safezone_latitude() + " "
				+ z.getStr_safezone_longitude() + " " + z.getImei() + " " + z.getOwer_user());
		app().setUserAndPwSharp("bob", PASS);
		assertTrue(dao.getSafeZoneList().isEmpty());
	}

	private static Gps_info fix(String no, String lat, String lon) {
		Gps_info g = new Gps_info();
		g.setDeviceno(no);
		g.setLat(lat);
		g.setLon(lon);
		return g;
	}

	@Test
	public void latestFix() {
		GPSInfoDao dao = GPSInfoDao.getInstance(app());
		assertNull(dao.GetDeviceGPSInfo(IMEI));
		dao.saveGPSInfoList(new ArrayList<Gps_info>(Arrays.asList(fix(IMEI, "22.5", "113.9"), fix(IMEI, "22.6", "114.1"), fix("2", "1", "2"))));
		LatLng last = dao.GetDeviceGPSInfo(IMEI);
		assertEquals(22.6, last.latitude, 0);
		assertEquals(114.1, last.longitude, 0);
	}

	@Test
	public void allCmd() {
		AllCmdDao dao = AllCmdDao.getInstance(app());
		Gps_Cmd cmd = new Gps_Cmd();
		cmd.setImei(IMEI);
		cmd.setOn_time("06:05");
		cmd.setCmd_answer("1");
		assertFalse(dao.IsCmdExist(IMEI));
		dao.saveAllCmd(cmd);
		assertTrue(dao.IsCmdExist(IMEI));
		cmd.setOn_time("07:00");
		dao.updateAllCmd(cmd);
		Gps_Cmd read = dao.getAllCmd(IMEI);
		assertEquals("07:00 1", read.getOn_time() + " " + read.getCmd_answer());
		assertNull(dao.getAllCmd("2"));
	}
}
