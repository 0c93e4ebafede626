/*
 * Robolectric tests of My orders, an order's detail, its logistics, cancelling it and reviewing
 * its product. Orders are placed through the app's own calls instead of the checkout screens:
 * order adds a T-shirt to the cart and submits it. myOrders and detail then open the list and one
 * order and wait for their data. A logged-in user is needed first. Results that screens return to
 * each other are handed over by hand with receiveResult.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.telnotor.activity.EvaluateActivity;
import com.telnotor.activity.LogisticsActivity;
import com.telnotor.activity.MyEvaluateActivity;
import com.telnotor.activity.MyOrderActivity;
import com.telnotor.activity.OrderDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.util.Utils;

/** My orders, an order's detail, its logistics, cancelling it and reviewing what it holds. */
public class MyOrdersTest extends AppTest {

	/** Orders one T-shirt through the app's own calls (cart, then submitorder), as checkout would. */
	static void order(String coupon) {
		// One T-shirt in size S is added per order, and an empty coupon means no coupon.
		assertTrue(app().UserAdd2ShoppingCart("100000012", "S", 1));
		assertNotNull(app().makeOrder(Utils.buildOrderData("", "张三", "13800000000", "", "1", "1", "3", "长安街1号",
				"1", "01", coupon, "1")));
	}

	/** Opens My orders and waits for its list. */
	static MyOrderActivity myOrders() throws Exception {
		MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.myorder_order_list);
		// The adapter can exist before the orders arrive, so the wait also needs a non-null first
		// item.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& list.getAdapter().getItem(0) != null);
		return orders;
	}

	/** Taps the order in row i of My orders and waits for its detail. */
	static OrderDetailActivity detail(MyOrderActivity orders, int i) throws Exception {
		row((ListView) orders.findViewById(R.id.myorder_order_list), i).performClick();
		OrderDetailActivity detail = next(orders);
		// The detail's scroll view becomes visible once its data has loaded.
		waitFor(() -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void myOrdersPageAndAnOrdersDetailShowsWhatTheServerKeeps() throws Exception {
		logIn();
		assertTrue(app().addCoupon("CPN10"));
		// Seven orders are placed, and only the first one uses the coupon.
		order("CPN10");
		for (int i = 0; i < 6; i++) {
			order("");
		}
		MyOrderActivity orders = myOrders();
		ListView list = (ListView) orders.findViewById(R.id.myorder_order_list);
		// The adapter holds one row more than the orders shown, so 6 means six orders on the first
		// page, and 7 orders make "1 / 2".
		assertEquals(6, list.getAdapter().getCount() - 1);
		assertEquals("1 / 2", text(orders, R.id.footer_curr_text));
		click(orders, R.id.footer_next_btn);
		cancelProgress(); // a page change cancelled, then the next tap still changes page
		click(orders, R.id.footer_next_btn);
		waitFor(() -> list.getAdapter().getCount() - 1 == 1);
		String code = text(row(list, 0), R.id.myorder_code_text);
		// The second page holds the single remaining order, the first one placed, whose code ends
		// in 0001; it is the order that carries the coupon.
		assertTrue(code, code.endsWith("0001"));
		OrderDetailActivity detail = detail(orders, 0);
		// The list row wraps the code in other text, and the pattern keeps only its trailing
		// digits, so "X: 123" becomes "123", which is what the detail shows.
		assertEquals(code.replaceFirst(".*?(\\d+)$", "$1"), text(detail, R.id.orderdetail_ordercode_text));
		View d = detail.getWindow().getDecorView();
		assertEquals("待发货", text(d, R.id.orderdetail_orderstatus_text));
		assertEquals("货到付款", text(d, R.id.orderdetail_paymode_text));
		String money = detail.getString(R.string.money);
		assertEquals(money + "89.00", text(d, R.id.orderdetail_payamount_text));
		// The coupon is shown as a negative amount next to the 89.00 paid.
		assertEquals("-" + money + "10.00", text(d, R.id.orderdetail_couponamount_text));
		assertEquals("张三", text(d, R.id.orderdetail_name_text));
		assertEquals("13800000000", text(d, R.id.orderdetail_phone_text));
		// The address combines the region codes passed to buildOrderData with the street.
		assertEquals("北京北京市东城区长安街1号", text(d, R.id.orderdetail_address_text));
		ListView products = (ListView) d.findViewById(R.id.orderdetail_product_list);
		assertEquals("北辰纯棉T恤", text(row(products, 0), R.id.order_detail_info_title_text));
		// A cash-on-delivery order waiting for shipment can be cancelled but has nothing to pay.
		assertEquals(View.VISIBLE, d.findViewById(R.id.orderdetail_cancel_btn).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.orderdetail_pay_btn).getVisibility());
		shop.stop(); // a page change that fails leaves its page on show, and next then does nothing
		click(orders, R.id.footer_prev_btn);
		waitFor(() -> dialogMessage() != null);
		click(orders, R.id.footer_next_btn);
	}

	@Test
	public void aOnePageListReloadsIntoPages() throws Exception {
		logIn();
		order("");
		// The footer is absent while there is a single page, which is why the wait below checks
		// for null.
		MyOrderActivity orders = myOrders(); // one page: the footer goes
		row((ListView) orders.findViewById(R.id.myorder_order_list), 0).performClick();
		// The intent that opened the detail is kept, so a result can be returned against it.
		Intent open = shadowOf(orders).getNextStartedActivity();
		for (int i = 0; i < 6; i++) {
			order("");
		}
		// An OK result from the detail makes the list reload, and with seven orders the pager
		// appears.
		shadowOf(orders).receiveResult(open, Activity.RESULT_OK, new Intent());
		waitFor(() -> orders.findViewById(R.id.footer_curr_text) != null
				&& "1 / 2".equals(text(orders, R.id.footer_curr_text)));
	}

	@Test
	public void logisticsShowTheOrdersLog() throws Exception {
		logIn();
		order("");
		OrderDetailActivity detail = detail(myOrders(), 0);
		click(detail, R.id.orderdetail_logisticsinfo_btn);
		LogisticsActivity logistics = next(detail);
		ListView log = (ListView) logistics.findViewById(R.id.logistics_list);
		waitFor(() -> log.getAdapter() != null);
		assertEquals(1, log.getAdapter().getCount());
		String info = text(row(log, 0), R.id.logistics_information_text);
		assertTrue(info, info.contains("订单已提交，等待发货（普通快递，工作日、双休日均可）"));
	}

	@Test
	public void cancellingAnOrderReloadsMyOrdersWithItsNewStatus() throws Exception {
		logIn();
		order("");
		MyOrderActivity orders = myOrders();
		OrderDetailActivity detail = detail(orders, 0);
		click(detail, R.id.orderdetail_cancel_btn);
		// The left button of the two-button dialog confirms the cancel.
		clickInDialog(R.id.dialogdoublebtn_left_btn);
		waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.cancel_success_message), AppTest.toastText());
		// The detail finishes with RESULT_OK, and handing that result to My orders makes it reload
		// and show the new status.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(detail.getIntent(), Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		ListView list = (ListView) orders.findViewById(R.id.myorder_order_list);
		waitFor(() -> "已取消".equals(text(row(list, 0), R.id.myorder_status_text)));
	}

	@Test
	public void reviewingABoughtProductAddsItToTheProductsReviews() throws Exception {
		logIn();
		order("");
		OrderDetailActivity detail = detail(myOrders(), 0);
		ListView products = (ListView) detail.findViewById(R.id.orderdetail_product_list);
		row(products, 0).findViewById(R.id.order_detail_info_evaluate_btn).performClick();
		MyEvaluateActivity review = next(detail);
		click(review, R.id.my_evaluate_commit);
		// Committing with no overall rating text is refused with a toast.
		assertEquals("请填写整体评价", AppTest.toastText());
		// The first example sets the overall text, which later becomes the review's title.
		click(review, R.id.my_evaluate_example1);
		((TextView) review.findViewById(R.id.my_evaluate_detail_edit)).setText("纯棉的，很透气");
		((RatingBar) review.findViewById(R.id.my_evaluate_ratingBar)).setRating(4);
		click(review, R.id.my_evaluate_size);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		TextView size = (TextView) review.findViewById(R.id.choose_size1);
		assertEquals("偏大", size.getText().toString());
		assertEquals(review.getResources().getColor(R.color.black), size.getCurrentTextColor());
		click(review, R.id.my_evaluate_commit);
		waitFor(() -> "评价成功".equals(AppTest.toastText()));
		// The product's review list must show the new review in its first row, with its title,
		// text and four stars.
		EvaluateActivity reviews = start(EvaluateActivity.class, new Intent().putExtra("pid", "100000012"));
		ListView list = (ListView) reviews.findViewById(R.id.evaluate_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View r = row(list, 0);
		assertEquals(review.getString(R.string.evaluate_example1_str), text(r, R.id.evaluate_title));
		assertEquals("纯棉的，很透气", text(r, R.id.evaluate_content));
		assertEquals(4f, ((RatingBar) r.findViewById(R.id.evaluate_ratingBar)).getRating(), 0f);
	}
}
