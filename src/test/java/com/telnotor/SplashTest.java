/*
 * With the shop stopped, the splash shows the network error dialog and, after three seconds of
 * main-looper time, has started no screen and still shows that dialog.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import com.telnotor.activity.SplashActivity;

public class SplashTest extends AppTest {

	@Test
	public void withoutServerTheSplashShowsTheNetworkError() throws Exception {
		shop.stop();
		SplashActivity splash = start(SplashActivity.class, new Intent());
		assertEquals("网络错误，请重新启动软件", dialogMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull("home opened without a session", shadowOf(splash).getNextStartedActivity());
		assertEquals("网络错误，请重新启动软件", dialogMessage());
	}
}
