package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.common.Common;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The book-list detail (ActivityDetail) against the stand-in: the list's books, like, collect and cancel, the
 * comments page, a book added to the shelf, and a list under review that can't be collected.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListDetailTest {
	private static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Before
	public void setUp() {
		System.setProperty(Common.HOST_PROPERTY, server.url);
		AccountManager.getInstance().setUserName("13900000041");
		ReflectionHelpers.setStaticField(ActivityAnimUtil.class, "lastClickTime", 0L); // each test's clock starts anew
	}

	static ActivityDetail open(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("bookListId", id);
		ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, i).setup().get();
		BookCityWindowsTest.idleUntil(() -> ((TextView) detail.findViewById(R.id.booklist_name_tv)).length() > 0);
		return detail;
	}

	static String count(ActivityDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsBooksLikesCollectsCommentsAndAddsABookToTheShelf() throws Exception {
		ActivityDetail detail = open("bl1");
		ListView list = detail.findViewById(R.id.booklist_detail_lv);
		assertEquals("Winter Reading", count(detail, R.id.booklist_name_tv));
		assertEquals(3, list.getAdapter().getCount()); // the head and two books

		detail.findViewById(R.id.booklist_like_num_tv).performClick();
		BookCityWindowsTest.idleUntil(() -> count(detail, R.id.booklist_like_num_tv).equals("1"));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // collect taps 800 ms apart
		detail.findViewById(R.id.booklist_collect_num_tv).performClick();
		BookCityWindowsTest.idleUntil(() -> count(detail, R.id.booklist_collect_num_tv).equals("1"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.findViewById(R.id.booklist_collect_num_tv).performClick();
		BookCityWindowsTest.idleUntil(() -> count(detail, R.id.booklist_collect_num_tv).equals("0"));

		detail.findViewById(R.id.booklist_comment_num_tv).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityOnline.class.getName(), comments.getComponent().getClassName());
		assertTrue(comments.getStringExtra("url").contains("ca=Comments&id=bl1"));

		list.performItemClick(list.getChildAt(2), 2, 2); // the second book
		BookCityWindowsTest.idleUntil(() -> DBAdapter.getInstance().queryBookID(21002) != null);

		detail.finish();
		Intent result = shadowOf(detail).getResultIntent();
		assertFalse(result.getBooleanExtra("collect", true));
		assertTrue(result.getBooleanExtra("doLike", false));
	}

	@Test
	public void aListUnderReviewIsNotCollected() throws Exception {
		ActivityDetail detail = open("bl2");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.findViewById(R.id.booklist_collect_num_tv).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.booklist_detail_collect_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals("0", count(detail, R.id.booklist_collect_num_tv));
	}
}
