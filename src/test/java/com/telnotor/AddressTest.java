/*
 * Drives the address book screens against the local ShopServer from start to finish. It logs the
 * seed user in through the app's own call and opens the empty book. It then submits the form again
 * and again so each check fires in turn before a save succeeds. The same list is used to edit the
 * saved row, delete it with its progress dialog cancelled, add a second address through the app
 * call, and delete that one to reach the empty view. Results pass from form to book through saved,
 * and the book reloads when it receives one. After each test the copied address database is closed
 * and removed.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.telnotor.activity.EditAddressActivity;
import com.telnotor.activity.MyAddressActivity;
import com.telnotor.activity.R;
import com.telnotor.util.Help;

/** The address book: list, add, edit and delete, and the form's own checks. */
public class AddressTest extends AppTest {

	/** The form reads provinces, cities and areas from res/raw/addr, which Help copies to the SD card. */
	@After
	public void removeAddressDatabase() {
		// Closing releases the open handle before its file is deleted, and nulling Help's static
		// field leaves no handle from this test behind for the next one.
		SQLiteDatabase db = ReflectionHelpers.getStaticField(Help.class, "database");
		if (db != null) {
			db.close();
			ReflectionHelpers.setStaticField(Help.class, "database", null);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "telnotor2");
		// File.delete on a directory only succeeds once it is empty, so the file is deleted first.
		new File(dir, "addr.sqlite").delete();
		dir.delete();
	}

	/**
	 * Clicks a form button, then item 0 of the list in the latest dialog, which must be an
	 * AlertDialog or the cast fails.
	 */
	static void pickFirst(Activity a, int id) {
		click(a, id);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
	}

	/**
	 * Robolectric does not hand a finished activity's result to the one that started it. So once
	 * the form closes with RESULT_OK, its result intent is passed to the book by hand, with the
	 * form's own intent as the request.
	 */
	static void saved(MyAddressActivity book, EditAddressActivity form) throws Exception {
		click(form, R.id.addaddress_save_btn);
		waitFor(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(book).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
	}

	@Test
	public void addEditAndDeleteAnAddressWithTheFormsChecks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reports the card as mounted, with 10000 in each block count, so the app sees a card that
		// has space on it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		logIn();
		MyAddressActivity book = start(MyAddressActivity.class, new Intent());
		// The empty-book tip means the first load has finished with no addresses.
		waitFor(() -> "暂无地址本".equals(text(book, R.id.null_tip_message)));
		click(book, R.id.wheretogo);
		EditAddressActivity form = next(book);
		// Each save stops at the first check that fails: no name, then a 13-character name, then a
		// bad mobile, then no province, then no detail.
		click(form, R.id.addaddress_save_btn);
		assertEquals(form.getString(R.string.address_input_name_str), dialogMessage());
		type(form, R.id.addaddress_name_edit, "一二三四五六七八九十一二三");
		click(form, R.id.addaddress_save_btn);
		assertEquals(form.getString(R.string.address_name_length_str), dialogMessage());
		type(form, R.id.addaddress_name_edit, "张三");
		// This number has 11 digits and still fails, while 13912345678 passes, so the mobile check
		// looks at more than length.
		type(form, R.id.addaddress_mobile_edit, "12345678901");
		click(form, R.id.addaddress_save_btn);
		assertEquals(form.getString(R.string.address_mobile_error_str), dialogMessage());
		type(form, R.id.addaddress_mobile_edit, "13912345678");
		click(form, R.id.addaddress_save_btn);
		// A missing province is reported by toast, while the other checks show a dialog.
		assertEquals(form.getString(R.string.address_choose_province), toastText());
		pickFirst(form, R.id.addaddress_province_btn);
		pickFirst(form, R.id.addaddress_city_btn);
		pickFirst(form, R.id.addaddress_area_btn);
		String area = text(form, R.id.addaddress_area_btn);
		assertEquals("东城区", area); // the name, from res/raw/addr
		click(form, R.id.addaddress_save_btn);
		assertEquals(form.getString(R.string.address_input_detail_str), dialogMessage());
		type(form, R.id.addaddress_detail_edit, "长安街1号");
		saved(book, form);
		ListView list = (ListView) book.findViewById(R.id.address_list);
		// Two entries: the saved address plus the list's footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // and the footer
		assertEquals("张三", text(row(list, 0), R.id.myaddress_name_text));
		String address = text(row(list, 0), R.id.myaddress_address_text);
		// The row's full address text serves as the failure message, and it must hold both the
		// picked area and the typed detail.
		assertEquals(address, true, address.contains(area) && address.contains("长安街1号"));

		row(list, 0).findViewById(R.id.myaddress_update_btn).performClick();
		form = next(book);
		assertEquals("张三", text(form, R.id.addaddress_name_edit));
		type(form, R.id.addaddress_detail_edit, "长安街2号");
		click(form, R.id.addaddress_save_btn);
		cancelProgress(); // a save cancelled, then the next one still closes the form
		saved(book, form);
		waitFor(() -> text(row(list, 0), R.id.myaddress_address_text).contains("长安街2号"));

		row(list, 0).findViewById(R.id.myaddress_del_btn).performClick();
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		cancelProgress(); // the delete still reaches the shop, and after an add the book reloads
		assertTrue(app().addAddress("李四", "13912345678", "", "1", "1", "3", "长安街3号"));
		// A RESULT_OK with an empty intent is enough for the book to reload, after which row 0
		// shows the address added through the app call.
		shadowOf(book).receiveResult(form.getIntent(), Activity.RESULT_OK, new Intent());
		waitFor(() -> "李四".equals(text(row(list, 0), R.id.myaddress_name_text)));

		row(list, 0).findViewById(R.id.myaddress_del_btn).performClick();
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		waitFor(() -> book.getString(R.string.delete_success_message).equals(toastText()));
		// With no address left, the empty view is shown again.
		assertEquals(View.VISIBLE, book.findViewById(R.id.null_message).getVisibility());
	}
}
