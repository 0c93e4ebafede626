/*
 * Checks the browsing screens against the catalogue of the local ShopServer: home entries, the
 * notice page, the brand hall and brands by type, categories, product grids with paging, tabs and
 * filters, the search tab and keyword search. Each test starts a screen and waits on the main
 * looper until the server's data is shown. It then checks what the screen displays, or which
 * screen it started and with which extras. The helpers opened and first turn the started intent
 * and the first grid item into short strings to compare, and settle waits out the connecting
 * dialog. The expected ids, counts and titles hold for the default catalogue, and one test
 * restarts the shop on a copy without brand lines.
 */
package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.telnotor.activity.BrandActivity;
import com.telnotor.activity.BrandTelnotorActivity;
import com.telnotor.activity.CateItemActivity;
import com.telnotor.activity.CategoryActivity;
import com.telnotor.activity.ChooseActivity;
import com.telnotor.activity.GiftActivity;
import com.telnotor.activity.ProductActivity;
import com.telnotor.activity.ProductChooseActivity;
import com.telnotor.activity.ProductSearchChooseActivity;
import com.telnotor.activity.R;
import com.telnotor.activity.TelnotorHomeActivity;
import com.telnotor.entity.Product;
import com.telnotor.util.Utils;

/** Jobs 1-8 of issue 4: home entries, notice, brands, categories, product lists, filters, search. */
public class BrowseTest extends AppTest {

	/** The screen the activity opened last, with the extras data, cate and cateName joined by "|". */
	static String opened(android.app.Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next screen
		// not yet read. It fails with a NullPointerException when none was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The greedy pattern drops everything up to the last dot, so ".activity.ProductActivity"
		// gives "ProductActivity". String concatenation shows a missing extra as "null".
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " "
				+ i.getStringExtra("data") + "|" + i.getStringExtra("cate") + "|" + i.getStringExtra("cateName");
	}

	/** The id of the first product a grid shows, or null. */
	static String first(android.app.Activity a, int grid) {
		// count is 0 before the grid has an adapter, so item 0 is only read once there is one;
		// that item must be a Product.
		return count(a, grid) == 0 ? null : ((Product) ((AdapterView<?>) a.findViewById(grid)).getItemAtPosition(0)).getId();
	}

	/** Lets the main looper run until the screen's "connecting" dialog is gone. */
	static void settle() throws Exception {
		// Also passes when no dialog was shown at all.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@After
	public void clearFilters() {
		// JUnit runs this after every test, failed ones included, so Utils.clearChooseId runs even
		// when a test stops early.
		Utils.clearChooseId();
	}

	@Test
	public void homeEntriesOpenTheScreenTheirCateNames() throws Exception {
		TelnotorHomeActivity home = home();
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.home_ad_gallery);
		// Gallery entries 0 and 2, the category buttons and the ad each start their own screen.
		// The expected strings hold the data, cate and cateName the server gave that entry, joined
		// by opened.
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
		// The notice is the last cell of the brand grid.
		tap(grid, grid.getCount() - 1);
		GiftActivity gift = next(home);
		// The page fills in its title after it opens, so the test waits for text before comparing.
		waitFor(() -> text(gift, R.id.gift_title_text).length() > 0);
		assertEquals("满300送运动袜", text(gift, R.id.gift_title_text));
		assertEquals("活动时间：9月1日至9月30日\n单笔订单满300元即可在购物车领取运动袜一双", text(gift, R.id.gift_detail_text));
	}
	@Test
	public void brandHallAndBrandsByTypeOpenTheirProducts() throws Exception {
		TelnotorHomeActivity home = home();
		tap((AdapterView<?>) home.findViewById(R.id.home_ad_gallery), 2);
		BrandTelnotorActivity hall = next(home);
		waitFor(() -> count(hall, R.id.brand_areasort_list) > 0);
		// The hall shows one ad and two sorted entries, and tapping the second opens its product
		// list.
		assertEquals(1, count(hall, R.id.brand_ad_gallery));
		assertEquals(2, count(hall, R.id.brand_areasort_list));
		tap((AdapterView<?>) hall.findViewById(R.id.brand_areasort_list), 1);
		assertEquals("ProductActivity [l4,88]|88|踏风新品", opened(hall));

		home.findViewById(R.id.category3).performClick();
		BrandActivity brands = next(home);
		waitFor(() -> count(brands, R.id.brand_grid) > 0);
		assertEquals(2, count(brands, R.id.brand_type_gallery));
		((AdapterView<?>) brands.findViewById(R.id.brand_type_gallery)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		tap((AdapterView<?>) brands.findViewById(R.id.brand_grid), 1);
		ProductSearchChooseActivity brand = next(brands);
		waitFor(() -> count(brand, R.id.grid2) > 0);
		// The title joins the brand name and its product count in parentheses.
		assertEquals("北辰(2)", text(brand, R.id.title));
	}

	@Test
	public void aShopWithoutBrandsShowsNoBrandTypes() throws Exception {
		// String.matches needs the whole line to match, so this drops every line that starts with
		// "brand|" and keeps the rest.
		shopWithout("brand\\|.*");
		// Started with the same data and cate extras that the home screen's brand entry sends.
		BrandActivity brands = start(BrandActivity.class, new Intent().putExtra("data", "[brands,4]").putExtra("cate", "4"));
		settle();
		assertEquals(0, count(brands, R.id.brand_type_gallery));
	}

	@Test
	public void categoriesDrillDownAndAProductGridOpensADetail() throws Exception {
		TelnotorHomeActivity home = home();
		home.findViewById(R.id.category1).performClick();
		CateItemActivity cates = next(home);
		waitFor(() -> count(cates, R.id.cateitem_list) > 0);
		assertEquals(2, count(cates, R.id.cateitem_list));
		tap((AdapterView<?>) cates.findViewById(R.id.cateitem_list), 1);
		assertEquals("ProductChooseActivity [c12,99]|99|男子板鞋", opened(cates));

		home.findViewById(R.id.cate_ad2).performClick();
		ProductActivity grid = next(home);
		waitFor(() -> count(grid, R.id.product_grid) > 0);
		// This list has six products, and the first one has id 100000012.
		assertEquals(6, count(grid, R.id.product_grid));
		tap((AdapterView<?>) grid.findViewById(R.id.product_grid), 0);
		// A tap on a grid cell opens the detail with that product's id in the pid extra.
		assertEquals("100000012", shadowOf(grid).getNextStartedActivity().getStringExtra("pid"));
	}
	@Test
	public void aCategorysProductsByHotNewAndPriceWithPaging() throws Exception {
		TelnotorHomeActivity home = home();
		home.findViewById(R.id.cate_ad1).performClick();
		ProductChooseActivity list = next(home);
		waitFor(() -> count(list, R.id.grid2) > 0);
		// Nine products over two pages, with page 2 holding 3, so a page holds 6 (6 + 3 = 9).
		assertEquals("运动专区(9)", text(list, R.id.title));
		assertEquals("1/2", text(list, R.id.productchoose_hot_curr_text));
		assertEquals("100000004", first(list, R.id.grid2));
		list.findViewById(R.id.productchoose_hot_next_btn).performClick();
		waitFor(() -> text(list, R.id.productchoose_hot_curr_text).equals("2/2"));
		assertEquals(3, count(list, R.id.grid2));
		assertEquals("100000003", first(list, R.id.grid2));
		list.findViewById(R.id.productchoose_hot_prev_btn).performClick();
		cancelProgress(); // later requests still show their results
		waitFor(() -> text(list, R.id.productchoose_hot_curr_text).equals("1/2"));
		// The left tab fills grid1 and the right tab fills grid3. A second click on the right tab
		// changes which product comes first in grid3, so that tab switches its order on each
		// click.
		list.findViewById(R.id.productchoose_lefttab_text).performClick();
		waitFor(() -> "100000007".equals(first(list, R.id.grid1)));
		list.findViewById(R.id.productchoose_righttab_layout).performClick();
		waitFor(() -> "100000004".equals(first(list, R.id.grid3)));
		list.findViewById(R.id.productchoose_righttab_layout).performClick();
		waitFor(() -> "100000003".equals(first(list, R.id.grid3)));
		tap((AdapterView<?>) list.findViewById(R.id.grid3), 0);
		assertEquals("100000003", shadowOf(list).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void aFilterFromTheServersChoicesNarrowsTheList() throws Exception {
		TelnotorHomeActivity home = home();
		home.findViewById(R.id.cate_ad1).performClick();
		ProductChooseActivity list = next(home);
		waitFor(() -> count(list, R.id.grid2) > 0);
		list.findViewById(R.id.productchoose_choose_btn).performClick();
		ChooseActivity choose = next(list);
		settle();
		choose.findViewById(R.id.choose_sex_layout).performClick();
		// The sex dialog offers three choices, and item 2 picks the last one.
		ShadowAlertDialog sexes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[全部, 男, 女]", java.util.Arrays.toString(sexes.getItems()));
		sexes.clickOnItem(2);
		choose.findViewById(R.id.choose_type_layout).performClick();
		assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		choose.findViewById(R.id.choose_text).performClick();
		ProductChooseActivity narrowed = next(choose);
		waitFor(() -> count(narrowed, R.id.grid2) > 0);
		// The filter narrows the nine products to three, and the title count follows.
		assertEquals("运动专区(3)", text(narrowed, R.id.title));
		assertEquals("100000007", first(narrowed, R.id.grid2));
	}
	@Test
	public void hotWordsSuggestionsAndSearchFromTheSearchTab() throws Exception {
		TelnotorHomeActivity home = home();
		home.findViewById(R.id.menu_brand).performClick();
		CategoryActivity search = next(home);
		// Hot words sit as TextViews inside rows of the LinearLayout, and the nested loop flattens
		// them into one list of 8 in display order.
		LinearLayout rows = (LinearLayout) search.findViewById(R.id.irregular_list);
		waitFor(() -> rows.getChildCount() > 0);
		java.util.List<TextView> tags = new java.util.ArrayList<TextView>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
				tags.add((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(j));
			}
		}
		assertEquals(8, tags.size());
		TextView tag = tags.get(0);
		assertEquals("青木", tag.getText().toString());
		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.category_search_edit);
		edit.setText("踏");
		// The suggestions adapter is set some time after typing, so the test waits for it.
		waitFor(() -> edit.getAdapter() != null);
		assertEquals("踏风", edit.getAdapter().getItem(0));
		tag.performClick();
		assertEquals("青木", shadowOf(search).getNextStartedActivity().getStringExtra("searchcontent"));
		// An empty keyword shows a toast and starts no screen. getNextStartedActivity returns null
		// here because the tag's intent was already read above.
		edit.setText("");
		search.findViewById(R.id.category_search_btn).performClick();
		assertEquals("请输入搜索关键字", toastText());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		edit.setText("青");
		waitFor(() -> "青木".equals(edit.getAdapter().getItem(0))); // suggestions go on after a search
		edit.setText("鞋");
		search.findViewById(R.id.category_search_btn).performClick();
		ProductSearchChooseActivity found = next(search);
		waitFor(() -> count(found, R.id.grid2) > 0);
		// The title shows the keyword and the 11 results.
		assertEquals("鞋(11)", text(found, R.id.title));
	}

	@Test
	public void keywordSearchPagesSortsAndFilters() throws Exception {
		// Started directly with the keyword as its searchcontent extra.
		ProductSearchChooseActivity found = start(ProductSearchChooseActivity.class,
				new Intent().putExtra("searchcontent", "鞋"));
		waitFor(() -> count(found, R.id.grid2) > 0);
		// Eleven results give two pages: 6 on the first and 5 on the second.
		assertEquals("1/2", text(found, R.id.productchoose_hot_curr_text));
		assertEquals("100000010", first(found, R.id.grid2));
		found.findViewById(R.id.productchoose_hot_next_btn).performClick();
		cancelProgress(); // the page on show stays, and next goes on from it
		found.findViewById(R.id.productchoose_hot_next_btn).performClick();
		waitFor(() -> text(found, R.id.productchoose_hot_curr_text).equals("2/2"));
		assertEquals(5, count(found, R.id.grid2));
		found.findViewById(R.id.productchoose_hot_prev_btn).performClick();
		cancelProgress(); // later requests still show their results
		// Here the left tab and the first order of the right tab both put 100000010 first, and the
		// second right-tab click puts 100000003 first.
		found.findViewById(R.id.productchoose_lefttab_text).performClick();
		waitFor(() -> "100000010".equals(first(found, R.id.grid1)));
		found.findViewById(R.id.productchoose_righttab_layout).performClick();
		waitFor(() -> "100000010".equals(first(found, R.id.grid3)));
		found.findViewById(R.id.productchoose_righttab_layout).performClick();
		waitFor(() -> "100000003".equals(first(found, R.id.grid3)));
		found.findViewById(R.id.productchoose_choose_btn).performClick();
		ChooseActivity choose = next(found);
		settle();
		choose.findViewById(R.id.choose_brand_layout).performClick();
		ShadowAlertDialog brands = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The brand dialog offers five choices, and item 2 picks the third, which leaves 2 of the
		// 11 results.
		assertEquals("[全部, 踏风, 远山, 青木, 北辰]", java.util.Arrays.toString(brands.getItems()));
		brands.clickOnItem(2);
		choose.findViewById(R.id.choose_text).performClick();
		ProductSearchChooseActivity narrowed = next(choose);
		waitFor(() -> count(narrowed, R.id.grid2) > 0);
		assertEquals("鞋(2)", text(narrowed, R.id.title));
		tap((AdapterView<?>) narrowed.findViewById(R.id.grid2), 0);
		// Tapping the first narrowed product opens its detail with that id as pid.
		assertEquals("100000009", shadowOf(narrowed).getNextStartedActivity().getStringExtra("pid"));
	}
}
