/*
 * Drives the watch contact list end to end under Robolectric and checks what the screens show
 * against what the server stores. Contacts are seeded and read back with the same gps_contact
 * request the app sends. The cmd field picks the action: "0" adds, "3" lists the watch's contacts,
 * and "2" with an id removes one as another phone would. Each test logs in, seeds contacts before
 * the list opens so the adapter is built with them, and then acts through the list, edit, image
 * and dialog screens. Results move between screens only when result() hands them back.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.applib.model.GpsMessageCenter;
import com.easemob.chatuidemo.utils.BabyInfoUpdateDialog;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

/** The watch's contacts, and the main-user and failure rules. */
public class ContactsTest extends AppTest {

	@Test
	public void viewContacts() {
		MainActivity main = loginWithWatch();
		// Both contacts are seeded before the list opens. The first uses the logged-in user's
		// name, and only that row is expected to show the administrator marker.
		contact(USER, "13800000000", "relationship_type_1");
		contact("爷爷", "13900000000", "relationship_type_3");
		ListView list = (ListView) contacts(main).findViewById(R.id.contact_list);
		assertEquals(2, list.getAdapter().getCount());
		View admin = row(list, 0);
		assertEquals(USER, text(admin, R.id.contact_name));
		assertEquals("13800000000", text(admin, R.id.contact_phone_number));
		assertEquals(View.VISIBLE, admin.findViewById(R.id.contact_administrator).getVisibility());
		// 复用管理员的行
		View other = list.getAdapter().getView(1, admin, list);
		assertEquals("爷爷", text(other, R.id.contact_name));
		// The administrator row is passed in as the view to reuse, so this proves the adapter sets
		// the marker back to GONE rather than keeping it from the recycled view.
		assertEquals(View.GONE, other.findViewById(R.id.contact_administrator).getVisibility());
		ImageView img = (ImageView) other.findViewById(R.id.contact_img);
		// The img_id string chooses the drawable: "relationship_type_3" is shown as
		// R.drawable.relationship_type_3.
		assertEquals(R.drawable.relationship_type_3, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addContact() {
		ContactListActivity list = contacts(loginWithWatch());
		// The click handler is called directly with a null View; the test relies on the handler
		// never reading its argument.
		list.btn_add_contact_person(null);
		ContactEditPersonActivity edit = next(list, ContactEditPersonActivity.class);
		// Save stays disabled until a field is changed through a dialog. The dialog helper asserts
		// that it then becomes enabled.
		assertFalse(edit.findViewById(R.id.btn_save).isEnabled());
		dialog(edit, R.id.linbtn_realionship, "关系", "奶奶");
		dialog(edit, R.id.linbtn_phone_number, "电话号码", "13912345678");
		// The displayed contact name follows the relationship typed into the dialog.
		assertEquals("奶奶", text(edit.findViewById(android.R.id.content), R.id.tv_contact_name));
		// 头像: 7个预设, 当前的(默认头像)已选中
		click(edit, R.id.linbtn_img);
		ContactImgListActivity imgs = next(edit, ContactImgListActivity.class);
		ListView presets = (ListView) imgs.findViewById(R.id.contact_img_list);
		assertEquals(7, presets.getAdapter().getCount());
		assertEquals("老年女像", text(row(presets, 3), R.id.img_name));
		assertTrue(((RadioButton) row(presets, 6).findViewById(R.id.btn_contact_rab)).isChecked());
		assertFalse(((RadioButton) row(presets, 3).findViewById(R.id.btn_contact_rab)).isChecked());
		// Picking index 3 stores "relationship_type_4" (see below), so preset index i maps to
		// relationship_type_(i+1).
		presets.performItemClick(null, 3, 3);
		// The chosen preset reaches the edit screen only through this result hand-off.
		result(edit, imgs);
		save(list, edit);
		assertEquals("联系人添加成功", toast());
		// No contact was seeded, so index 0 is the one just added.
		Map<String, String> stored = stored().get(0);
		assertEquals("奶奶", stored.get("username"));
		assertEquals("13912345678", stored.get("phone_num"));
		assertEquals("relationship_type_4", stored.get("img_id"));
		ListView rows = (ListView) list.findViewById(R.id.contact_list);
		assertEquals("奶奶", text(row(rows, 0), R.id.contact_name));
		// 新行带着服务器的 id: 删除它就删掉服务器上的联系人
		row(rows, 0).findViewById(R.id.btn_contact_delete).performClick();
		idle();
		// An empty list shows the delete used the server id the new row received.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void editContact() {
		MainActivity main = loginWithWatch();
		contact("爸爸", "13800000001", "relationship_type_1");
		// The id is captured before editing so that it can later prove the edit updated this
		// record rather than adding a new one.
		String id = stored().get(0).get("id");
		ContactListActivity list = contacts(main);
		ListView rows = (ListView) list.findViewById(R.id.contact_list);
		row(rows, 0).findViewById(R.id.btn_contact_edit).performClick();
		// The edit click's effect shows only after pending work runs. For a non-main user the same
		// click ends in a toast instead (see onlyTheMainUserEditsOrDeletes).
		idle();
		ContactEditPersonActivity edit = next(list, ContactEditPersonActivity.class);
		View screen = edit.findViewById(android.R.id.content);
		assertEquals("爸爸", text(screen, R.id.tv_contact_name));
		assertEquals("13800000001", text(screen, R.id.tv_phone_number));
		dialog(edit, R.id.linbtn_phone_number, "电话号码", "13700000009");
		save(list, edit);
		assertEquals("联系人修改成功", toast());
		// The same ListView from before editing now shows the new number, so the list refreshes
		// its rows from the returned result.
		assertEquals("13700000009", text(row(rows, 0), R.id.contact_phone_number));
		Map<String, String> stored = stored().get(0);
		// The id is unchanged, so the save was an update of the existing record.
		assertEquals(id, stored.get("id"));
		assertEquals("爸爸", stored.get("username"));
		assertEquals("13700000009", stored.get("phone_num"));
	}

	// 关系和号码改了又改回打开时的值: 保存的是改回的值
	@Test
	public void editContactBackToOriginal() {
		MainActivity main = loginWithWatch();
		contact("爸爸", "13800000001", "relationship_type_1");
		ContactListActivity list = contacts(main);
		row((ListView) list.findViewById(R.id.contact_list), 0).findViewById(R.id.btn_contact_edit).performClick();
		idle();
		ContactEditPersonActivity edit = next(list, ContactEditPersonActivity.class);
		dialog(edit, R.id.linbtn_realionship, "关系", "妈妈");
		dialog(edit, R.id.linbtn_realionship, "关系", "爸爸");
		dialog(edit, R.id.linbtn_phone_number, "电话号码", "13700000009");
		dialog(edit, R.id.linbtn_phone_number, "电话号码", "13800000001");
		// Each dialog enabled Save, so saving is allowed even though the final values equal the
		// original ones.
		save(list, edit);
		Map<String, String> stored = stored().get(0);
		assertEquals("爸爸", stored.get("username"));
		assertEquals("13800000001", stored.get("phone_num"));
	}

	@Test
	public void deleteContact() {
		MainActivity main = loginWithWatch();
		contact("爸爸", "13800000001", "relationship_type_1");
		contact("妈妈", "13800000002", "relationship_type_2");
		ListView rows = (ListView) contacts(main).findViewById(R.id.contact_list);
		row(rows, 0).findViewById(R.id.btn_contact_delete).performClick();
		idle();
		assertEquals("联系人删除成功", toast());
		// The count drops from 2 to 1, and the second contact moves up to index 0.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("妈妈", text(row(rows, 0), R.id.contact_name));
		assertEquals(1, stored().size());
		assertEquals("妈妈", stored().get(0).get("username"));
	}

	@Test
	public void onlyTheMainUserEditsOrDeletes() {
		// USER binds the watch through the normal flow. A second account is attached to the same
		// IMEI directly on the server and then logs in, so it is not the main user.
		register(USER, PASS);
		bind(USER, IMEI);
		register("bob", PASS);
		PlatformServer.bindDone("bob", IMEI);
		MainActivity main = next(login("bob", PASS), MainActivity.class);
		contact("爸爸", "13800000001", "relationship_type_1");
		ContactListActivity list = contacts(main);
		View row = row((ListView) list.findViewById(R.id.contact_list), 0);
		row.findViewById(R.id.btn_contact_edit).performClick();
		idle();
		assertEquals("非主控，无权操作", toast());
		// The refusal happens before any edit screen is started.
		assertNull(shadowOf(list).getNextStartedActivity());
		row.findViewById(R.id.btn_contact_delete).performClick();
		idle();
		assertEquals("非主控，无权操作", toast());
		// The refused delete leaves the server record in place.
		assertEquals(1, stored().size());
	}

	@Test
	public void failedReplies() {
		MainActivity main = loginWithWatch();
		contact("爸爸", "13800000001", "relationship_type_1");
		String id = stored().get(0).get("id");
		ListView rows = (ListView) contacts(main).findViewById(R.id.contact_list);
		// 另一部手机先删了这个联系人
		GpsMessageCenter gone = new GpsMessageCenter();
		gone.setCmd("2");
		gone.setId(id);
		// This request carries only cmd and id, with no IMEI. The row stays on screen because the
		// list was built before this removal.
		send(request(gone));
		row(rows, 0).findViewById(R.id.btn_contact_delete).performClick();
		idle();
		assertEquals("操作失败", toast());
		// On a failed reply the list keeps the row; it removes a row only after a successful
		// delete.
		assertEquals(1, rows.getAdapter().getCount());
	}

	/** Rule: the rows' delete and edit broadcast reaches the list only from this app. */
	@Test
	public void deleteReceiverNotExported() {
		ContactListActivity list = contacts(loginWithWatch());
		int found = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			if (w.broadcastReceiver == list.myBroadcastReceiver) {
				// Masking with RECEIVER_NOT_EXPORTED checks that this one flag bit is set,
				// whatever other flags the registration carries.
				assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, w.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
				found++;
			}
		// Exactly one match means the list registered its receiver once, not on every refresh.
		assertEquals(1, found);
	}

	// ****************************** steps ******************************

	/** Settings grid cell 0. */
	private static ContactListActivity contacts(MainActivity main) {
		click(main, R.id.tab_settings);
		((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// Cell 0 of the settings grid must start ContactListActivity, or next() fails here.
		return next(main, ContactListActivity.class);
	}

	/** Another phone adds a contact to the watch. */
	private static void contact(String name, String phone, String img) {
		GpsMessageCenter c = new GpsMessageCenter();
		c.setCmd("0");
		c.setImei(IMEI);
		c.setUsername(name);
		c.setPhone_num(phone);
		c.setImg_id(img);
		// Code "0" means the server accepted the contact; seeding stops the test here if it did
		// not.
		assertEquals("0", send(request(c)).getCode());
	}

	private static Jsonparam request(GpsMessageCenter c) {
		// Every request is sent with USER's name regardless of who is logged in, so seeding and
		// reading still work in the second-account test.
		Jsonparam request = new Jsonparam("gps_contact", "cmd", USER, "123456", "1");
		request.add(c);
		return request;
	}

	/** The watch's contacts as the server keeps them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ArrayList<Map<String, String>> stored() {
		GpsMessageCenter q = new GpsMessageCenter();
		q.setCmd("3");
		q.setImei(IMEI);
		// The list reply arrives untyped and is cast to rows of string maps with the keys id,
		// username, phone_num and img_id.
		return (ArrayList) send(request(q)).getIparam();
	}

	/** Opens the BabyInfoUpdateDialog of a field, types the text and confirms. */
	private static void dialog(ContactEditPersonActivity edit, int field, String title, String text) {
		click(edit, field);
		BabyInfoUpdateDialog dialog = next(edit, BabyInfoUpdateDialog.class);
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		type(dialog, R.id.dialog_edt_loc, text);
		click(dialog, R.id.line_confirm);
		// The typed text reaches the edit screen only when the dialog's result is delivered back.
		result(edit, dialog);
		assertTrue(edit.findViewById(R.id.btn_save).isEnabled());
	}

	private static void save(ContactListActivity list, ContactEditPersonActivity edit) {
		click(edit, R.id.btn_save);
		// The list updates or adds its row from the edit screen's result, so this hand-off is what
		// refreshes it.
		result(list, edit);
	}

}
