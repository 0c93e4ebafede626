/*
 * Startup tests. The splash gets a session from the shop and opens home, which shows the server's
 * categories and ads. Home still loads on mobile data that has no extra info. With a card mounted,
 * the home page is cached and read back when the shop is down or the phone is offline. A home with
 * one category ad leaves the second ad slot inert.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.telnotor.activity.ProductChooseActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.SplashActivity;
import com.telnotor.activity.TelnotorHomeActivity;

public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheDeviceAndHomeShowsTheServersEntries() throws Exception {
		Activity splash = start(SplashActivity.class, new Intent());
		// The shop has issued a session by the time the splash has started.
		assertNotNull(shop.lastIssuedSession());
		// Two seconds of looper time let the splash move on to home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TelnotorHomeActivity home = next(splash);
		waitFor(() -> count(home, R.id.brand_telnotor) > 0);
		// Later requests from home send the same session the shop issued.
		assertEquals(shop.lastIssuedSession(), shop.lastSentSession());
		assertEquals("男鞋", text(home, R.id.category1));
		// The home gallery holds the server's three ads.
		assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.home_ad_gallery)).getCount());
	}

	@Test
	public void onMobileDataWithoutExtraInfoHomeShowsTheServersEntries() throws Exception {
		// A connected mobile network whose extra info is left unset.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE"); // no extra info (APN name)
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		// The test checks only that home() completes on this network.
		home();
	}

	/** With a card the home page is cached; it is read back when the shop is down or the phone offline. */
	@Test
	public void homePageComesFromTheCacheWhenTheShopIsDownOrThePhoneOffline() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// The first call, with the shop up, fills the cache; the second reads it with the shop
		// stopped, the third with no active network.
		assertEquals("男鞋", app().sendHomePage().getCategorys().get(0).getName());
		shop.stop();
		assertEquals("男鞋", app().sendHomePage().getCategorys().get(0).getName());
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("男鞋", app().sendHomePage().getCategorys().get(0).getName());
	}

	@Test
	public void homeWithOneCategoryAdLeavesTheSecondSlotEmpty() throws Exception {
		// The negative lookahead drops every home item except 运动专区, so home has one category ad
		// and no brands.
		shopWithout("entry\\|home\\|item\\|(?!运动专区).*"); // one home item: one category ad, no brands
		TelnotorHomeActivity home = start(TelnotorHomeActivity.class, new Intent());
		waitFor(() -> "男鞋".equals(text(home, R.id.category1)));
		// Slot 2 has no ad, so its click starts nothing, while slot 1 opens ProductChooseActivity.
		click(home, R.id.cate_ad2);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.cate_ad1);
		assertEquals(ProductChooseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
