package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.telnotor.activity.R;
import com.telnotor.activity.SplashActivity;
import com.telnotor.activity.TelnotorHomeActivity;

public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheDeviceAndHomeShowsTheServersEntries() throws Exception {
		Activity splash = start(SplashActivity.class, new Intent());
		assertNotNull(shop.lastIssuedSession());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final TelnotorHomeActivity home = next(splash);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) home.findViewById(R.id.brand_telnotor)).getCount() > 0;
			}
		});
		assertEquals(shop.lastIssuedSession(), shop.lastSentSession());
		assertEquals("男鞋", ((TextView) home.findViewById(R.id.category1)).getText().toString());
		assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.home_ad_gallery)).getCount());
	}
}
