/*
 * Drives the account screens end to end under Robolectric. Each test starts an activity, types
 * into fields, taps buttons and checks the dialog, toast or next screen. Local form checks are
 * compared with string resources, and server replies with their literal text. Many flows tap once,
 * cancel the progress dialog and then tap again, so a cancelled request must leave the screen
 * usable. Results are also checked on the server through app(), for example which password now
 * logs in.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.telnotor.activity.AddConsultActivity;
import com.telnotor.activity.AddCouponActivity;
import com.telnotor.activity.ConsultActivity;
import com.telnotor.activity.CouponActivity;
import com.telnotor.activity.FindPasswordActivity;
import com.telnotor.activity.MyConsultActivity;
import com.telnotor.activity.MyFavoriteActivity;
import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.ModifyPasswordActivity;
import com.telnotor.activity.MyTelnotorActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.RegisterActivity;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.adapter.MyConsultAdapter;
import com.telnotor.entity.Evaluate;
import com.telnotor.http.TelnotorSession;
import com.telnotor.util.Utils;

/** Log in, register, find and modify the password, log out, and the my-centre screen. */
public class AccountTest extends AppTest {

	/** Waits until a starts a screen and returns its intent (left for next()). */
	static Intent started(Activity a) throws Exception {
		// peek, unlike getNextStartedActivity, leaves the intent queued, so next() can still pick
		// up the started screen.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	static String screen(Intent intent) {
		// The greedy pattern drops everything up to the last dot, so both
		// ".activity.MyTelnotorActivity" and a full class name give "MyTelnotorActivity".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void logInFromTheMenuChecksTheFieldsAndOpensMyCentre() throws Exception {
		Activity home = start(TelnotorHomeActivity.class, new Intent());
		click(home, R.id.menu_my_telnotor);
		LoginActivity login = next(home);
		// With both fields empty the name is reported first; once a name is typed, the empty
		// password is reported.
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.login_name_empty_str), dialogMessage());
		type(login, R.id.login_phone_edit, NAME);
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.login_password_empty_str), dialogMessage());
		type(login, R.id.login_password_edit, "wrong");
		click(login, R.id.login_btn);
		// A wrong password passes the local checks, and the server's refusal is shown as given.
		dialogSays("用户名或密码错误");
		type(login, R.id.login_password_edit, PASSWORD);
		click(login, R.id.login_btn);
		cancelProgress(); // Back on the progress, then a new tap still logs in
		click(login, R.id.login_btn);
		// The second tap completes the login: it opens the account screen, and the session records
		// the user name.
		assertEquals("MyTelnotorActivity", screen(started(login)));
		assertTrue(Utils.isLogin());
		assertEquals(NAME, TelnotorSession.Instance().getLoginName());
	}

	@Test
	public void registerChecksTheFormAndTheServerThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_register_btn);
		RegisterActivity reg = next(login);
		// A five-digit number is refused locally before anything is sent.
		type(reg, R.id.register_phone_edit, "12345");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.find_password_wrong_str), dialogMessage());
		type(reg, R.id.register_phone_edit, NAME);
		// Two characters are refused as too short, while the six-character password typed next
		// passes.
		type(reg, R.id.register_password_edit, "ab");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.register_passwordlength_str), dialogMessage());
		type(reg, R.id.register_password_edit, "secret");
		// The confirmation differs only in the case of its last letter, so this fails only because
		// the comparison is case sensitive.
		type(reg, R.id.register_password_confirm_edit, "secreT");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.modifypassword_different_pass_str), dialogMessage());
		type(reg, R.id.register_password_confirm_edit, "secret");
		click(reg, R.id.register_text);
		cancelProgress();
		click(reg, R.id.register_text);
		// NAME is already registered, so the server refuses it; an address not yet taken then
		// registers and logs in.
		dialogSays("该用户已注册");
		type(reg, R.id.register_phone_edit, "new@example.com");
		click(reg, R.id.register_text);
		assertEquals("MyTelnotorActivity", screen(started(reg)));
		assertTrue(Utils.isLogin());
		// Checks on the server that the new account accepts the password typed at registration.
		assertTrue(app().login("new@example.com", "secret"));
	}

	@Test
	public void findPasswordGivesTheServersAnswer() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_find_password_btn);
		FindPasswordActivity find = next(login);
		// An unknown number goes to the server, which reports the user missing; the registered
		// NAME gets the sent-password message.
		type(find, R.id.findpassword_phone_edit, "13900000000");
		click(find, R.id.findpassword_password_text);
		cancelProgress();
		click(find, R.id.findpassword_password_text);
		dialogSays("该用户不存在");
		type(find, R.id.findpassword_phone_edit, NAME);
		click(find, R.id.findpassword_password_text);
		dialogSays("密码已经发送到你的手机，请注意查收!");
		type(find, R.id.findpassword_phone_edit, "li2na@mail.example"); // an email goes to the server too
		click(find, R.id.findpassword_password_text);
		dialogSays("该用户不存在");
	}

	@Test
	public void modifyPasswordThenOnlyTheNewOneLogsInAndLogOutGoesHome() throws Exception {
		logIn();
		MyTelnotorActivity centre = start(MyTelnotorActivity.class, new Intent());
		ListView rows = (ListView) centre.findViewById(R.id.myletao_list);
		// Row 5 of the account list opens the change-password screen, as the screens table in the
		// next test also shows.
		rows.performItemClick(null, 5, 5);
		ModifyPasswordActivity modify = next(centre);
		// A wrong original password passes the local checks and is then refused by the server.
		type(modify, R.id.modifypassword_originalpass_edit, "000000");
		type(modify, R.id.modifypassword_newpass_edit, "654321");
		type(modify, R.id.modifypassword_newpassconfirm_edit, "654321");
		click(modify, R.id.modifypassword_submit_text);
		cancelProgress();
		click(modify, R.id.modifypassword_submit_text);
		dialogSays("原密码错误");
		type(modify, R.id.modifypassword_originalpass_edit, PASSWORD);
		click(modify, R.id.modifypassword_submit_text);
		// Success reopens the account screen with a toast; started() waits for that start before
		// next() takes it.
		started(modify);
		centre = next(modify);
		assertEquals(modify.getString(R.string.modify_success_message), toastText());
		// On the server, only the new password now logs in.
		assertFalse(app().login(NAME, PASSWORD));
		assertTrue(app().login(NAME, "654321"));
		click(centre, R.id.myletao_logout_btn);
		cancelProgress();
		click(centre, R.id.myletao_logout_btn);
		// Logging out returns to the home screen and clears the local login state.
		assertEquals("TelnotorHomeActivity", screen(started(centre)));
		assertFalse(Utils.isLogin());
		assertEquals(centre.getString(R.string.logout_success_message), toastText());
	}

	@Test
	public void myCentreShowsTheServersCountsAndEachRowOpensItsScreen() throws Exception {
		logIn();
		// Sets known counts on the server: one order, two favourites, three coupons, no address
		// and four consultations, matching the counts array row by row.
		MyOrdersTest.order("");
		app().userAddFavorite("100000001");
		app().userAddFavorite("100000003");
		for (String code : new String[] { "CPN10", "CPN20", "CPN30" }) {
			assertTrue(app().addCoupon(code));
		}
		for (int i = 0; i < 4; i++) {
			assertTrue(app().addConsult("[100000001|有货吗" + i + "|4]"));
		}
		MyTelnotorActivity centre = start(MyTelnotorActivity.class, new Intent());
		// Once the level text arrives, the server reply has been applied, so the other fields can
		// be read without waiting again.
		waitFor(() -> "普通会员".equals(text(centre, R.id.myletao_vip_text)));
		assertEquals(NAME, text(centre, R.id.myletao_loginname_text));
		// Only the date part of the last login time is fixed: a four-digit year, then month and
		// day.
		assertTrue(text(centre, R.id.myletao_lastlogintime_text).matches("\\d{4}-\\d\\d-\\d\\d .*"));
		ListView rows = (ListView) centre.findViewById(R.id.myletao_list);
		String[] counts = { "1", "2", "3", "0", "4" };
		String[] screens = { "MyOrderActivity", "MyFavoriteActivity", "CouponActivity", "MyAddressActivity",
				"MyConsultActivity", "ModifyPasswordActivity" };
		// Row 5 has no count, so only rows 0 to 4 are checked; contains allows text around the
		// number.
		for (int i = 0; i < 6; i++) {
			if (i < 5) {
				String n = text(row(rows, i), R.id.myletao_num1_text);
				assertTrue(n, n.contains(counts[i]));
			}
			rows.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent, so each pass sees only the screen opened
			// by its own row.
			assertEquals(screens[i], screen(shadowOf(centre).getNextStartedActivity()));
		}
	}

	@Test
	public void favouritesPageOpenAndDeleteByButtonOrLongPress() throws Exception {
		logIn();
		MyFavoriteActivity empty = start(MyFavoriteActivity.class, new Intent());
		// With no favourites yet, the page shows the empty message instead of a list.
		waitFor(() -> "暂无收藏".equals(text(empty, R.id.null_tip_message)));
		for (int i = 1; i <= 8; i++) {
			assertTrue(app().userAddFavorite("10000000" + i));
		}
		MyFavoriteActivity fav = start(MyFavoriteActivity.class, new Intent());
		ListView list = (ListView) fav.findViewById(R.id.myfavorite_product_list);
		// Seven items are six rows plus the footer, so the eight favourites span two pages.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7); // and the footer
		assertEquals("1 / 2", text(fav, R.id.footer_curr_text));
		click(fav, R.id.footer_next_btn);
		cancelProgress(); // a page change cancelled, then the user still pages on and back
		click(fav, R.id.footer_next_btn);
		waitFor(() -> "2 / 2".equals(text(fav, R.id.footer_curr_text)));
		click(fav, R.id.footer_prev_btn);
		waitFor(() -> "1 / 2".equals(text(fav, R.id.footer_curr_text)));
		// The last favourite added, 100000008, heads page 1, as the pid of the opened product
		// confirms.
		assertEquals("踏风飞燕女子跑鞋", text(row(list, 0), R.id.favorite_title_text));
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(fav).getNextStartedActivity();
		assertEquals("ProductDetailActivity", screen(open));
		assertEquals("100000008", open.getStringExtra("pid"));
		shop.stop(); // a page change that fails leaves page 1 on show, and its rows and next do nothing
		click(fav, R.id.footer_next_btn);
		// The failed request shows as a dialog; after that, the second tap on next and the tap on
		// a row must open nothing.
		waitFor(() -> dialogMessage() != null);
		click(fav, R.id.footer_next_btn);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(null, shadowOf(fav).getNextStartedActivity());
		shop.start();
		Object shown = list.getAdapter();
		click(fav, R.id.footer_prev_btn);
		// With the server back, paging to the previous page sets a new adapter, which is awaited
		// by identity.
		waitFor(() -> list.getAdapter() != shown);
		row(list, 0).findViewById(R.id.favorite_del_btn).performClick();
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		waitFor(() -> fav.getString(R.string.delete_success_message).equals(toastText()));
		assertEquals("北辰城市男子板鞋", text(row(list, 1), R.id.favorite_title_text));
		// A long press asks for the same confirmation and reports the event handled by returning
		// true.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		// Five items are the seven shown less the two deleted, while the server's first page now
		// holds six, so the list drops deleted rows without reloading.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("青木经典男子板鞋", text(row(list, 1), R.id.favorite_title_text));
		assertTrue(app().getFavoriteProduct(1).getProducts().size() == 6);
	}

	@Test
	public void couponsAddAnIssuedCodeAndRefuseAWrongOne() throws Exception {
		logIn();
		CouponActivity coupons = start(CouponActivity.class, new Intent());
		// With no coupon the page shows its empty message; the wheretogo view opens the add form.
		waitFor(() -> "暂无优惠劵".equals(text(coupons, R.id.null_tip_message)));
		click(coupons, R.id.wheretogo);
		AddCouponActivity add = next(coupons);
		type(add, R.id.addcoupon_inputcoupon_edit, "NOPE");
		click(add, R.id.addcoupon_btn);
		cancelProgress();
		click(add, R.id.addcoupon_btn);
		// An unknown code is refused by the server with its own message.
		dialogSays("优惠券不存在");
		type(add, R.id.addcoupon_inputcoupon_edit, "CPN20");
		click(add, R.id.addcoupon_btn);
		waitFor(() -> add.isFinishing());
		assertEquals(add.getString(R.string.add_success_message), toastText());
		// The first result is delivered by hand with RESULT_OK so its reload can be cancelled; the
		// second passes on the form's own result code and data.
		shadowOf(coupons).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
		cancelProgress(); // a reload cancelled, then the next one still fills the list
		shadowOf(coupons).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView list = (ListView) coupons.findViewById(R.id.mycoupon_coupon_list);
		// Two items are the one coupon and the footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // and the footer
		View row = row(list, 0);
		String money = coupons.getString(R.string.money);
		assertEquals("NO.CPN20", text(row, R.id.mycoupon_num_text));
		// CPN20 carries a minimum spend of 200 and a discount of 20, each shown after the currency
		// string.
		assertEquals(money + "200", text(row, R.id.mycoupon_lowestprice_text));
		assertEquals(money + "20", text(row, R.id.mycoupon_offerprice_text));
	}

	@Test
	public void askAConsultLoggedInAndBeToldToLogInOtherwise() throws Exception {
		Intent product = new Intent().putExtra("pid", "100000001").putExtra("size", "S,M,L,");
		ConsultActivity guest = start(ConsultActivity.class, product);
		click(guest, R.id.consult_add);
		// A guest tapping add is sent to log in, and a guest submitting the form directly gets a
		// toast instead.
		assertEquals("LoginActivity", screen(shadowOf(guest).getNextStartedActivity()));
		AddConsultActivity form = start(AddConsultActivity.class, product);
		type(form, R.id.consult_edit, "有41码吗");
		click(form, R.id.commit_consult);
		assertEquals("请您先登录", toastText());

		logIn();
		ConsultActivity consult = start(ConsultActivity.class, product);
		click(consult, R.id.consult_add);
		form = next(consult);
		click(form, R.id.choose_type);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		TextView type = (TextView) form.findViewById(R.id.choose_type);
		// Picking a type from the dialog turns the choose_type text black.
		assertEquals(form.getResources().getColor(R.color.black), type.getCurrentTextColor());
		type(form, R.id.consult_edit, "有41码吗");
		click(form, R.id.commit_consult);
		waitFor(() -> "您的留言咨询已提交，请等待回复!".equals(toastText()));
		ConsultActivity after = start(ConsultActivity.class, product);
		ListView list = (ListView) after.findViewById(R.id.consult_list);
		// At least the new question and the footer; the newest consultation is row 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertEquals("有41码吗", text(row(list, 0), R.id.consult_content));
	}

	@Test
	public void myConsultsTabsShowTheQuestionsOrTheirEmptyMessages() throws Exception {
		logIn();
		assertTrue(app().addConsult("[100000003|有43码吗|4]"));
		MyConsultActivity mine = start(MyConsultActivity.class, new Intent());
		// The tab shown on start is empty even with one question added; the centre tab lists that
		// question as unreplied.
		waitFor(() -> "暂无咨询".equals(text(mine, R.id.null_tip_message)));
		click(mine, R.id.my_consult_center_tab_text);
		ListView unreplied = (ListView) mine.findViewById(R.id.my_consult_not_reply);
		assertEquals(View.VISIBLE, unreplied.getVisibility());
		View row = row(unreplied, 0);
		assertEquals("有43码吗", text(row, R.id.my_consult_text));
		assertTrue(text(row, R.id.my_consult_product_name).contains("远山越野男子跑鞋"));
		click(mine, R.id.my_consult_right_tab_text);
		// The right tab has its own empty message.
		assertEquals("暂无退回咨询", text(mine, R.id.null_tip_message));
		Evaluate answered = new Evaluate();
		answered.setReply("有货");
		MyConsultAdapter rows = new MyConsultAdapter(Arrays.asList(answered, new Evaluate()), mine);
		// The view is bound first to a consult with a reply and then reused for one whose reply is
		// null, which must show empty text rather than the old reply.
		View recycled = rows.getView(0, null, unreplied); // then bound to a consult with no reply
		assertEquals("", text(rows.getView(1, recycled, unreplied), R.id.my_consult_reply));
	}
}
