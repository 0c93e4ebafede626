/*
 * Robolectric tests of the product screens. detail reaches a product by searching from the home
 * page's search tab and opening the first hit, and each test starts from that detail screen. Tests
 * cover stars and colours, the size dialog and size table, the picture gallery and description
 * pages, reviews and consults, and the cart button after cancels. The last test adds twelve
 * reviews and twelve consults through the app, pages through them with cancelled loads, then stops
 * the shop to force a failed page. texts flattens a row's TextView texts depth-first for comparing
 * table rows.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.telnotor.activity.AddConsultActivity;
import com.telnotor.activity.CategoryActivity;
import com.telnotor.activity.ConsultActivity;
import com.telnotor.activity.EvaluateActivity;
import com.telnotor.activity.PictureActivity;
import com.telnotor.activity.PirtureDetailActivity;
import com.telnotor.activity.PirtureDetailActivity1;
import com.telnotor.activity.ProductDetailActivity;
import com.telnotor.activity.ProductDetailContrastActivity;
import com.telnotor.activity.ProductSearchChooseActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.util.Utils;

/** Jobs 9-13 of issue 4: product detail, pictures and description, size table, reviews, consults. */
public class ProductTest extends AppTest {

	/** The detail of the first product a search from the home page's search tab finds. */
	static ProductDetailActivity detail(String keyword) throws Exception {
		TelnotorHomeActivity home = home();
		// menu_brand opens the category screen whose search box is used here.
		home.findViewById(R.id.menu_brand).performClick();
		CategoryActivity search = next(home);
		((TextView) search.findViewById(R.id.category_search_edit)).setText(keyword);
		search.findViewById(R.id.category_search_btn).performClick();
		ProductSearchChooseActivity found = next(search);
		// The wait ends once grid2 has at least one hit; the first hit is then tapped.
		waitFor(() -> count(found, R.id.grid2) > 0);
		tap((AdapterView<?>) found.findViewById(R.id.grid2), 0);
		ProductDetailActivity detail = next(found);
		// The detail counts as loaded once its title text is non-empty.
		waitFor(() -> text(detail, R.id.productdetail_title_text).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsPicturesPricesSizesColoursStarsAndRecommendations() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		assertEquals("踏风轻跑男子跑鞋", text(detail, R.id.productdetail_title_text));
		// The gallery holds two pictures for this product.
		assertEquals(2, count(detail, R.id.productdetail_image_gallery));
		assertEquals("本店价￥299.00", text(detail, R.id.letaopricelp));
		assertEquals("39/40/41/42/更多", text(detail, R.id.productdetail_size_text));
		ViewGroup stars = (ViewGroup) detail.findViewById(R.id.productdetail_evaluate_btn);
		int lit = 0;
		// Children 1 to 5 of the rating button are the five stars. A star counts as lit when its
		// background was made from evaluate_rating_part, and 4 of the 5 are lit.
		for (int i = 1; i < 6; i++) {
			lit += shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.evaluate_rating_part ? 1 : 0;
		}
		assertEquals(4, lit);
		// Child 6 holds the review count in brackets, (2).
		assertEquals("(2)", ((TextView) stars.getChildAt(6)).getText().toString());
		// Recommendations arrive after the title, so they get their own wait.
		waitFor(() -> count(detail, R.id.pro_more_list) > 0);
		assertEquals(2, count(detail, R.id.colorshoes));
		// Colour 1 opens product 100000002, read from the pid extra of the next started intent.
		tap((AdapterView<?>) detail.findViewById(R.id.colorshoes), 1);
		assertEquals("100000002", shadowOf(detail).getNextStartedActivity().getStringExtra("pid"));
	}
	@Test
	public void theChosenSizeIsDrawnInTheDialogsBlue() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		detail.findViewById(R.id.productdetail_size_layout).performClick();
		// Item 1 of the size dialog is size 40, which then shows in the size text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TextView size = (TextView) detail.findViewById(R.id.productdetail_size_text);
		assertEquals("40", size.getText().toString());
		assertEquals(detail.getResources().getColor(R.color.blue), size.getCurrentTextColor());
	}

	@Test
	public void picturesFullScreenAndTheDescriptionPages() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		// Picture 1 opens the full-screen gallery on position 1 of its 2 pictures.
		tap((AdapterView<?>) detail.findViewById(R.id.productdetail_image_gallery), 1);
		PictureActivity pictures = next(detail);
		AdapterView<?> gallery = (AdapterView<?>) pictures.findViewById(R.id.picture_gallery);
		assertEquals(2, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		detail.findViewById(R.id.productdetail_particular_btn).performClick();
		PirtureDetailActivity1 page = next(detail);
		// The description page loads desc.aspx from the local shop port with the product id and
		// win-width=320.
		assertEquals("http://127.0.0.1:" + PORT + "/mobile/desc.aspx?id=100000001&win-width=320",
				shadowOf((WebView) page.findViewById(R.id.weibo)).getLastLoadedUrl());
		// Started directly with a pid extra instead of from the detail.
		PirtureDetailActivity desc = start(PirtureDetailActivity.class, new Intent().putExtra("pid", "100000001"));
		waitFor(() -> count(desc, R.id.productdetail_contrast_list1) > 0);
		assertEquals(2, count(desc, R.id.productdetail_contrast_list1));
		int[] redraws = new int[1]; // each picture loads once, then the list rests
		((AdapterView<?>) desc.findViewById(R.id.productdetail_contrast_list1)).getAdapter()
				.registerDataSetObserver(new android.database.DataSetObserver() {
					public void onChanged() {
						redraws[0]++;
					}
				});
		// 60 rounds of 16 ms main-looper time with 20 ms real sleeps give background picture loads
		// time to post; more than 2 onChanged calls fail the test.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(20);
		}
		assertTrue(redraws[0] + " redraws", redraws[0] <= 2);
	}

	@Test
	public void theCartButtonWorksAfterTheSizeDialogOrTheRequestIsCancelled() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		View cart = detail.findViewById(R.id.productdetail_incart_btn);
		// A cart click with no size chosen opens a dialog; cancelling it must leave the cart
		// button enabled.
		cart.performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cart.isEnabled());
		detail.findViewById(R.id.productdetail_size_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// With size 40 chosen, the add request's progress is cancelled and the button must be
		// enabled again; a third click then adds with 已成功加入购物车.
		cart.performClick();
		cancelProgress();
		assertTrue(cart.isEnabled());
		cart.performClick();
		toast("已成功加入购物车");
	}

	@Test
	public void theSizeTable() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		detail.findViewById(R.id.productdetail_size_contrast).performClick();
		ProductDetailContrastActivity table = next(detail);
		waitFor(() -> count(table, R.id.productdetail_contrast_list) > 0);
		AdapterView<?> rows = (AdapterView<?>) table.findViewById(R.id.productdetail_contrast_list);
		// Row 0 is the header of size systems and rows 1 to 5 are sizes; the last row reads 43,
		// 265 and 9.5.
		assertEquals(6, rows.getCount());
		assertEquals("[欧码, 中国码, 美码]", texts(row(rows, 0)));
		assertEquals("[43, 265, 9.5]", texts(row(rows, 5)));
	}

	@Test
	public void reviewsShowSharesListAndPage() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		detail.findViewById(R.id.productdetail_evaluate_btn).performClick();
		EvaluateActivity reviews = next(detail);
		waitFor(() -> count(reviews, R.id.evaluate_list) > 0);
		assertEquals(3, count(reviews, R.id.evaluate_list)); // 2 reviews and the pager
		assertEquals("2人参与评价", text(reviews, R.id.join_num));
		// The two reviews split into good and middle, so good and middle each read 50% and bad 0%;
		// good_title also reads 50%.
		assertEquals("50% 50% 50% 0%", text(reviews, R.id.good_title) + " " + text(reviews, R.id.good_evaluate) + " "
				+ text(reviews, R.id.middle_evaluate) + " " + text(reviews, R.id.bad_evaluate));
		// Two reviews fit on one page, 1/1.
		assertEquals("1/1", text(reviews, R.id.cur_now_page));
	}

	@Test
	public void consultsListOrTheEmptyStateWithItsAskButton() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		detail.findViewById(R.id.productdetail_consult_btn).performClick();
		ConsultActivity consults = next(detail);
		waitFor(() -> count(consults, R.id.consult_list) > 0);
		// The consult count reads (共1条).
		assertEquals(2, count(consults, R.id.consult_list)); // 1 consult and the pager
		assertEquals("(共1条)", text(consults, R.id.consult_count));
		// Colour 1, product 100000002, has no consults and shows the empty state instead.
		tap((AdapterView<?>) detail.findViewById(R.id.colorshoes), 1);
		ProductDetailActivity other = next(detail);
		waitFor(() -> text(other, R.id.productdetail_title_text).length() > 0);
		other.findViewById(R.id.productdetail_consult_btn).performClick();
		ConsultActivity none = next(other);
		waitFor(() -> none.findViewById(R.id.null_message).getVisibility() == View.VISIBLE);
		assertEquals("抱歉，该商品暂无咨询", text(none, R.id.null_tip_message));
		// Nobody has logged in during this test, so the ask button, labelled 我要咨询, starts
		// LoginActivity.
		none.findViewById(R.id.wheretogo).performClick();
		Intent login = shadowOf(none).getNextStartedActivity();
		assertEquals("com.telnotor.activity.LoginActivity", login.getComponent().getClassName());
		assertEquals("我要咨询", text(none, R.id.wheretogo));
	}

	@Test
	public void reviewsAndConsultsPageAndSubmitAfterACancelOrAFailedPage() throws Exception {
		logIn();
		// With the 2 existing reviews and 1 consult, product 100000001 then has 14 reviews and 13
		// consults.
		for (int i = 0; i < 12; i++) {
			app().addEvaluate(Utils.buildEvaluateData("100000001", "好", "不错" + i, "", "5", "5", "5", "5"));
			app().addConsult(Utils.buildProductConsult("100000001", "问题" + i, "4"));
		}
		EvaluateActivity reviews = start(EvaluateActivity.class, new Intent().putExtra("pid", "100000001"));
		waitFor(() -> text(reviews, R.id.cur_now_page).equals("1/3"));
		// Two next clicks, the first with its progress cancelled, end on page 3/3, so the
		// cancelled load still moves the pager.
		click(reviews, R.id.evaluate_next);
		cancelProgress();
		click(reviews, R.id.evaluate_next);
		waitFor(() -> text(reviews, R.id.cur_now_page).equals("3/3"));
		ConsultActivity consults = start(ConsultActivity.class, new Intent().putExtra("pid", "100000001"));
		// The first consult page holds 6 consults, so 13 consults split 6, 6 and 1; two next
		// clicks leave 1 consult plus the pager, 2 entries.
		waitFor(() -> count(consults, R.id.consult_list) == 7); // 6 consults and the pager
		click(consults, R.id.consult_next);
		cancelProgress();
		click(consults, R.id.consult_next);
		waitFor(() -> count(consults, R.id.consult_list) == 2);
		AddConsultActivity ask = start(AddConsultActivity.class, new Intent().putExtra("pid", "100000001"));
		// Type 0 is chosen; the first commit's progress is cancelled, and the second commit is
		// accepted and finishes the screen.
		click(ask, R.id.choose_type);
		choose(0);
		type(ask, R.id.consult_edit, "有42码吗");
		click(ask, R.id.commit_consult);
		cancelProgress();
		click(ask, R.id.commit_consult);
		toast("您的留言咨询已提交，请等待回复!");
		assertTrue(ask.isFinishing());
		// Previous from 3/3 gives 2/3. With the shop stopped, the next previous fails with a
		// dialog, and the test passes if the following next click throws nothing.
		click(reviews, R.id.evaluate_previous);
		waitFor(() -> text(reviews, R.id.cur_now_page).equals("2/3"));
		shop.stop();
		click(reviews, R.id.evaluate_previous);
		waitFor(() -> dialogMessage() != null);
		click(reviews, R.id.evaluate_next); // with the failed page's reviews unknown
	}

	/** The texts of the TextViews inside a row. */
	static String texts(View row) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		collect(row, l);
		// List.toString gives the bracketed, comma-separated form, e.g. [43, 265, 9.5].
		return l.toString();
	}

	private static void collect(View v, java.util.List<String> l) {
		// A TextView subclass such as a Button counts as one text and its children are not
		// visited; views that are neither TextView nor ViewGroup are skipped.
		if (v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), l);
			}
		}
	}
}
