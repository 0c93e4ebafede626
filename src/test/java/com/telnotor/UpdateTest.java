/*
 * Tests of the version check and the update download against the shop's version list. A forced
 * version on home blocks the app and Back leaves it, while an optional one is offered at most once
 * in three days. More reports either the current version or the newer one. DownLoad saves the
 * package in the files folder, keeps a part after Back and resumes from it, starts over on a part
 * of the wrong size, and toasts when the file is absent. installed compares the saved package byte
 * for byte with what the shop serves, and the last test covers the exit dialog and the ad timer.
 */
package com.telnotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.telnotor.activity.DownLoad;
import com.telnotor.activity.MoreActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.util.UserPreference;

/** The update check (home and More), the download of a forced update, and leaving the app. */
public class UpdateTest extends AppTest {

	private String url() {
		// The package URL on the local shop port; the view and install intents are compared with
		// it.
		return "http://127.0.0.1:" + PORT + "/download/telnotor-2.6.apk";
	}

	/** The message of the app's latest two-button dialog while it shows, or null. */
	static String dialog2Message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog exists, it is not showing, or it lacks the two-button message view,
		// as the one-button forced-update dialog does.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialogdoublebtn_message_text);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void homeBringsTheForcedUpdateAndBackOnItLeaves() throws Exception {
		shop.addVersion("2.6", true);
		final TelnotorHomeActivity home = start(TelnotorHomeActivity.class, new Intent());
		waitFor(() -> dialogMessage() != null);
		// A forced version shows the stop-service dialog naming 2.6, and Back on that dialog
		// finishes home.
		assertEquals("您的版本已停止服务，请更新到2.6版", dialogMessage());
		ShadowDialog.getLatestDialog().onBackPressed();
		waitFor(() -> home.isFinishing());
	}

	@Test
	public void homeOffersAnOptionalUpdateAtMostOnceInThreeDays() throws Exception {
		shop.addVersion("2.6", false);
		TelnotorHomeActivity home = home();
		assertEquals("发现新版本2.6，是否更新？", dialog2Message());
		// The left button accepts, opening the package URL with an ACTION_VIEW intent.
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url()), view.getData());

		// A second home on the same day shows no update dialog.
		home();
		assertNull("asked again the same day", dialog2Message());

		// Backdating forsedata, the saved check time, by 4 days (4 × 24 × 3600 × 1000 ms) in
		// yyyy-MM-dd HH:mm:ss form makes the next home ask again.
		String fourDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L));
		UserPreference.save("forsedata", fourDaysAgo);
		home();
		assertEquals("发现新版本2.6，是否更新？", dialog2Message());
	}

	@Test
	public void moreCheckSaysCurrentOrOffersTheNewerVersion() throws Exception {
		MoreActivity more = start(MoreActivity.class, new Intent());
		// More loads its list before the check button is used.
		waitFor(() -> count(more, R.id.our_now_list) > 0);
		// The first check's progress is cancelled; the second toasts 当前版本已是最新版本 because the shop
		// has no newer version yet.
		more.findViewById(R.id.more_check).performClick();
		cancelProgress(); // while the pictures load: their results and later checks still arrive
		more.findViewById(R.id.more_check).performClick();
		waitFor(() -> "当前版本已是最新版本".equals(toastText()));

		shop.addVersion("2.6", false);
		more.findViewById(R.id.more_check).performClick();
		waitFor(() -> dialog2Message() != null);
		assertEquals("发现新版本2.6，是否更新？", dialog2Message());
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url()), view.getData());
	}

	/** Waits for the install intent of a download and checks that the saved package is the server's file. */
	private Intent installed(final DownLoad dl) throws Exception {
		final Intent[] install = new Intent[1];
		// The intent is stored inside the condition, so the one the poll found is kept.
		waitFor(() -> (install[0] = shadowOf(dl).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		byte[] served;
		// The expected bytes are fetched straight from the shop over HTTP and compared with the
		// saved file.
		InputStream in = new URL(url()).openStream();
		try {
			served = in.readAllBytes();
		} finally {
			in.close();
		}
		assertArrayEquals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// The package is saved as telnotor.apk in the app's files folder.
		assertEquals(new File(dl.getFilesDir(), "telnotor.apk").getPath(), install[0].getData().getPath());
		// The bar ends at 100, the label at 100%, and the screen is finished.
		assertEquals(100, ((ProgressBar) dl.findViewById(R.id.update_bar)).getProgress());
		assertEquals("100%", ((TextView) dl.findViewById(R.id.updateid)).getText().toString());
		assertTrue(dl.isFinishing());
		return install[0];
	}

	@Test
	public void forcedUpdateDownloadsTheServersFileAndSendsTheInstallIntent() throws Exception {
		shop.addVersion("2.6", true);
		TelnotorHomeActivity home = start(TelnotorHomeActivity.class, new Intent());
		waitFor(() -> dialogMessage() != null);
		// OK on the forced dialog finishes home and starts DownLoad with the URL in its updateUrl
		// extra.
		clickInDialog(R.id.dialog_btn);
		assertTrue(home.isFinishing());
		DownLoad dl = next(home);
		assertEquals(url(), dl.getIntent().getStringExtra("updateUrl"));
		installed(dl);
	}

	@Test
	public void backStopsTheDownloadAndTheNextStartResumesIt() throws Exception {
		shop.addVersion("2.6", true);
		Intent intent = new Intent().putExtra("updateUrl", url());
		final DownLoad dl = start(DownLoad.class, intent);
		// Back is pressed only after some bytes have arrived, so a part exists to keep.
		waitFor(() -> ((ProgressBar) dl.findViewById(R.id.update_bar)).getProgress() > 0);
		pressBack(dl);
		assertTrue(dl.isFinishing());
		((Thread) ReflectionHelpers.getField(dl, "thread")).join(10000);
		waitFor(() -> true);
		assertNull("installed after Back", shadowOf(dl).getNextStartedActivity());
		// The part file telnotor.temp keeps between 1 and 4095 bytes.
		long part = new File(dl.getFilesDir(), "telnotor.temp").length();
		assertTrue("kept " + part, part > 0 && part < 4096);

		// A new start resumes from the part, installs the full file and removes telnotor.temp.
		DownLoad again = start(DownLoad.class, intent);
		installed(again);
		assertFalse(new File(dl.getFilesDir(), "telnotor.temp").exists());

		// a part of a file of another size (the server's file has changed) is dropped, not resumed
		Files.write(new File(dl.getFilesDir(), "telnotor.temp").toPath(), new byte[100]);
		// filesize is set to match the 100-byte part, so only the server's different size can show
		// the mismatch; installed still demands the exact served bytes.
		UserPreference.save("filesize", 100);
		installed(start(DownLoad.class, intent));
	}

	@Test
	public void aDownloadTheServerDoesNotHaveSaysNetworkError() throws Exception {
		// Without addVersion the shop has no file at this URL, so DownLoad toasts 网络异常 and sends
		// no install intent.
		DownLoad dl = start(DownLoad.class, new Intent().putExtra("updateUrl", url()));
		waitFor(() -> "网络异常".equals(toastText()));
		assertNull(shadowOf(dl).getNextStartedActivity());
	}

	@Test
	public void backOnHomeAsksAndOkLeaves() throws Exception {
		TelnotorHomeActivity home = home();
		// The home ad timer, read by reflection before leaving.
		final Timer ads = ReflectionHelpers.getField(home, "timer");
		pressBack(home);
		assertEquals("确定要退出吗？", dialog2Message());
		// The right button cancels and home stays; the left one confirms and finishes home.
		clickInDialog(R.id.dialogdoublebtn_right_btn);
		assertFalse(home.isFinishing());
		pressBack(home);
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		assertTrue(home.isFinishing());
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so the throw
		// shows leaving home stopped the ad timer.
		assertThrows("the ad timer still runs", IllegalStateException.class, () -> ads.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}
}
