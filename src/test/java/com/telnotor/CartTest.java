/*
 * Robolectric tests of the shopping cart: adding a product from its detail page, favouriting it,
 * listing and deleting cart rows, and adding a free gift. The helpers build on each other. detail
 * opens a product and waits for its data, addToCart uses that page to add the product in its first
 * size, and cart opens the cart from any screen's bottom menu. The badge count is a static that
 * outlives each test, so it is reset to zero before every one.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.ProductDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.ShoppingCartActivity;
import com.telnotor.activity.ShoppingGiftActivity;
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
				// A non-empty title means the product data has arrived; tapping the cart button
				// before that could act on an empty page.
				return text(a, R.id.productdetail_title_text).length() > 0;
			}
		});
		return a;
	}

	/** Puts pid into the cart from its detail page, in its first size. */
	static ProductDetailActivity addToCart(String pid) throws Exception {
		ProductDetailActivity a = detail(pid);
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		// Tapping the cart button brings up a size chooser, and entry 0 is the first size.
		choose(0);
		toast("已成功加入购物车");
		return a;
	}

	@Test
	public void addToCartAsksTheSizeFirstThenRaisesTheBadge() throws Exception {
		final ProductDetailActivity a = detail("100000001");
		View badge = a.findViewById(R.id.menu_shopping_cart_productnum_text);
		// The badge stays hidden while the count is zero, which the reset before each test
		// guarantees.
		assertEquals(View.GONE, badge.getVisibility());
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		// Entry 2 is the third size; for this product the test server makes that size 41, as the
		// next check shows.
		choose(2);
		toast("已成功加入购物车");
		assertEquals("41", text(a, R.id.productdetail_size_text));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
		// Once a size is chosen, a second tap adds again with no chooser, so the toast comes
		// straight away and the badge moves from 1 to 2.
		a.findViewById(R.id.productdetail_incart_btn).performClick();
		toast("已成功加入购物车");
		assertEquals("2", ((TextView) badge).getText().toString());
	}

	@Test
	public void favouriteNeedsLoginAndTheServerKeepsIt() throws Exception {
		ProductDetailActivity a = detail("100000003");
		a.findViewById(R.id.productdetail_favorite_btn).performClick();
		// The first tap is made while logged out, so it opens the login screen instead of
		// favouriting.
		logIn((LoginActivity) next(a));
		a.findViewById(R.id.productdetail_favorite_btn).performClick();
		toast("收藏成功");
		// A successful favourite disables the button on this page.
		assertTrue(!a.findViewById(R.id.productdetail_favorite_btn).isEnabled());
		// A fresh page for the same product starts with the button enabled, and only the server
		// can tell it the product is already a favourite.
		final ProductDetailActivity again = detail("100000003");
		again.findViewById(R.id.productdetail_favorite_btn).performClick();
		dialogSays("您已收藏过该商品");
	}

	/** Opens the cart from the bottom menu of a with the cart as the server holds it. */
	static ShoppingCartActivity cart(Activity a) throws Exception {
		a.findViewById(R.id.menu_shopping_cart).performClick();
		final ShoppingCartActivity cart = next(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only once rows exist, so this helper suits non-empty carts only.
				return adapterCount(cart, R.id.shoppingcart_list) > 0;
			}
		});
		return cart;
	}

	/** Confirms the app's two-button dialog. */
	static void confirm() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// In the app's confirm dialogs, the left button is the one that goes ahead.
		d.findViewById(R.id.dialogdoublebtn_left_btn).performClick();
	}

	@Test
	public void cartShowsSummaryProductsAndGiftsOpensAndDeletes() throws Exception {
		addToCart("100000001");
		// Each product is added in its first size, so the cart holds two rows in the order they
		// were added.
		final ShoppingCartActivity cart = cart(addToCart("100000003"));
		assertEquals(2, adapterCount(cart, R.id.shoppingcart_list));
		// The gift row comes from the server for this cart's contents.
		assertEquals(1, adapterCount(cart, R.id.shoppingcart_gift));
		AdapterView<?> info = (AdapterView<?>) cart.findViewById(R.id.shoppingcart_info_list);
		// The summary list has two rows, and the value of the second one must contain 698 for
		// these two products.
		assertEquals(2, info.getAdapter().getCount());
		assertTrue(((TextView) info.getAdapter().getView(1, null, info)
				.findViewById(R.id.shoppingcart_info_value_text)).getText().toString().contains("698"));
		// Row 1 is the second product added, so its detail page must get that pid.
		click(cart, R.id.shoppingcart_list, 1);
		ProductDetailActivity opened = next(cart);
		assertEquals("100000003", opened.getIntent().getStringExtra("pid"));

		shownRow(cart, R.id.shoppingcart_list, 0).findViewById(R.id.productshoppingcart_del_btn).performClick();
		confirm();
		toast("删除成功");
		assertEquals(1, adapterCount(cart, R.id.shoppingcart_list));
		// Deleting one of two rows drops the menu badge from 2 to 1.
		assertEquals("1", text(cart, R.id.menu_shopping_cart_productnum_text));

		// A long press is a second way to delete, and it returns true only when a listener handled
		// it.
		assertTrue(shownRow(cart, R.id.shoppingcart_list, 0).performLongClick());
		confirm();
		toast("删除成功");
		assertEquals(View.VISIBLE, cart.findViewById(R.id.null_message).getVisibility());
		assertEquals("抱歉，购物车暂无商品", text(cart, R.id.null_tip_message));
		// Neither delete starts any screen; the empty cart shows its message in place.
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	/** A delete the server never answers keeps the cart, whose rows still open their products. */
	@Test
	public void aFailedDeleteKeepsTheCart() throws Exception {
		ShoppingCartActivity cart = cart(addToCart("100000001"));
		// With the test server stopped, the delete request fails, the error dialog waited for
		// below appears, and the row is kept.
		shop.stop();
		shownRow(cart, R.id.shoppingcart_list, 0).findViewById(R.id.productshoppingcart_del_btn).performClick();
		confirm();
		waitFor(() -> dialogMessage() != null);
		click(cart, R.id.shoppingcart_list, 0);
		assertEquals("100000001", shadowOf(cart).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void aFreeGiftGoesIntoTheCart() throws Exception {
		final ShoppingCartActivity cart = cart(addToCart("100000003"));
		click(cart, R.id.shoppingcart_gift, 0);
		// Peeking leaves the intent queued for next, and the request intent is kept so the result
		// can be delivered later.
		Intent asked = shadowOf(cart).peekNextStartedActivityForResult().intent;
		final ShoppingGiftActivity gifts = next(cart);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapterCount(gifts, R.id.shoping_gift_activity_list) == 2;
			}
		});
		shownRow(gifts, R.id.shoping_gift_activity_list, 1).findViewById(R.id.productshoppingcart_del_gift_btn).performClick();
		// The gift also asks for a size, and the first one is taken.
		choose(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Adding the gift finishes the gift screen.
				return gifts.isFinishing();
			}
		});
		// The gift screen's result code and data are handed to the cart by hand against the
		// original request; the cart then reloads and shows the gift as its second row.
		shadowOf(cart).receiveResult(asked,
				shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapterCount(cart, R.id.shoppingcart_list) == 2;
			}
		});
		assertEquals("运动毛巾", ((TextView) shownRow(cart, R.id.shoppingcart_list, 1)
				.findViewById(R.id.productshoppingcart_title_text)).getText().toString());
	}
}
