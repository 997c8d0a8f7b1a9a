package com.torbedor.iReader.idea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.Platform.Share.ShareCallback;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityAbout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sharing a note as a card: the stand-in checks the text, the card carries the blurred cover and the book's QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest extends StandInBase {
	private final List<String> results = new ArrayList<String>();
	private final ShareCallback callback = new ShareCallback() {
		@Override
		public void onShareResult(ShareEnum target, boolean shared) {
			results.add(target + " " + shared);
		}
	};

	@Before
	public void setUp() {
		PATH.init(); // as the reader's home does at its start
		AccountManager.getInstance().setUserName("reader1");
	}

	private ShareDialog show(ActivityAbout reader, String note) throws Exception {
		ShareDialog dialog = new ShareDialog(reader, 0, callback, ShareDialog.createArguments("分享笔记", "平凡的世界",
				"10001", "3", note, "生活不能等待别人来安排。", "路遥", "http://bookstore.example/book/10001", "", "", 0, 2),
				ShareDialog.ShareType.SHARE_TYPE_IDEA);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void noteIsCheckedThenSharedAsACardWithCoverAndQrCode() throws Exception {
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		ShareDialog dialog = show(reader, "生活不能等待别人来安排，要自己去争取和奋斗。");
		View card = dialog.findViewById(R.id.share_book_viewpager);
		// while the stand-in checks the text, the card waits behind its progress bar
		assertEquals(View.VISIBLE, card.findViewById(R.id.loading).getVisibility());
		idleUntil(Duration.ofMillis(20), () -> card.findViewById(R.id.loading).getVisibility() == View.GONE);
		// the cover came from the stand-in (and was blurred behind the first card)
		ImageView cover = card.findViewById(R.id.share_book_cover);
		idleUntil(Duration.ofMillis(20), () -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 240);
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.share_book_drcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("http://bookstore.example/book/10001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		// WeChat: the card is drawn into an image and handed on; the share stand-in never sends it
		dialog.findViewById(R.id.btn_share_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(PATH.getCacheDir() + "share_card.jpg").length() > 0);
		assertFalse(dialog.isShowing());
		assertEquals("[WEIXIN false]", results.toString());
		assertEquals(reader.getString(R.string.share_not_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedTextEndsTheShare() throws Exception {
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		ShareDialog dialog = show(reader, "点这里看广告链接");
		idleUntil(Duration.ofMillis(20), () -> !dialog.isShowing());
		assertEquals(reader.getString(R.string.share_note_check_fail), ShadowToast.getTextOfLatestToast());
	}
}
