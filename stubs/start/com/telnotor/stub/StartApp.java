/*
 * Starts the app the way it runs here (not a test): the shop stand-in on 127.0.0.1, the Robolectric
 * device as a phone on Wi-Fi, SplashActivity registering the device and opening the home screen.
 * It prints what the home screen shows and saves a picture of it as target/home.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.telnotor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.telnotor.AppTest;
import com.telnotor.activity.R;
import com.telnotor.activity.SplashActivity;
import com.telnotor.activity.TelnotorHomeActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Shop stand-in on http://127.0.0.1:" + shop.getPort());
		Activity splash = start(SplashActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the splash shows for 2 s
		final TelnotorHomeActivity home = next(splash);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) home.findViewById(R.id.brand_telnotor)).getCount() > 0;
			}
		});
		Thread.sleep(2000); // the pictures come one after another
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		View root = home.getWindow().getDecorView();
		System.out.println("The home screen shows:");
		print(root, "  ");
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/home.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of the home screen: target/home.png");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			System.out.println(indent + view.getClass().getSimpleName() + " with " + ((AdapterView<?>) view).getCount() + " entries");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
