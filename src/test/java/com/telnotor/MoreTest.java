/*
 * Robolectric tests of the More page and the screens its entries lead to. loadedMore starts the
 * page and waits for its server data. tap clicks an entry and returns the intent the page started,
 * and open starts that intent's screen the way the system would, so most tests chain
 * open(tap(...)) from a loaded page. The other checks cover the history list, the notice and web
 * page screens, and feedback input checks and sending, each against the data the test server
 * holds.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

import com.telnotor.activity.AboutActivity;
import com.telnotor.activity.BrowseActivity;
import com.telnotor.activity.FeedbackActivity;
import com.telnotor.activity.MoreActivity;
import com.telnotor.activity.NoticeDetailActivity;
import com.telnotor.activity.ProductDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.WarrantyActivity;

/** The More page and what its entries open: about, warranty, hot-line, history, notices, web pages, feedback. */
public class MoreTest extends AppTest {

	/** Taps the entry at position of a grid or list and returns the intent the screen started. */
	static Intent tap(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue(list.performItemClick(child, position, list.getItemIdAtPosition(position)));
		// getNextStartedActivity takes the intent off Robolectric's queue, so each tap returns
		// only what that tap started.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the screen of an intent the app started, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class named in the intent's component is loaded and started with the same intent, so
		// the extras the app set reach the new screen.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	static MoreActivity loadedMore() throws Exception {
		final MoreActivity more = start(MoreActivity.class, new Intent());
		// The notice list filling up is the sign that the page's server data has arrived.
		waitFor(() -> ((AdapterView<?>) more.findViewById(R.id.our_now_list)).getCount() > 0);
		return more;
	}

	private static boolean pictureShown(View cell) {
		ImageView image = (ImageView) cell.findViewById(R.id.more_image_adapter1);
		// A cell shows the loading placeholder until its picture has been fetched.
		return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.icon_loading;
	}

	@Test
	public void morePageShowsTheServersEntriesAndEachOpensItsScreen() throws Exception {
		final MoreActivity more = loadedMore();
		assertEquals("购物指南", text(more, R.id.our_deply));
		assertEquals("服务", text(more, R.id.our_pro));
		assertEquals("其他", text(more, R.id.our_other));
		assertEquals("公告", text(more, R.id.our_now));
		final AdapterView<?> other = (AdapterView<?>) more.findViewById(R.id.our_other_list);
		assertEquals(3, other.getCount());
		assertEquals("手机网站", text(row(other, 2), R.id.more_text_adapter1));
		// The picture loads after the text, so the test waits for it to replace the placeholder.
		waitFor(() -> pictureShown(row(other, 2)));
		AdapterView<?> notices = (AdapterView<?>) more.findViewById(R.id.our_now_list);
		assertEquals(2, notices.getCount());
		assertEquals("国庆发货通知", text(row(notices, 0), R.id.more_text_content));
		assertEquals("2012-09-14", text(row(notices, 0), R.id.more_text_date));

		AboutActivity about = open(tap(more, R.id.our_deply_list, 0));
		assertEquals("关于Telnotor", text(about, R.id.title));
		WarrantyActivity warranty = open(tap(more, R.id.our_deply_list, 1));
		AdapterView<?> terms = (AdapterView<?>) warranty.findViewById(R.id.warranty_list);
		assertEquals(4, terms.getCount());
		assertEquals("七天退换", text(row(terms, 1), R.id.warranty_title_text));
		assertEquals("收货后七天内，商品未经穿着且吊牌完好，可申请退换货。", text(row(terms, 1), R.id.warranty_value_text));
		// The first service entry starts a dial intent for the hot-line number rather than a
		// screen of the app.
		Intent dial = tap(more, R.id.our_pro_list, 0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4000000000"), dial.getData());
		assertEquals("com.telnotor.activity.FeedbackActivity", tap(more, R.id.our_pro_list, 1).getComponent().getClassName());
		assertEquals("com.telnotor.activity.BrowseActivity", tap(more, R.id.our_other_list, 0).getComponent().getClassName());
		// The second entry opens the app's web page screen and passes the page address in the url
		// extra.
		Intent weibo = tap(more, R.id.our_other_list, 1);
		assertEquals("com.telnotor.activity.SinaWeiboActivity", weibo.getComponent().getClassName());
		assertEquals("http://t.telnotor.example/shop", weibo.getStringExtra("url"));
		// The third entry hands its address to the system with ACTION_VIEW.
		Intent link = tap(more, R.id.our_other_list, 2);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://m.telnotor.example/"), link.getData());
		Intent notice = tap(more, R.id.our_now_list, 1);
		assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
		// The notice screen receives its notice as a data string extra.
		assertEquals("[n3,5]", notice.getStringExtra("data"));
	}

	@Test
	public void historyListsTheOpenedProductsNewestFirstAndOneOpensItsDetail() throws Exception {
		MoreActivity more = loadedMore();
		// Loading details through the app records each product in the history, and the one loaded
		// last is listed first.
		assertNotNull(app().loadProductDetailInfo("100000001"));
		assertNotNull(app().loadProductDetailInfo("100000003"));
		final BrowseActivity browse = open(tap(more, R.id.our_other_list, 0));
		final AdapterView<?> list = (AdapterView<?>) browse.findViewById(R.id.browse_list);
		waitFor(() -> list.getCount() > 0);
		assertEquals(2, list.getCount());
		assertEquals("远山越野男子跑鞋", text(row(list, 0), R.id.browse_title_text));
		assertEquals("踏风轻跑男子跑鞋", text(row(list, 1), R.id.browse_title_text));
		Intent detail = tap(browse, R.id.browse_list, 0);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("100000003", detail.getStringExtra("pid"));
	}

	@Test
	public void noHistoryGivesTheNoDataDialog() throws Exception {
		// No product is opened in this test, so the history is empty and a dialog reports it.
		start(BrowseActivity.class, new Intent());
		waitFor(() -> dialogMessage() != null);
		assertEquals("暂无浏览记录", dialogMessage());
	}

	@Test
	public void noticeShowsTitleTimeAndTextWithItsLineBreaks() throws Exception {
		final NoticeDetailActivity notice = open(tap(loadedMore(), R.id.our_now_list, 0));
		waitFor(() -> text(notice, R.id.noticedetail_title_text).length() > 0);
		assertEquals("国庆发货通知", text(notice, R.id.noticedetail_title_text));
		assertEquals("2012-09-14", text(notice, R.id.noticedetail_time_text));
		// The notice text keeps its line break as a newline.
		assertEquals("10月1日至7日暂停发货\n8日起恢复正常发货", text(notice, R.id.noticedetail_detail_text));
	}

	@Test
	public void webPageLoadsTheEntrysUrlAndBackWalksItsHistory() throws Exception {
		Activity page = open(tap(loadedMore(), R.id.our_other_list, 1));
		WebView web = (WebView) page.findViewById(R.id.weibo);
		assertEquals("http://t.telnotor.example/shop", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the page loads
		// Returning true means the app's client loads the link itself in the same view, which the
		// next check confirms.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://t.telnotor.example/shop/2"));
		assertEquals("http://t.telnotor.example/shop/2", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// With two entries in the web history, Back goes back one page and leaves the screen open.
		// With one entry left, Back finishes the screen.
		pressBack(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals("http://t.telnotor.example/shop", web.getUrl());
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndABadPhoneAndSendsAGoodOne() throws Exception {
		final FeedbackActivity feedback = open(tap(loadedMore(), R.id.our_pro_list, 1));
		final EditText content = (EditText) feedback.findViewById(R.id.feedback_content_edit);
		EditText phone = (EditText) feedback.findViewById(R.id.feedback_phone_edit);
		View submit = feedback.findViewById(R.id.feedback_submit_btn);
		// The text is checked first, so an empty form reports the missing text before the phone
		// number.
		submit.performClick();
		assertEquals("请输入您的意见或建议", dialogMessage());
		content.setText("希望增加更多尺码");
		// A five-digit number is refused; the eleven-digit one below is accepted.
		phone.setText("12345");
		submit.performClick();
		assertEquals("请输入正确的手机号码", dialogMessage());
		phone.setText("13912345678");
		submit.performClick();
		// A successful send clears both fields, which makes the cleared text the signal that the
		// send is done.
		waitFor(() -> content.getText().length() == 0);
		assertEquals("提交成功，感谢您的反馈", toastText());
		assertEquals("", phone.getText().toString());
		assertEquals(1, shop.feedback().size());
		// Index 2 of each feedback record the test server keeps is the phone number, and index 3
		// is the text.
		assertEquals("13912345678", shop.feedback().get(0)[2]);
		assertEquals("希望增加更多尺码", shop.feedback().get(0)[3]);

		content.setText("希望增加更多颜色");
		submit.performClick();
		cancelProgress(); // the next one sent after a cancel shows its result again
		// The cancelled send still reaches the server.
		waitFor(() -> shop.feedback().size() == 2);
		content.setText("希望增加更多颜色");
		submit.performClick();
		// A send made after a cancel clears the field again, which shows its result was handled.
		waitFor(() -> content.getText().length() == 0);
	}
}
