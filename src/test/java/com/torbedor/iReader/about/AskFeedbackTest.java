package com.torbedor.iReader.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.app.ui.ActivityAskBook;
import com.torbedor.iReader.app.ui.ActivityFeedBack;


import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ask for a book and feedback: the phone and message a user types are posted to the stand-in, which keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AskFeedbackTest extends StandInBase {

	static JSONArray kept(String kind) throws Exception {
		return new JSONArray(get(server.url + "/stand-in/reports/" + kind));
	}

	private static void type(Activity screen, String phone, String message) {
		((EditText) screen.findViewById(R.id.phonenumbox)).setText(phone);
		((EditText) screen.findViewById(R.id.messagebox)).setText(message);
	}

	@Test
	public void askForBooksPostsPhoneAndMessage() throws Exception {
		String[] books = {"三体 刘慈欣", "平凡的世界 & 路遥 = 100%+"};
		for (int i = 0; i < books.length; i++) {
			ActivityAskBook screen = Robolectric.buildActivity(ActivityAskBook.class).setup().get();
			type(screen, "13800000001", books[i]);
			// the title bar's button sends the first, the OK button under the message the second
			ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.buttom_unselected)).getChildAt(0);
			(i == 0 ? screen.findViewById(R.id.public_top_btn_r) : buttons.getChildAt(0)).performClick();
			idleUntil(screen::isFinishing);
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ask_book_sent), ShadowToast.getTextOfLatestToast());
		JSONArray rows = kept("askbook");
		assertEquals(2, rows.length());
		for (int i = 0; i < books.length; i++) {
			assertEquals("13800000001", rows.getJSONObject(i).getString("Telphone"));
			assertEquals(books[i], rows.getJSONObject(i).getString("Message"));
		}
	}

	@Test
	public void feedbackIsPostedAndAnEmptyOneIsNot() throws Exception {
		ActivityFeedBack screen = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
		type(screen, "13900000002", "  \n ");
		screen.findViewById(R.id.public_top_btn_r).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		type(screen, "13900000002", "书架上的书打不开 & 闪退=100%+");
		screen.findViewById(R.id.public_top_btn_r).performClick();
		idleUntil(screen::isFinishing);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
		JSONArray rows = kept("readerfeedback");
		assertEquals(1, rows.length());
		assertEquals("13900000002", rows.getJSONObject(0).getString("Telphone"));
		assertEquals("书架上的书打不开 & 闪退=100%+", rows.getJSONObject(0).getString("Message"));
	}
}
