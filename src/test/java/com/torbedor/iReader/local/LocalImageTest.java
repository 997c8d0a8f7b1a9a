package com.torbedor.iReader.local;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.local.ui.ActivityLocalImage;

import fileitem.BookTypeResolver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Local images: ActivityApplyBase.openLocalImage starts the image browser, which hands the chosen image back. */
@RunWith(RobolectricTestRunner.class)
public class LocalImageTest {

	public static class ApplyScreen extends ActivityApplyBase {
	}

	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(((BookTypeResolver) list.getAdapter().getItem(i)).getName()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void browsesFoldersSearchesStorageAndReturnsTheChosenImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "pictures");
		new File(folder, "sub").mkdirs();
		for (String name : new String[] {"b.jpg", "a.png", "notes.txt", "sub/c.gif"})
			new File(folder, name).createNewFile();
		SPHelper.getInstance().setInt("fileSortType", 1);

		ApplyScreen screen = Robolectric.buildActivity(ApplyScreen.class).setup().get();
		screen.openLocalImage(new File(folder, "notes.txt").getPath());
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(9, pick.requestCode);
		ActivityLocalImage images = Robolectric.buildActivity(ActivityLocalImage.class, pick.intent).setup().get();
		ListView list = (ListView) images.findViewById(R.id.local_image_list);
		idleUntil(() -> names(list).equals("sub a.png b.jpg"));

		shadowOf(list).performItemClick(0);
		idleUntil(() -> names(list).equals("c.gif"));
		assertEquals(new File(folder, "sub").getAbsolutePath(), ((TextView) images.findViewById(R.id.local_path)).getText().toString());
		images.findViewById(R.id.local_back).performClick();
		idleUntil(() -> names(list).equals("sub a.png b.jpg"));

		// the storage search offers image types: with none chosen the list stays, with GIF it finds c.gif
		Dialog options = chooseTypes(images, "");
		options.findViewById(R.id.local_options_scan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(options.isShowing());
		assertEquals("sub a.png b.jpg", names(list));
		chooseTypes(images, "GIF").findViewById(R.id.local_options_scan).performClick();
		idleUntil(() -> names(list).equals("c.gif"));
		images.findViewById(R.id.local_back).performClick();
		idleUntil(() -> names(list).equals("sub a.png b.jpg"));

		shadowOf(list).performItemClick(2);
		assertEquals(new File(folder, "b.jpg").getAbsolutePath(), shadowOf(images).getResultIntent().getStringExtra("BookPath"));
		assertTrue(images.isFinishing());
	}

	private static Dialog chooseTypes(ActivityLocalImage images, String type) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		android.widget.Toolbar bar = (android.widget.Toolbar) images.findViewById(R.id.local_toolbar);
		assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_local_image_scan_more_id, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		ViewGroup boxes = (ViewGroup) options.findViewById(R.id.local_options_scan).getParent();
		for (int i = 0; i < boxes.getChildCount(); i++)
			if (boxes.getChildAt(i) instanceof CheckBox)
				((CheckBox) boxes.getChildAt(i)).setChecked(((CheckBox) boxes.getChildAt(i)).getText().equals(type));
		return options;
	}
}
