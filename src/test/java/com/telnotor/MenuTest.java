/*
 * Robolectric tests of the bottom menu that every screen shares. They check which screen each tab
 * starts, which tab icon shows as pressed, how the cart badge follows the server's count, and that
 * taps on the menu now and then trim the on-device picture cache. The badge count is a static, so
 * it is reset both before and after each test to keep it from leaking into other tests. The opened
 * helper relies on getNextStartedActivity taking the latest started intent off Robolectric's
 * queue, so each call reads the intent from its own tap.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telnotor.activity.AboutActivity;
import com.telnotor.activity.MoreActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.util.Constants;
import com.telnotor.util.Utils;

/** The bottom menu on every screen: its tabs, the highlight, the cart badge and the cache trimming it runs. */
public class MenuTest extends AppTest {

	/** The cart count lives in a static, as in a newly started app. */
	@Before
	@After
	public void noCartCount() {
		Constants.shoppcartIndex = 0;
	}

	private static String opened(Activity a, int tab) {
		a.findViewById(tab).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static int imageRes(Activity a, int id) {
		// getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachTabOpensItsScreenAndTheCurrentTabIsHighlighted() throws Exception {
		// More is the current screen, so only its icon uses the pressed image.
		MoreActivity more = MoreTest.loadedMore();
		assertEquals(R.drawable.menu_more_pressed, imageRes(more, R.id.menu_more_img));
		assertTrue(imageRes(more, R.id.menu_home_img) != R.drawable.menu_home_pressed);
		more.findViewById(R.id.menu_home).performClick();
		Intent home = shadowOf(more).getNextStartedActivity();
		assertEquals(TelnotorHomeActivity.class.getName(), home.getComponent().getClassName());
		// Home is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("com.telnotor.activity.CategoryActivity", opened(more, R.id.menu_brand));
		assertEquals("com.telnotor.activity.ShoppingCartActivity", opened(more, R.id.menu_shopping_cart));
		assertEquals("com.telnotor.activity.LoginActivity", opened(more, R.id.menu_my_telnotor));
		// Tapping the current tab starts its screen again.
		assertEquals(MoreActivity.class.getName(), opened(more, R.id.menu_more));
	}

	@Test
	public void theCartBadgeShowsTheServersCountAndHidesAtZero() throws Exception {
		TelnotorHomeActivity home = home();
		TextView badge = (TextView) home.findViewById(R.id.menu_shopping_cart_productnum_text);
		assertEquals(View.GONE, badge.getVisibility());
		// The item goes in through an app call, so the home badge is never refreshed; the next
		// screen's menu reads the server's count of 2 when it is built.
		assertTrue(app().UserAdd2ShoppingCart("100000001", "40", 2));
		home.findViewById(R.id.menu_more).performClick();
		MoreActivity more = next(home);
		badge = (TextView) more.findViewById(R.id.menu_shopping_cart_productnum_text);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	/**
	 * About one tap in 25 on the menu trims the picture cache under /sdcard/telnotor2/ (a folder of
	 * this machine) to 50 MB, oldest files first.
	 */
	@Test
	public void menuTapsTrimThePictureCacheOldestFirst() throws Exception {
		File dir = new File("/sdcard/telnotor2/image");
		List<File> made = new ArrayList<File>();
		// Every missing folder between dir and its first existing ancestor is recorded, outermost
		// first, so the finally block can remove them innermost first.
		for (File d = dir; !d.exists(); d = d.getParentFile()) {
			made.add(0, d);
		}
		assertTrue(dir.mkdirs() || dir.isDirectory());
		File oldest = new File(dir, "test-oldest"), old = new File(dir, "test-old");
		// The file is named with the md5 of a picture URL on the test server's port.
		File picture = new File(dir, Utils.md5("http://127.0.0.1:" + PORT + "/pictures/test.png"));
		try {
			for (File f : new File[] { oldest, old, picture }) {
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				// Two 30 MB files plus one of 2 KB make about 60 MB, which is over the 50 MB
				// limit. Removing only the oldest file leaves about 30 MB, so the other two files
				// must survive.
				raf.setLength(f == picture ? 2048 : 30L * 1024 * 1024); // sparse: no disk taken
				raf.close();
			}
			oldest.setLastModified(946684800000L); // 2000, older than anything else there
			// This file is newer than oldest but older than picture, which keeps its current time,
			// so it comes second in the trimming order.
			old.setLastModified(978307200000L);
			AboutActivity about = start(AboutActivity.class, new Intent());
			// Trimming runs on about one tap in 25, so the chance that 1000 taps never trigger it
			// is (24/25)^1000, far below one in a billion. The loop stops as soon as oldest is
			// gone.
			for (int i = 0; i < 1000 && oldest.exists(); i++) {
				about.findViewById(R.id.menu_more).performClick();
				Thread.sleep(10);
			}
			waitFor(() -> !oldest.exists());
			// The pause lets a trim that is still running finish, so a wrongly deleted second file
			// would show up in the checks below.
			Thread.sleep(200);
			assertTrue(old.exists());
			assertTrue(picture.exists());
		} finally {
			oldest.delete();
			old.delete();
			picture.delete();
			for (int i = made.size() - 1; i >= 0; i--) {
				made.get(i).delete(); // only if empty, i.e. nothing else put there
			}
		}
		assertFalse(oldest.exists());
	}
}
