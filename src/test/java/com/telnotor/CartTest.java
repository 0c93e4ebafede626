package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.ProductDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.util.Constants;

public class CartTest extends AppTest {

	/** The cart badge count lives in a static of the app. */
	@Before
	public void emptyBadge() {
		Constants.shoppcartIndex = 0;
	}

	/** Opens the detail page of pid and waits until it has loaded. */
	static ProductDetailActivity detail(String pid) throws Exception {
		final ProductDetailActivity a = start(ProductDetailActivity.class,
				new Intent().putExtra("pid", pid));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.productdetail_title_text).length() > 0;
			}
		});
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks item i of the single-choice dialog showing now. */
	static void choose(int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		shadowOf(d).clickOnItem(i);
	}

	/** Waits for the toast with this text. */
	static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toastText());
			}
		});
		ShadowToast.reset();
	}

	/** Puts pid into the cart from its detail page, in its first size. */
	static ProductDetailActivity addToCart(String pid) throws Exception {
		ProductDetailActivity a = detail(pid);
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		choose(0);
		toast("已成功加入购物车");
		return a;
	}

	/** Logs in with the seed account on a login screen the app opened. */
	static void logIn(final LoginActivity login) throws Exception {
		((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	@Test
	public void addToCartAsksTheSizeFirstThenRaisesTheBadge() throws Exception {
		final ProductDetailActivity a = detail("100000001");
		View badge = a.findViewById(R.id.menu_shopping_cart_productnum_text);
		assertEquals(View.GONE, badge.getVisibility());
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		choose(2);
		toast("已成功加入购物车");
		assertEquals("41", text(a, R.id.productdetail_size_text));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		toast("已成功加入购物车");
		assertEquals("2", ((TextView) badge).getText().toString());
	}

	@Test
	public void favouriteNeedsLoginAndTheServerKeepsIt() throws Exception {
		ProductDetailActivity a = detail("100000003");
		a.findViewById(R.id.productdetail_favorite_btn).performClick();
		logIn((LoginActivity) next(a));
		a.findViewById(R.id.productdetail_favorite_btn).performClick();
		toast("收藏成功");
		assertTrue(!a.findViewById(R.id.productdetail_favorite_btn).isEnabled());
		final ProductDetailActivity again = detail("100000003");
		again.findViewById(R.id.productdetail_favorite_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您已收藏过该商品".equals(dialogMessage());
			}
		});
	}
}
