package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class BookListDetailTest extends StandInBase {

	@Before
	public void setUp() {
		AccountManager.getInstance().setUserName("13900000041");
		ReflectionHelpers.setStaticField(ActivityAnimUtil.class, "lastClickTime", 0L); // each test's clock starts anew
	}

	static ActivityDetail open(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("bookListId", id);
		ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, i).setup().get();
		idleUntil(() -> ((TextView) detail.findViewById(R.id.booklist_name_tv)).length() > 0);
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
		idleUntil(() -> count(detail, R.id.booklist_like_num_tv).equals("1"));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // collect taps 800 ms apart
		detail.findViewById(R.id.booklist_collect_num_tv).performClick();
		idleUntil(() -> count(detail, R.id.booklist_collect_num_tv).equals("1"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.findViewById(R.id.booklist_collect_num_tv).performClick();
		idleUntil(() -> count(detail, R.id.booklist_collect_num_tv).equals("0"));

		detail.findViewById(R.id.booklist_comment_num_tv).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityOnline.class.getName(), comments.getComponent().getClassName());
		assertTrue(comments.getStringExtra("url").contains("ca=Comments&id=bl1"));

		list.performItemClick(list.getChildAt(2), 2, 2); // the second book
		idleUntil(() -> DBAdapter.getInstance().queryBookID(21002) != null);

		detail.finish();
		Intent result = shadowOf(detail).getResultIntent();
		assertFalse(result.getBooleanExtra("collect", true));
		assertTrue(result.getBooleanExtra("doLike", false));
	}

	@Test
	public void theOpenedIntroductionShowsItsFullText() throws Exception {
		ActivityDetail detail = open("bl1");
		detail.findViewById(R.id.head_view_iv).performClick();
		detail.findViewById(R.id.booklist_intruduce_ll).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.booklist_intrudcue_hide_tv).getVisibility());
	}

	/** The comments page after the form is sent, as the stand-in answers it. */
	static String sendComment(String text) throws Exception {
		return post(server.url + "/zybook3/app/booklist.php?ca=Comments&id=bl1&usr=13900000041", "content=" + text);
	}

	@Test
	public void aSentCommentComesBackFromTheStoreScreenAndTheDetailReloadsItsCount() throws Exception {
		ActivityDetail detail = open("bl1");
		int comments = Integer.parseInt(count(detail, R.id.booklist_comment_num_tv));
		detail.findViewById(R.id.booklist_comment_num_tv).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		ActivityOnline store = Robolectric.buildActivity(ActivityOnline.class, page).setup().get();
		JavascriptAction bridge = (JavascriptAction) shadowOf(StoreScreenTest.topPage(store)).getJavascriptInterface("TorbeDorJS");
		Pattern command = Pattern.compile("TorbeDorJS.do_command\\('(.*?)'\\)");

		assertFalse(command.matcher(sendComment("+")).find()); // an empty comment is refused: nothing changed
		Matcher sent = command.matcher(sendComment("Nice+list"));
		assertTrue(sent.find());
		bridge.do_command(sent.group(1));
		ShadowLooper.idleMainLooper();
		store.finish();
		assertEquals(65543, shadowOf(store).getResultCode());
		shadowOf(detail).receiveResult(page, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		idleUntil(() -> count(detail, R.id.booklist_comment_num_tv).equals(String.valueOf(comments + 1)));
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
