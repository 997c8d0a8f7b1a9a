package com.torbedor.iReader.idea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.account.ui.ExperienceCircularView;
import com.torbedor.iReader.account.ui.ExperienceCurveView;
import com.torbedor.iReader.account.ui.ExperienceRetcView;
import com.torbedor.iReader.app.PATH;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reading-experience page, filled from the stand-in's reading records and shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTest extends StandInBase {

	@Before
	public void setUp() {
		PATH.init(); // as the reader's home does at its start
	}

	static int count(View layout, Class<?> type) {
		int n = 0;
		for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++)
			n += type.isInstance(((ViewGroup) layout).getChildAt(i)) ? 1 : 0;
		return n;
	}

	@Test
	public void readerSeesExperienceAndSharesIt() throws Exception {
		AccountManager.getInstance().setUserName("reader1");
		AccountExperienceActivity page = Robolectric.buildActivity(AccountExperienceActivity.class).setup().visible().get();
		TextView beat = page.findViewById(R.id.tv_beat);
		idleUntil(() -> beat.getText().toString().contains("%"));
		// reader1 read longer than every other user of the stand-in
		assertEquals(page.getString(R.string.exp_you_beat) + "100" + page.getString(R.string.exp_you_beat_other), beat.getText().toString());
		assertEquals(4, count(page.findViewById(R.id.rl_read), ExperienceRetcView.class));
		// six types: four circles and one "other" circle for the last two
		assertEquals(5, count(page.findViewById(R.id.rl_type), ExperienceCircularView.class));
		assertEquals(1, count(page.findViewById(R.id.rl_time), ExperienceCurveView.class));
		assertEquals(View.GONE, page.findViewById(R.id.tv_nodata_read).getVisibility());

		// share: the page is saved as an image, then the user picks WeChat, which the share stand-in never reaches
		page.findViewById(R.id.public_top_btn_r).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(PATH.getCacheDir() + "exp.i").length() > 0);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(chooser).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.share_not_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerWithoutRecordsSeesNoExperience() throws Exception {
		AccountManager.getInstance().setUserName("reader4");
		AccountExperienceActivity page = Robolectric.buildActivity(AccountExperienceActivity.class).setup().visible().get();
		TextView beat = page.findViewById(R.id.tv_beat);
		idleUntil(() -> beat.getText().length() > 0);
		assertEquals(page.getString(R.string.exp_you_have_not_experience), beat.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nodata_type).getVisibility());
		assertEquals(0, count(page.findViewById(R.id.rl_type), ExperienceCircularView.class));
	}
}
