package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.telnotor.activity.FindPasswordActivity;
import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.ModifyPasswordActivity;
import com.telnotor.activity.MyTelnotorActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.RegisterActivity;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.Utils;

/** Log in, register, find and modify the password, log out, and the my-centre screen. */
public class AccountTest extends AppTest {
	static final String NAME = "13800000000", PASSWORD = "123456";

	/** The app's own calls, in the app's session. */
	static TelnotorMessage app() {
		return new TelnotorMessage(RuntimeEnvironment.getApplication());
	}

	static void logIn() {
		assertTrue(app().login(NAME, PASSWORD));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the dialog of the app says message. */
	static void dialogSays(String message) throws Exception {
		waitFor(() -> message.equals(dialogMessage()));
	}

	/** Waits until a starts a screen and returns its intent (left for next()). */
	static Intent started(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void logInFromTheMenuChecksTheFieldsAndOpensMyCentre() throws Exception {
		Activity home = start(TelnotorHomeActivity.class, new Intent());
		click(home, R.id.menu_my_telnotor);
		LoginActivity login = next(home);
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.login_name_empty_str), dialogMessage());
		type(login, R.id.login_phone_edit, NAME);
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.login_password_empty_str), dialogMessage());
		type(login, R.id.login_password_edit, "wrong");
		click(login, R.id.login_btn);
		dialogSays("用户名或密码错误");
		type(login, R.id.login_password_edit, PASSWORD);
		click(login, R.id.login_btn);
		assertEquals("MyTelnotorActivity", screen(started(login)));
		assertTrue(Utils.isLogin());
		assertEquals(NAME, TelnotorSession.Instance().getLoginName());
	}

	@Test
	public void registerChecksTheFormAndTheServerThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_register_btn);
		RegisterActivity reg = next(login);
		type(reg, R.id.register_phone_edit, "12345");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.find_password_wrong_str), dialogMessage());
		type(reg, R.id.register_phone_edit, NAME);
		type(reg, R.id.register_password_edit, "ab");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.register_passwordlength_str), dialogMessage());
		type(reg, R.id.register_password_edit, "secret");
		type(reg, R.id.register_password_confirm_edit, "secreT");
		click(reg, R.id.register_text);
		assertEquals(reg.getString(R.string.modifypassword_different_pass_str), dialogMessage());
		type(reg, R.id.register_password_confirm_edit, "secret");
		click(reg, R.id.register_text);
		dialogSays("该用户已注册");
		type(reg, R.id.register_phone_edit, "new@example.com");
		click(reg, R.id.register_text);
		assertEquals("MyTelnotorActivity", screen(started(reg)));
		assertTrue(Utils.isLogin());
		assertTrue(app().login("new@example.com", "secret"));
	}

	@Test
	public void findPasswordGivesTheServersAnswer() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_find_password_btn);
		FindPasswordActivity find = next(login);
		type(find, R.id.findpassword_phone_edit, "13900000000");
		click(find, R.id.findpassword_password_text);
		dialogSays("该用户不存在");
		type(find, R.id.findpassword_phone_edit, NAME);
		click(find, R.id.findpassword_password_text);
		dialogSays("密码已经发送到你的手机，请注意查收!");
	}

	@Test
	public void modifyPasswordThenOnlyTheNewOneLogsInAndLogOutGoesHome() throws Exception {
		logIn();
		MyTelnotorActivity centre = start(MyTelnotorActivity.class, new Intent());
		ListView rows = (ListView) centre.findViewById(R.id.myletao_list);
		rows.performItemClick(null, 5, 5);
		ModifyPasswordActivity modify = next(centre);
		type(modify, R.id.modifypassword_originalpass_edit, "000000");
		type(modify, R.id.modifypassword_newpass_edit, "654321");
		type(modify, R.id.modifypassword_newpassconfirm_edit, "654321");
		click(modify, R.id.modifypassword_submit_text);
		dialogSays("原密码错误");
		type(modify, R.id.modifypassword_originalpass_edit, PASSWORD);
		click(modify, R.id.modifypassword_submit_text);
		started(modify);
		centre = next(modify);
		assertEquals(modify.getString(R.string.modify_success_message), toastText());
		assertFalse(app().login(NAME, PASSWORD));
		assertTrue(app().login(NAME, "654321"));
		click(centre, R.id.myletao_logout_btn);
		assertEquals("TelnotorHomeActivity", screen(started(centre)));
		assertFalse(Utils.isLogin());
		assertEquals(centre.getString(R.string.logout_success_message), toastText());
	}
}
