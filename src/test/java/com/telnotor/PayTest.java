/*
 * Robolectric tests of checkout. They fill the cart through CartTest helpers, then drive the guest
 * pay screen or the member pay screen through form checks and the delivery, time, payment and
 * coupon choices. Submitted orders are followed to the confirmation, the order list and the order
 * detail. Small static helpers read summary rows, tap a button and pick a chooser item, and run a
 * screen opened for a result through forResult, which hands that screen's result code and intent
 * back to its opener. The two static paid flags and the cart counter are reset around every test,
 * and the card's telnotor2 folder is emptied and removed after each one.
 */
package com.telnotor;

import static com.telnotor.CartTest.addToCart;
import static com.telnotor.CartTest.cart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.telnotor.activity.ConfirmOrderActivity;
import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.PayUserActivity;
import com.telnotor.activity.PayActivity;
import com.telnotor.activity.PayAddressActivity;
import com.telnotor.activity.OrderDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.pay.PayUtil;
import com.telnotor.uppay.UPayUtil;
import com.telnotor.util.Constants;

/**
 * Helpers such as start, next, waitFor, type, toast, choose and the dialog checks are inherited
 * from AppTest.
 */
public class PayTest extends AppTest {

	/** A mounted card with room, where the app keeps its copy of res/raw/addr. */
	@Before
	public void emptyBadge() {
		// The counter is static, so it would carry over from earlier tests; zeroing it lets the
		// order test assert 0 after submit on its own terms.
		Constants.shoppcartIndex = 0;
	}

	/** Mounts a card with room only while the address pickers read res/raw/addr, as the app copies it there. */
	static void card(boolean mounted) {
		// A false argument reports the card as removed, so the app sees a card only between the
		// card(true) and card(false) calls around the pickers.
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		// Registers 10000 total, free and available blocks for the card directory, so a free-space
		// check on it finds room; this is done for both states.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
	}

	@After
	public void unpaid() {
		// The tests set these static flags to true to make the next pay click succeed; clearing
		// them keeps later tests unpaid.
		PayUtil.paid = false;
		UPayUtil.paid = false;
	}

	@After
	public void cleanCard() {
		// Removes what the pickers left on the card, one level deep.
		File dir = new File(Environment.getExternalStorageDirectory(), "telnotor2");
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is absent; the loop guard covers that, and the
		// files go first because delete fails on a non-empty folder.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	/** Line i of a price summary list, as "name value". */
	static String line(Activity a, int list, int i) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(list);
		View v = row(l, i);
		// Title and value are joined with no separator, so each asserted string, such as
		// 应付总额：￥309.00, is exactly title text plus value text.
		return ((TextView) v.findViewById(R.id.shoppingcart_info_title_text)).getText().toString()
				+ ((TextView) v.findViewById(R.id.shoppingcart_info_value_text)).getText();
	}

	/** Waits until the summary list has n lines. */
	static void lines(final Activity a, final int list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must be exactly n: 4 lines without a coupon and 5 with one, so a
				// shorter or a longer list keeps the wait going.
				return adapterCount(a, list) == n;
			}
		});
	}

	/** Puts pid into the cart and goes to the checkout from the cart's pay button. */
	static <T extends Activity> T checkout(String pid) throws Exception {
		// The generic return lets a caller assign the next screen as PayActivity for a guest or
		// PayUserActivity for a member without a cast.
		Activity cart = cart(addToCart(pid));
		cart.findViewById(R.id.shoppingcart_pay_btn).performClick();
		return next(cart);
	}

	static void tap(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		// item is a position in the chooser the button opens, e.g. 1 for the second delivery way.
		choose(item);
	}

	/** Fills the guest's name, phone and address, and picks 北京 北京市 and an area. */
	static void consignee(PayActivity pay) {
		type(pay, R.id.pay_address_name_edit, "王五");
		type(pay, R.id.pay_address_phone_edit, "13900000000");
		type(pay, R.id.pay_address_edit, "长安街1号");
		// The card stays mounted only for the three picks and is removed again after the area
		// pick.
		card(true);
		tap(pay, R.id.pay_address_province_btn, 0);
		tap(pay, R.id.pay_address_city_btn, 0);
		// Area position 2 is the one the form test later reads back as 朝阳区.
		tap(pay, R.id.pay_address_area_btn, 2);
		card(false);
	}

	/** A guest order of 100000001 paid by payment way i (0 on delivery, 1 id 28, 2 id 43). */
	static ConfirmOrderActivity guestOrder(int payment) throws Exception {
		PayActivity pay = checkout("100000001");
		// The first quote's four summary lines must be in before the form is touched.
		lines(pay, R.id.pay_info_list, 4);
		consignee(pay);
		tap(pay, R.id.pay_delivery_btn, 0);
		// Choosing a delivery way requotes, so this waits again for the four lines before the time
		// and payment picks.
		lines(pay, R.id.pay_info_list, 4);
		tap(pay, R.id.pay_delivery_time_btn, 0);
		tap(pay, R.id.pay_mode_btn, payment);
		pay.findViewById(R.id.pay_submit_btn).performClick();
		final Activity p = pay;
		// The pay screen finishes once the order is made; only then is the confirmation the next
		// started screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return p.isFinishing();
			}
		});
		return next(pay);
	}

	@Test
	public void guestCheckoutChecksTheFormAndRepricesTheOrder() throws Exception {
		final PayActivity pay = checkout("100000001");
		lines(pay, R.id.pay_info_list, 4);
		// Position 3 of the four lines holds the total, 309.00 for product 100000001 before any
		// choice.
		assertEquals("应付总额：￥309.00", line(pay, R.id.pay_info_list, 3));
		View submit = pay.findViewById(R.id.pay_submit_btn);
		// Each submit stops at the first missing field, in this order: name, phone, delivery way,
		// delivery time, payment way, each with its own toast.
		submit.performClick();
		toast("请填写收货人姓名");
		type(pay, R.id.pay_address_name_edit, "王五");
		submit.performClick();
		toast("请填写收货人电话");
		consignee(pay);
		assertEquals("朝阳区", text(pay, R.id.pay_address_area_btn));
		submit.performClick();
		toast("请选择送货方式");

		tap(pay, R.id.pay_delivery_btn, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return line(pay, R.id.pay_info_list, 3).equals("应付总额：￥319.00");
			}
		});
		assertEquals("特快专递", text(pay, R.id.pay_delivery_text));
		submit.performClick();
		toast("请选择送货时间");
		tap(pay, R.id.pay_delivery_time_btn, 0);
		submit.performClick();
		toast("请选择支付方式");
		// The way-0 quote's progress is cancelled and way 1 is then chosen again, so the coupon
		// steps below run on a fresh quote.
		tap(pay, R.id.pay_delivery_btn, 0);
		cancelProgress(); // later quotes still arrive
		tap(pay, R.id.pay_delivery_btn, 1);

		// The invalid code CPN99 is refused with 优惠券无效.
		useCode(pay, "CPN99");
		dialogSays("优惠券无效");
		clickInDialog(R.id.dialog_btn);
		// Changing the delivery way while CPN99 is held brings the same refusal back, so the held
		// code is checked again with each new quote.
		tap(pay, R.id.pay_delivery_btn, 0);
		dialogSays("优惠券无效");
		clickInDialog(R.id.dialog_btn);
		// A null code drops the held code, and the total returns to 309.00 for way 0.
		useCode(pay, null);
		waitFor(() -> line(pay, R.id.pay_info_list, 3).equals("应付总额：￥309.00"));
		// CPN10 inserts a coupon line at position 3 and moves the total to position 4: 309.00 -
		// 10.00 = 299.00.
		useCode(pay, "CPN10");
		lines(pay, R.id.pay_info_list, 5);
		assertEquals("优惠券：-￥10.00", line(pay, R.id.pay_info_list, 3));
		assertEquals("应付总额：￥299.00", line(pay, R.id.pay_info_list, 4));
		// The empty-coupon row then shows the held code as NO.CPN10.
		assertEquals("NO.CPN10", text(pay, R.id.pay_nullcoupon_text));
	}

	/** Taps the coupon row and enters code in the screen it opens (which cancels a held code instead). */
	static void useCode(PayActivity pay, String code) throws Exception {
		// clicking only wraps the tap; forResult performs it, runs enter on the opened screen and
		// delivers that screen's result back to pay.
		forResult(pay, clicking(pay, R.id.pay_nullcoupon_layout), enter(code));
	}

	/** Types code in the coupon screen and presses its button. */
	static Step enter(final String code) {
		return new Step() {
			public void on(Activity add) {
				type(add, R.id.addcoupon_inputcoupon_edit, code);
				add.findViewById(R.id.addcoupon_btn).performClick();
			}
		};
	}

	/** Opens the member's coupon list from pay, adds code there, and picks row i of the n rows then shown. */
	static void addAndPick(PayUserActivity pay, final String code, final int n, final int i) throws Exception {
		// Two forResult calls are nested: the add screen's result reaches the coupon list before a
		// row is picked, and the list's result then reaches pay.
		forResult(pay, clicking(pay, R.id.payuser_nullcoupon_layout), new Step() {
			public void on(Activity coupons) throws Exception {
				forResult(coupons, clicking(coupons, R.id.mycoupon_addcoupon_btn), enter(code));
				// n counts the rows after the add, e.g. 2 after CPN20 and 3 after CPN50 in the
				// member test.
				pickRow(coupons, R.id.mycoupon_coupon_list, n, i);
			}
		});
	}

	@Test
	public void submittingMakesTheOrderEmptiesTheCartAndShowsTheNewAccount() throws Exception {
		ConfirmOrderActivity confirm = guestOrder(0);
		// The order code on the confirmation is 12 characters long.
		assertTrue(text(confirm, R.id.confirm_code_text).length() == 12);
		// The confirmation prints the price with one decimal, ￥309.0, unlike the two-decimal
		// summary lines.
		assertEquals("￥309.0", text(confirm, R.id.confirm_price_text));
		// A guest order empties the cart: the counter is 0 and the cart badge is hidden.
		assertEquals(0, Constants.shoppcartIndex);
		assertEquals(View.GONE, confirm.findViewById(R.id.menu_shopping_cart_productnum_text).getVisibility());
		// A new account is shown whose user name is the consignee phone and whose password has 6
		// characters.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_new_user_layout).getVisibility());
		assertEquals("13900000000", text(confirm, R.id.confirm_username_text));
		assertEquals(6, text(confirm, R.id.confirm_password_text).length());
		// With payment way 0, on delivery, there is nothing to pay online, so the pay button is
		// hidden.
		assertEquals(View.GONE, confirm.findViewById(R.id.confirm_pay_btn).getVisibility());
		confirm.findViewById(R.id.confirm_to_myorder_btn).performClick();
		final Activity orders = next(confirm);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapterCount(orders, R.id.myorder_order_list) == 1;
			}
		});
	}

	@Test
	public void payOnlineFromTheConfirmation() throws Exception {
		ConfirmOrderActivity confirm = guestOrder(1);
		View pay = confirm.findViewById(R.id.confirm_pay_btn);
		assertEquals(View.VISIBLE, pay.getVisibility());
		// While PayUtil.paid is false the click only toasts 支付未完成 and the button stays; once the
		// flag is true the button hides and the order-list button shows.
		pay.performClick();
		toast("支付未完成");
		assertEquals(View.VISIBLE, pay.getVisibility());
		PayUtil.paid = true;
		pay.performClick();
		assertEquals(View.GONE, pay.getVisibility());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_to_myorder_btn).getVisibility());
	}

	@Test
	public void payByCardFromTheOrderDetail() throws Exception {
		ConfirmOrderActivity confirm = guestOrder(2);
		confirm.findViewById(R.id.confirm_to_myorder_btn).performClick();
		final Activity orders = next(confirm);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapterCount(orders, R.id.myorder_order_list) == 1;
			}
		});
		// The single order row opens the order detail, whose pay button appears only after the
		// detail has loaded, hence the wait.
		shownRow(orders, R.id.myorder_order_list, 0).performClick();
		final OrderDetailActivity detail = next(orders);
		final View pay = detail.findViewById(R.id.orderdetail_pay_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getVisibility() == View.VISIBLE;
			}
		});
		// Payment way 2 reads as 银行卡支付 and is settled through the UPayUtil flag rather than
		// PayUtil.
		assertEquals("银行卡支付", text(detail, R.id.orderdetail_paymode_text));
		pay.performClick();
		toast("支付未完成");
		assertEquals(View.VISIBLE, pay.getVisibility());
		UPayUtil.paid = true;
		pay.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getVisibility() == View.GONE;
			}
		});
	}

	/** Starts the screen a opened for a result, lets done act on it, and hands its result back to a. */
	static Activity forResult(Activity a, Callable<Activity> open, Step done) throws Exception {
		open.call();
		// The requested intent is kept because Robolectric's receiveResult finds the request code
		// by that intent.
		Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
		final Activity b = next(a);
		done.on(b);
		// The child screen sets its result before it finishes, so waiting for finishing makes its
		// result code and intent final before they are copied back.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.isFinishing();
			}
		});
		shadowOf(a).receiveResult(asked, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		return b;
	}

	interface Step {
		/**
		 * The action may throw, so a step can itself wait and nest another forResult.
		 */
		void on(Activity a) throws Exception;
	}

	/**
	 * Defers the tap until forResult runs it; the returned activity is ignored there.
	 */
	static Callable<Activity> clicking(final Activity a, final int id) {
		return new Callable<Activity>() {
			public Activity call() {
				a.findViewById(id).performClick();
				return a;
			}
		};
	}

	/** Waits for the list id of a to have n rows, then taps row i. */
	static void pickRow(final Activity a, final int id, final int n, int i) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapterCount(a, id) == n;
			}
		});
		// The count is exact. For example, after one address is added the book holds 2 rows, the
		// address and the footer, and row 0 is the address.
		click(a, id, i);
	}

	/** With no quote (an empty cart's is refused) the delivery, time and payment rows open nothing. */
	@Test
	public void choiceRowsWaitForAQuote() throws Exception {
		PayActivity pay = start(PayActivity.class, new Intent());
		dialogSays("购物车暂无商品");
		// An empty cart's quote is refused with 购物车暂无商品, and the three choice rows are clicked
		// with no quote held.
		click(pay, R.id.pay_delivery_btn);
		click(pay, R.id.pay_delivery_time_btn);
		click(pay, R.id.pay_mode_btn);
		// After logIn the same checks run on the member pay screen.
		logIn();
		PayUserActivity user = start(PayUserActivity.class, new Intent());
		dialogSays("购物车暂无商品");
		click(user, R.id.payuser_delivery_btn);
		click(user, R.id.payuser_delivery_time_btn);
		click(user, R.id.payuser_mode_btn);
		// The refusal is still the current dialog message after the clicks, so none of them put up
		// another dialog.
		assertEquals("购物车暂无商品", dialogMessage());
	}

	/** The address book still reloads after a cancelled load, and its footer row picks nothing. */
	@Test
	public void addressBookReloadsAfterACancelAndItsFooterPicksNothing() throws Exception {
		logIn();
		final PayAddressActivity book = start(PayAddressActivity.class, new Intent());
		// The first load's progress is cancelled while the book is still empty.
		cancelProgress();
		// The address is added through the app call itself, so only the book's reload is
		// exercised.
		assertTrue(app().addAddress("李四", "13800000000", "", "1", "1", "3", "中山路2号"));
		click(book, R.id.address_add_btn);
		// Answering the add button's request with RESULT_OK and no data makes the book reload; it
		// then lists the address and the footer, 2 rows.
		shadowOf(book).receiveResult(shadowOf(book).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> adapterCount(book, R.id.address_list) == 2);
		// Row 1 is the footer; tapping it must leave the book open.
		tap((AdapterView<?>) book.findViewById(R.id.address_list), 1);
		assertTrue(!book.isFinishing());
	}

	@Test
	public void memberCheckoutAddsAndPicksAnAddressAndACoupon() throws Exception {
		// The login screen is started with an empty favorite extra and logged in through its form,
		// so the checkout opens the member pay screen.
		Activity login = start(LoginActivity.class, new Intent().putExtra("favorite", ""));
		logIn((LoginActivity) login);
		final PayUserActivity pay = checkout("100000003");
		lines(pay, R.id.payuser_info_list, 4);
		tap(pay, R.id.payuser_delivery_btn, 1);
		cancelProgress(); // later quotes still arrive
		// With no saved address the member form shows the empty-address row.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.payuser_nulladdress_layout).getVisibility());
		forResult(pay, clicking(pay, R.id.payuser_nulladdress_layout), new Step() {
			public void on(final Activity book) throws Exception {
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						// The empty book shows null_message, and its wheretogo button opens the
						// edit screen for a result.
						return book.findViewById(R.id.null_message).getVisibility() == View.VISIBLE;
					}
				});
				forResult(book, clicking(book, R.id.wheretogo), new Step() {
					public void on(Activity edit) {
						type(edit, R.id.addaddress_name_edit, "李四");
						type(edit, R.id.addaddress_mobile_edit, "13800000000");
						type(edit, R.id.addaddress_detail_edit, "中山路2号");
						card(true);
						tap(edit, R.id.addaddress_province_btn, 0);
						tap(edit, R.id.addaddress_city_btn, 0);
						tap(edit, R.id.addaddress_area_btn, 0);
						card(false);
						edit.findViewById(R.id.addaddress_save_btn).performClick();
					}
				});
				// After the save the book lists the new address and the footer; row 0 goes back to
				// pay as the chosen address.
				pickRow(book, R.id.address_list, 2, 0);
			}
		});
		assertEquals("李四", text(pay, R.id.payuser_address_name_text));

		// CPN20 is the second row of the coupon list after the add; it shows as 满200减20 and adds a
		// fifth summary line, with the total at position 4.
		addAndPick(pay, "CPN20", 2, 0);
		assertEquals("满200减20", text(pay, R.id.payuser_coupon_text));
		lines(pay, R.id.payuser_info_list, 5);
		assertEquals("应付总额：￥389.00", line(pay, R.id.payuser_info_list, 4));
		forResult(pay, clicking(pay, R.id.payuser_coupon_layout), new Step() {
			public void on(Activity coupons) {
				// Cancelling in the list opened from the chosen coupon drops the coupon: the
				// summary returns to 4 lines and the empty-coupon row shows again.
				coupons.findViewById(R.id.mycoupon_cancel_btn).performClick();
			}
		});
		lines(pay, R.id.payuser_info_list, 4);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.payuser_nullcoupon_layout).getVisibility());
		// CPN50 is row 1 of 3. The order is under 500, so it is refused, and it is refused again
		// when the delivery way changes.
		addAndPick(pay, "CPN50", 3, 1);
		dialogSays("订单金额未满500元，不能使用该优惠券");
		clickInDialog(R.id.dialog_btn);
		tap(pay, R.id.payuser_delivery_btn, 1);
		dialogSays("订单金额未满500元，不能使用该优惠券");

		tap(pay, R.id.payuser_delivery_btn, 0);
		tap(pay, R.id.payuser_delivery_time_btn, 0);
		tap(pay, R.id.payuser_mode_btn, 0);
		assertEquals("货到付款", text(pay, R.id.payuser_mode_text));
		// A fresh member pay screen preselects the saved 李四 address once it has loaded.
		final PayUserActivity again = start(PayUserActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.payuser_address_name_text).equals("李四");
			}
		});
	}
}
