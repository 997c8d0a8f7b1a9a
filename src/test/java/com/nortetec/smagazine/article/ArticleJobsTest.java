package com.nortetec.smagazine.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.*;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.widget.ArticlesViewerLayout;

import java.io.InputStream;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article jobs, run against the stand-in server the way a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends StandInBase {

	static View row(AdapterView<?> list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private void signIn() {
		Configs.setSignInState(app, true, "reader01", "reader01@example.com", "1990-01-01", "token");
	}

	/** The articles tab of the main screen, once the channels are in. */
	private ListView articlesHome(MainActivity main) throws Exception {
		main.getActionBar().setSelectedNavigationItem(MainActivity.PAGE_ARTICLES);
		TrendConsultingFragment f = (TrendConsultingFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + MainActivity.PAGE_ARTICLES);
		ListView list = (ListView) f.getView().findViewById(R.id.magazines_list);
		idleUntil(() -> list.getAdapter().getCount() == 4
				&& ((AdapterView<?>) row(list, 0).findViewById(R.id.id_adapter_fragment_store_new_gridView)).getAdapter() != null);
		return list;
	}

	private static void clickCell(View row, int i) {
		AdapterView<?> grid = (AdapterView<?>) row.findViewById(R.id.id_adapter_fragment_store_new_gridView);
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_adapter_fragment_store_new_data_middle_ll).performClick();
	}

	private static ListView featuredList(Activity a) {
		return (ListView) a.findViewById(R.id.articles_list);
	}

	/** Article count a FeaturedActivity/FeaturedFragment list shows (two per row, a header, a load-more row). */
	private static int articleRows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - 1;
	}

	// ------------------------------------------------------------------ 1. articles home

	@Test
	public void articlesHomeFixedEntriesChannelsAndMore() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = articlesHome(main);
		AdapterView<?> fixed = (AdapterView<?>) row(list, 0).findViewById(R.id.id_adapter_fragment_store_new_gridView);
		assertEquals(3, fixed.getAdapter().getCount());
		assertEquals("我的订阅", text(row(fixed, 0), R.id.id_adapter_fragment_store_new_data_middle_adtv));

		// Signed out, my subscriptions asks for sign-in (account chooser) and opens nothing.
		clickCell(row(list, 0), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		clickCell(row(list, 0), 1);
		Intent all = shadowOf(main).getNextStartedActivity();
		assertEquals(FeaturedActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(2, all.getIntExtra("categoryCode", 0));
		assertFalse(all.getBooleanExtra("isAdminArticle", true));

		// The 精选 channel has six sources: all shown, with "more"; a source opens its articles.
		View channel = row(list, 1);
		assertEquals("精选", text(channel, R.id.id_adapter_fragment_store_new_category_name));
		assertEquals(6, ((AdapterView<?>) channel.findViewById(R.id.id_adapter_fragment_store_new_gridView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, channel.findViewById(R.id.id_adapter_fragment_store_new_more).getVisibility());
		clickCell(channel, 0);
		Intent source = shadowOf(main).getNextStartedActivity();
		assertTrue(source.getBooleanExtra("isAdminArticle", false));
		assertEquals(1, ((ArticleChannel) source.getSerializableExtra("key_article_channel")).getAdminId());

		channel.findViewById(R.id.id_adapter_fragment_store_new_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(FromActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("key_article_category", -1));
		assertEquals(4, more.getIntExtra("key_article_category_count", -1));
		assertTrue(more.getBooleanExtra("key_article_category_history", false));

		// Signed in, my subscriptions opens the subscribed sources' articles.
		signIn();
		clickCell(row(list, 0), 0);
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(1, mine.getIntExtra("categoryCode", 0));
	}

	// ------------------------------------------------------------------ 2. channels, sources, history

	@Test
	public void fromActivityTabsAndHistory() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView home = articlesHome(main);
		// Open one source first, so history has an entry.
		clickCell(row(home, 1), 1);
		start(FeaturedActivity.class, shadowOf(main).getNextStartedActivity());

		row(home, 1).findViewById(R.id.id_adapter_fragment_store_new_more).performClick();
		FromActivity from = follow(main, FromActivity.class);
		assertEquals(4, from.getActionBar().getTabCount());
		assertEquals(1, from.getActionBar().getSelectedNavigationIndex());
		ViewPager pager = (ViewPager) from.findViewById(R.id.id_activity_category_content_pager);
		assertEquals(1, pager.getCurrentItem());

		ListView sources = (ListView) from.mFragmentMap.get(1).getView().findViewById(R.id.magazines_list);
		// Six sources: two rows of three, then the load-more row.
		idleUntil(() -> sources.getAdapter().getCount() == 3);
		View first = row(sources, 0);
		assertEquals("城市旅行编辑部", text(first, R.id.left_adtv));
		first.findViewById(R.id.middle_ll).performClick();
		Intent featured = shadowOf(from).getNextStartedActivity();
		assertEquals(FeaturedActivity.class.getName(), featured.getComponent().getClassName());
		assertEquals(2, ((ArticleChannel) featured.getSerializableExtra("key_article_channel")).getAdminId());

		// The history tab lists the source opened above, and opens it again.
		from.getActionBar().setSelectedNavigationItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最近浏览", text(from.getActionBar().getTabAt(0).getCustomView(), R.id.id_layout_actionbar_tab_tv));
		ListView history = (ListView) from.mFragmentMap.get(0).getView().findViewById(R.id.magazines_list);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("数码生活编辑部", text(row(history, 0), R.id.left_adtv));
		row(history, 0).findViewById(R.id.left_ll).performClick();
		assertEquals(2, ((ArticleChannel) shadowOf(from).getNextStartedActivity()
				.getSerializableExtra("key_article_channel")).getAdminId());
	}

	// ------------------------------------------------------------------ 3. a source's articles

	@Test
	public void sourceProfileSubscribeAndOpenArticle() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		clickCell(row(articlesHome(main), 1), 0);
		FeaturedActivity source = follow(main, FeaturedActivity.class);
		View header = source.findViewById(R.id.featured_title).getRootView();
		idleUntil(() -> "城市旅行编辑部".equals(text(header, R.id.featured_title))
				&& articleRows(featuredList(source)) == 2);
		assertEquals("走街串巷，记录城市的细节。", text(header, R.id.featured_description));
		TextView sub = (TextView) header.findViewById(R.id.id_activity_feature_category_bookbtn);
		assertEquals("订阅", sub.getText().toString());

		// Signed out, subscribing asks for sign-in first.
		sub.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		signIn();
		// A second screen of the same source, opened before subscribing, still offers "订阅".
		FeaturedActivity other = start(FeaturedActivity.class, source.getIntent());
		TextView otherSub = (TextView) other.findViewById(R.id.id_activity_feature_category_bookbtn);
		idleUntil(() -> "城市旅行编辑部".equals(text(otherSub.getRootView(), R.id.featured_title)));
		sub.performClick();
		idleUntil(() -> "已订阅".equals(sub.getText().toString()));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		// There the server answers already subscribed (4001), already cancelled (4002): each ends as asked, with its toast.
		otherSub.performClick();
		idleUntil(() -> "已订阅".equals(otherSub.getText().toString()));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		sub.performClick();
		idleUntil(() -> "订阅".equals(sub.getText().toString()));
		otherSub.performClick();
		idleUntil(() -> "订阅".equals(otherSub.getText().toString()));
		assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ShadowToast.shownToastCount());

		ListView list = featuredList(source);
		View firstRow = row(list, list.getHeaderViewsCount());
		assertEquals("老街的早餐铺", text(firstRow, R.id.article_title_left));
		firstRow.findViewById(R.id.article_cover_right).performClick();
		Intent read = shadowOf(source).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, read.getIntExtra("CURRENT_INDEX", -1));
		assertEquals(3, MixPlayerApplication.getInstance().getArticleList().size());
	}

	// ------------------------------------------------------------------ 4. the choice list

	@Test
	public void choiceListPagesAndOpensArticle() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FeaturedFragment choice = new FeaturedFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, choice).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) choice.getView().findViewById(R.id.articles_list);
		// The 精选 channel has eight articles: four rows and the load-more row, then no more.
		idleUntil(() -> list.getAdapter().getCount() == 5);
		row(list, 4);
		idleUntil(() -> row(list, 4).findViewById(R.id.loadmore_tip_no_more_data).getVisibility() == View.VISIBLE);
		assertEquals("手机拍夜景的五个技巧", text(row(list, 0), R.id.article_title_right));
		row(list, 0).findViewById(R.id.article_title_right).performClick();
		Intent read = shadowOf(host).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, read.getIntExtra("CURRENT_INDEX", -1));
	}

	// ------------------------------------------------------------------ 5. reading

	@Test
	public void allArticlesPagedReadSwipeLoadMoreAndSource() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		clickCell(row(articlesHome(main), 0), 1);
		FeaturedActivity featured = follow(main, FeaturedActivity.class);
		ListView list = featuredList(featured);
		idleUntil(() -> articleRows(list) == 6);
		row(list, 5).findViewById(R.id.article_cover_right).performClick();
		ArticleActivity reader = start(ArticleActivity.class, shadowOf(featured).getNextStartedActivity());
		// Showing the load-more row asks for the next page (14 articles in all), then says there are no more.
		idleUntil(() -> {
			row(list, list.getAdapter().getCount() - 1);
			return articleRows(list) == 7;
		});
		idleUntil(() -> row(list, list.getAdapter().getCount() - 1)
				.findViewById(R.id.loadmore_tip_no_more_data).getVisibility() == View.VISIBLE);

		ViewPager pager = (ViewPager) reader.findViewById(R.id.article_view_pager);
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(11, pager.getCurrentItem());
		ArticleFragment page = (ArticleFragment) pager.getAdapter().instantiateItem(pager, 11);
		WebView body = (WebView) page.getView().findViewById(R.id.article_content);
		// The page says it is ready; the body then goes in through article.render.
		idleUntil(() -> {
			shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mci://docready");
			return shadowOf(body).getLastLoadedUrl().startsWith("javascript:article.render({\"Title\":\"第一次登山要带什么\"");
		});
		assertTrue(shadowOf(body).getLastLoadedUrl().contains("一份不超重的清单"));

		// Swiping past the last article loads the next page and moves on to it.
		reader.onScrollFinish(ArticlesViewerLayout.Direction.LEFT);
		idleUntil(() -> pager.getAdapter().getCount() == 14);
		assertEquals(12, pager.getCurrentItem());

		shadowOf(reader).clickMenuItem(R.id.article_source);
		Intent src = shadowOf(reader).getNextStartedActivity();
		assertEquals(FeaturedActivity.class.getName(), src.getComponent().getClassName());
		assertEquals(5, ((ArticleChannel) src.getSerializableExtra("key_article_channel")).getAdminId());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void allArticlesOpenedAgainByANewIntentLoadAndPage() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		clickCell(row(articlesHome(main), 0), 1);
		Intent all = shadowOf(main).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<FeaturedActivity> featured =
				Robolectric.buildActivity(FeaturedActivity.class, all).setup();
		idleUntil(() -> articleRows(featuredList(featured.get())) == 6);
		featured.newIntent(new Intent(all));
		ListView list = featuredList(featured.get());
		idleUntil(() -> articleRows(list) == 6);
		// Once the new first page is taken, showing the load-more row (as the list does again on each change) asks for the next one.
		idleUntil(() -> {
			row(list, list.getAdapter().getCount() - 1);
			return articleRows(list) == 7;
		});
	}

	@Test
	public void widgetArticleMagazineAndWeChatShare() throws Exception {
		MixPlayerApplication.getInstance().setArticleList(new ArrayList<>(java.util.Collections.nCopies(1,
				new com.nortetec.smagazine.engine.data.ArticleInfo())));
		Configs.setAgreeUseAnnounce(app, true);
		Intent widget = new Intent(app, SplashActivity.class).putExtra("start_from_widget", true).putExtra("ARTICLE_ID", 3);
		SplashActivity splash = start(SplashActivity.class, widget);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Intent first = shadowOf(splash).getNextStartedActivity();
		Intent second = shadowOf(splash).getNextStartedActivity();
		Intent article = first.getComponent().getClassName().equals(ArticleActivity.class.getName()) ? first : second;
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		ArticleActivity reader = start(ArticleActivity.class, article);

		WebView body = (WebView) reader.findViewById(R.id.article_content);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.article_single).getVisibility());
		idleUntil(() -> "春笋的三种吃法".equals(text(reader.findViewById(R.id.article_single), R.id.article_title)));
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mci://docready");
		assertTrue(shadowOf(body).getLastLoadedUrl().contains("油焖、腌笃鲜和凉拌"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.magazine_info).getVisibility());

		reader.findViewById(R.id.magazine_cover).performClick();
		Intent details = shadowOf(reader).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(103, details.getSerializableExtra("magazine_id"));

		// Without WeChat the user is told to install it (the harmless mistake the code checks for).
		shadowOf(reader).clickMenuItem(R.id.popup_action_share_weixin);
		assertEquals("暂时不能分享,请您安装微信客户端.", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new android.content.pm.ApplicationInfo();
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
		shadowOf(app.getPackageManager()).installPackage(wechat);
		shadowOf(reader).clickMenuItem(R.id.popup_action_share_weixin);
		Intent friend = awaitWeChat();
		assertEquals(0, friend.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals("<<春笋的三种吃法>>", friend.getStringExtra("_wxobject_title"));
		assertEquals(server.url + "/article/share/3", friend.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertNotNull(friend.getByteArrayExtra("_wxobject_thumbdata"));
		shadowOf(reader).clickMenuItem(R.id.popup_action_share_timeline);
		assertEquals(1, awaitWeChat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
	}

	private Intent awaitWeChat() throws Exception {
		Intent[] sent = new Intent[1];
		idleUntil(() -> (sent[0] = shadowOf((android.app.Application) app).getNextStartedActivity()) != null);
		assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
		return sent[0];
	}

	@Test
	public void unknownArticleShowsTip() throws Exception {
		MixPlayerApplication.getInstance().setArticleList(null);
		ArticleActivity reader = start(ArticleActivity.class, new Intent(app, ArticleActivity.class).putExtra("ARTICLE_ID", 999));
		TextView tip = (TextView) reader.findViewById(R.id.tip_network_unavailable);
		idleUntil(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.tip_request_article_details_failed), tip.getText().toString());
	}

	@Test
	public void articleTemplateShipsWithTheApp() throws Exception {
		try (InputStream in = app.getAssets().open("player/article_2.html")) {
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page.contains("render: function (data, base)") && page.contains("'mci://docready'"));
		}
	}
}
