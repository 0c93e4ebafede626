package com.telnotor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import com.telnotor.activity.SplashActivity;

public class SplashTest extends AppTest {

	@Test
	public void withoutServerTheSplashShowsTheNetworkError() throws Exception {
		shop.stop();
		start(SplashActivity.class, new Intent());
		assertEquals("网络错误，请重新启动软件", dialogMessage());
	}
}
