/*
 * Robolectric round trips of DevicesDao and MessageDao. setUserAndPwSharp chooses the current
 * account, and both DAOs read and write only that account's rows, so switching to bob hides USER's
 * data until USER logs back in.
 */
package com.torvomex.babywhere.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.db.MessageDao;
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
		// Runs before each test because both DAOs scope their rows by the logged-in account.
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
		// Saving a list that holds a known deviceno replaces that row: the name becomes 明明 and the
		// 小红 row is kept.
		dao.saveDevicestList(new ArrayList<gps_devices>(Arrays.asList(a)));
		assertEquals(IMEI + " 明明 ;2 小红 ;", watches());
		a.setSimNO("139");
		dao.updateDevices(a);
		assertEquals(IMEI + " 明明 139;2 小红 ;", watches());
		app().setUserAndPwSharp("bob", PASS);
		// Rows belong to USER, so bob sees none of them.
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
		// The first page holds 20 of the 25 messages: the newest ones, m5 to m24, in ascending
		// order. isSend "1" reads back as "true".
		assertEquals(20, page.size());
		assertEquals("m5 m24 true", page.get(0).getContent() + " " + page.get(19).getContent() + " " + page.get(0).getIsSend());
		assertTrue(dao.getMessageList("2", 0).isEmpty());
		app().setUserAndPwSharp("bob", PASS);
		assertTrue(dao.getMessageList(IMEI, 0).isEmpty());
		dao.saveMessage(message("b"));
		// delMessage(USER) while bob is logged in removes only USER's messages. bob's one message
		// stays, and USER's list is empty after switching back.
		dao.delMessage(USER);
		assertEquals(1, dao.getMessageList(IMEI, 0).size());
		app().setUserAndPwSharp(USER, PASS);
		assertTrue(dao.getMessageList(IMEI, 0).isEmpty());
	}
}
