package com.nortetec.smagazine.store;

import static com.nortetec.smagazine.store.StoreRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nortetec.smagazine.CategoryActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.StoreDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** CategoryActivity as "more" opens it: tabs of new, special and ranking magazines, paged, items open their details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CategoryTest extends StandInBase {
	private CategoryActivity activity;

	private void open(int categoryType, boolean special) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
				.putExtra("categoryType", categoryType).putExtra("specialRecommand", special);
		activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
	}

	private View page(int position) {
		Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_activity_category_content_pager + ":" + position);
		return f == null ? null : f.getView();
	}

	/** Magazine names in the order the rows show them (three a row). */
	private static List<String> names(View page) {
		List<String> out = new ArrayList<String>();
		android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.magazines_list);
		for (int r = 0; r < list.getChildCount(); r++) {
			for (int id : new int[] { R.id.left_adtv, R.id.middle_adtv, R.id.right_adtv }) {
				List<View> tv = all(list.getChildAt(r), id);
				if (!tv.isEmpty()) out.add(((TextView) tv.get(0)).getText().toString());
			}
		}
		return out;
	}

	private static boolean noMore(View page) {
		return page != null && !all(page, R.id.loadmore_tip_no_more_data).isEmpty();
	}

	@Test
	public void rankingTabPagesToTheEndAndNewTabOpensDetails() throws Exception {
		open(2, true);
		assertEquals(3, activity.getActionBar().getTabCount());
		assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
		// The footer asks for the page after the last rank; the stand-in has no sixth magazine.
		until("ranking to the end", () -> noMore(page(2)));
		assertEquals(java.util.Arrays.asList("数码生活", "城市旅行", "运动周刊", "厨房时光", "家居设计"), names(page(2)));

		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));
		until("newest", () -> noMore(page(0)));
		assertEquals("厨房时光", names(page(0)).get(0));
		assertEquals(5, names(page(0)).size());
		all(page(0), R.id.middle_ll).get(0).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("运动周刊", details.getStringExtra("magazine_title"));
	}

	@Test
	public void withoutSpecialPicksTheRankingIsTheSecondOfTwoTabs() throws Exception {
		open(2, false);
		assertEquals(2, activity.getActionBar().getTabCount());
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
		until("ranking", () -> noMore(page(1)));
		assertEquals("数码生活", names(page(1)).get(0));
	}

	@Test
	public void withoutSpecialPicksTheSecondTabLogsARankingVisit() throws Exception {
		open(0, false);
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		StringBuilder log = new StringBuilder();
		for (java.io.File f : new java.io.File(com.evmelor.mmm.logUtil.Utils.getLogRootDir(app)).listFiles()) {
			log.append(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
		}
		assertTrue(log.toString(), log.toString().contains(",enterRankMagazines"));
		assertFalse(log.toString().contains("enterRecommendedMagazines"));
	}
}
