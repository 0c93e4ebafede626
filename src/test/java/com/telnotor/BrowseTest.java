package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

import com.telnotor.activity.GiftActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;

/** Jobs 1-8 of issue 4: home entries, notice, brands, categories, product lists, filters, search. */
public class BrowseTest extends AppTest {

	/** The home screen with the server's entries in place. */
	static TelnotorHomeActivity home() throws Exception {
		TelnotorHomeActivity home = start(TelnotorHomeActivity.class, new Intent());
		waitFor(() -> count(home, R.id.brand_telnotor) > 0);
		return home;
	}

	static int count(android.app.Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v.getAdapter() == null ? 0 : v.getCount();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(AdapterView<?> v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	/** The screen the activity opened last, with the extras data, cate and cateName joined by "|". */
	static String opened(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " "
				+ i.getStringExtra("data") + "|" + i.getStringExtra("cate") + "|" + i.getStringExtra("cateName");
	}

	@Test
	public void homeEntriesOpenTheScreenTheirCateNames() throws Exception {
		TelnotorHomeActivity home = home();
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.home_ad_gallery);
		tap(gallery, 0);
		assertEquals("ProductChooseActivity [l1,99]|99|夏季特卖", opened(home));
		tap(gallery, 2);
		assertEquals("BrandTelnotorActivity [v1,7]|7|踏风品牌馆", opened(home));
		home.findViewById(R.id.category1).performClick();
		assertEquals("CateItemActivity [c1,2]|2|男鞋", opened(home));
		home.findViewById(R.id.category3).performClick();
		assertEquals("BrandActivity [brands,4]|4|品牌大全", opened(home));
		home.findViewById(R.id.cate_ad2).performClick();
		assertEquals("ProductActivity [l2,88]|88|新品上架", opened(home));
	}

	@Test
	public void aNoticeEntryOpensTheNoticePage() throws Exception {
		TelnotorHomeActivity home = home();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.brand_telnotor);
		tap(grid, grid.getCount() - 1);
		GiftActivity gift = next(home);
		waitFor(() -> text(gift, R.id.gift_title_text).length() > 0);
		assertEquals("满300送运动袜", text(gift, R.id.gift_title_text));
		assertEquals("活动时间：9月1日至9月30日\n单笔订单满300元即可在购物车领取运动袜一双", text(gift, R.id.gift_detail_text));
	}
}
