package com.telnotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.stub.ShopServer;
import com.telnotor.util.UserPreference;

/** Runs the app's own screens under Robolectric, with api.host on a port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final int PORT = freePort();
	static {
		System.setProperty("api.host", "http://127.0.0.1:" + PORT);
	}

	private static int freePort() {
		try {
			ServerSocket s = new ServerSocket(0);
			int port = s.getLocalPort();
			s.close();
			return port;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The shop stand-in, new for each test. */
	protected ShopServer shop;

	/** A phone on Wi-Fi, a new app session and preferences (the app keeps them in statics), and the shop. */
	@Before
	public void phoneOnWifi() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as a phone names it
		shadowOf(cm).setActiveNetworkInfo(wifi);
		Field f = TelnotorSession.class.getDeclaredField("telnotorSession");
		f.setAccessible(true);
		f.set(null, null);
		f = UserPreference.class.getDeclaredField("preference");
		f.setAccessible(true);
		f.set(null, null);
		shop = new ShopServer(PORT);
		shop.start();
	}

	/** Restarts the shop on a copy of its catalogue without the lines that match regex. */
	protected void shopWithout(String regex) throws Exception {
		Path copy = Files.createTempFile("catalogue", ".txt");
		copy.toFile().deleteOnExit();
		List<String> lines = Files.readAllLines(Paths.get(ShopServer.DEFAULT_CATALOGUE));
		lines.removeIf(l -> l.matches(regex));
		Files.write(copy, lines);
		shop.stop();
		shop = new ShopServer(PORT, copy.toString());
		shop.start();
	}

	@After
	public void stopShop() {
		shop.stop();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// with a card the app keeps its session file and response cache under the machine's /sdcard
			delete(new File("/sdcard/telnotor2/temp"));
			delete(new File("/sdcard/letao2"));
			new File("/sdcard/telnotor2").delete(); // only if empty
			new File("/sdcard").delete();
		}
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that from started last, with its intent, as the app would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Lets the main looper run until cond holds (the app's network calls run on real threads). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame: layout runs as on a phone
			if (cond.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The text of the latest toast (ToastUtils shows a TextView, others a plain toast). */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** The message of the app's latest ToastUtils dialog, or null. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView t = (TextView) d.findViewById(R.id.dialog_message_text);
		return t == null ? null : t.getText().toString();
	}

	/** The seed user of the shop stand-in. */
	protected static final String NAME = "13800000000", PASSWORD = "123456";

	/** The app's own calls, in the app's session. */
	protected static TelnotorMessage app() {
		return new TelnotorMessage(RuntimeEnvironment.getApplication());
	}

	/** Logs the seed user in through the app's own call. */
	protected static void logIn() {
		assertTrue(app().login(NAME, PASSWORD));
	}

	/** Logs the seed user in on a login screen the app opened, and waits until it closes. */
	protected static void logIn(LoginActivity login) throws Exception {
		type(login, R.id.login_phone_edit, NAME);
		type(login, R.id.login_password_edit, PASSWORD);
		click(login, R.id.login_btn);
		waitFor(() -> login.isFinishing());
	}

	/** The home screen with the server's entries in place. */
	protected static TelnotorHomeActivity home() throws Exception {
		TelnotorHomeActivity home = start(TelnotorHomeActivity.class, new Intent());
		waitFor(() -> count(home, R.id.brand_telnotor) > 0);
		return home;
	}

	/** The text of the TextView id of a screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView id inside a view. */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Puts text into the field id. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view id. */
	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The count the adapter view id shows, 0 before it has an adapter. */
	protected static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v.getAdapter() == null ? 0 : v.getCount();
	}

	/** The count of the adapter of the list id, 0 before it has one. */
	protected static int adapterCount(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row the list shows at position (laid out as the list draws it). */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The shown row i of the list id. */
	protected static View shownRow(Activity a, int id, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ((AdapterView<?>) a.findViewById(id)).getChildAt(i);
	}

	/** Taps the shown row i of the list id. */
	protected static void click(Activity a, int id, int i) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		list.performItemClick(shownRow(a, id, i), i, i);
	}

	/** Taps the entry at position of an adapter view, with the view its adapter makes for it. */
	protected static void tap(AdapterView<?> v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	/** Picks item i of the single-choice dialog showing now. */
	protected static void choose(int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		shadowOf(d).clickOnItem(i);
	}

	/** Clicks the view id of the latest dialog. */
	protected static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Presses Back on the app's latest progress dialog, which cancels its request. */
	protected static void cancelProgress() {
		ShadowDialog.getLatestDialog().onBackPressed();
	}

	/** Waits until the dialog of the app says message. */
	protected static void dialogSays(String message) throws Exception {
		waitFor(() -> message.equals(dialogMessage()));
	}

	/** Waits for the toast with this text, then forgets it. */
	protected static void toast(String text) throws Exception {
		waitFor(() -> text.equals(toastText()));
		ShadowToast.reset();
	}

	/** Presses and releases the Back key on a screen. */
	protected static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
