package com.telnotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.telnotor.activity.ConsultActivity;
import com.telnotor.activity.EvaluateActivity;
import com.telnotor.activity.PictureActivity;
import com.telnotor.activity.PirtureDetailActivity;
import com.telnotor.activity.PirtureDetailActivity1;
import com.telnotor.activity.ProductDetailActivity;
import com.telnotor.activity.ProductDetailContrastActivity;
import com.telnotor.activity.ProductSearchChooseActivity;
import com.telnotor.activity.R;

/** Jobs 9-13 of issue 4: product detail, pictures and description, size table, reviews, consults. */
public class ProductTest extends AppTest {

	/** The detail of the first product a search for the keyword finds, opened from the results. */
	static ProductDetailActivity detail(String keyword) throws Exception {
		ProductSearchChooseActivity found = start(ProductSearchChooseActivity.class,
				new Intent().putExtra("searchcontent", keyword));
		waitFor(() -> BrowseTest.count(found, R.id.grid2) > 0);
		BrowseTest.tap((AdapterView<?>) found.findViewById(R.id.grid2), 0);
		ProductDetailActivity detail = next(found);
		waitFor(() -> BrowseTest.text(detail, R.id.productdetail_title_text).length() > 0);
		return detail;
	}

	static String text(Activity a, int id) {
		return BrowseTest.text(a, id);
	}

	@Test
	public void detailShowsPicturesPricesSizesColoursStarsAndRecommendations() throws Exception {
		ProductDetailActivity detail = detail("踏风轻跑");
		assertEquals("踏风轻跑男子跑鞋", text(detail, R.id.productdetail_title_text));
		assertEquals(2, BrowseTest.count(detail, R.id.productdetail_image_gallery));
		assertEquals("本店价￥299.00", text(detail, R.id.letaopricelp));
		assertEquals("39/40/41/42/更多", text(detail, R.id.productdetail_size_text));
		ViewGroup stars = (ViewGroup) detail.findViewById(R.id.productdetail_evaluate_btn);
		int lit = 0;
		for (int i = 1; i < 6; i++) {
			lit += shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.evaluate_rating_part ? 1 : 0;
		}
		assertEquals(4, lit);
		assertEquals("(2)", ((TextView) stars.getChildAt(6)).getText().toString());
		waitFor(() -> BrowseTest.count(detail, R.id.pro_more_list) > 0);
		assertEquals(2, BrowseTest.count(detail, R.id.colorshoes));
		BrowseTest.tap((AdapterView<?>) detail.findViewById(R.id.colorshoes), 1);
		assertEquals("100000002", shadowOf(detail).getNextStartedActivity().getStringExtra("pid"));
	}
}
