package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;

import android.content.res.Resources;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A skin made here (aapt) and put in the skin folder recolours the shelf; a skin that is not there leaves the app's own colour. */
@RunWith(RobolectricTestRunner.class)
public class SkinResourceTest {

	static void makeSkin(String name, String color) throws Exception {
		File src = Files.createTempDirectory("skin").toFile();
		new File(src, "res/values").mkdirs();
		Files.write(new File(src, "AndroidManifest.xml").toPath(),
				"<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.vellelor.iReaderFree\"/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(src, "res/values/colors.xml").toPath(), ("<resources><color name=\"bookshelf__header_view__text_color_normal\">"
				+ color + "</color></resources>").getBytes(StandardCharsets.UTF_8));
		File skin = new File(IreaderResource.getSkinApkPath(name));
		skin.getParentFile().mkdirs();
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml", "-S", src + "/res",
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", skin.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
	}

	static IreaderResource skinResources(String skinName) {
		AccountManager.getInstance().getConfig().skinName = skinName;
		Resources base = RuntimeEnvironment.getApplication().getResources();
		return new IreaderResource(RuntimeEnvironment.getApplication().getAssets(), base.getDisplayMetrics(), base.getConfiguration(), skinName);
	}

	@Test
	public void aSkinInTheSkinFolderRecoloursTheShelf() throws Exception {
		String before = AccountManager.getInstance().getConfig().skinName;
		try {
			int own = RuntimeEnvironment.getApplication().getResources().getColor(R.color.bookshelf__header_view__text_color_normal);
			makeSkin("夜读", "#FF123456");
			assertEquals(0xFF123456, skinResources("夜读").getColor(R.color.bookshelf__header_view__text_color_normal));
			assertEquals(own, skinResources("没有的皮肤").getColor(R.color.bookshelf__header_view__text_color_normal));
		} finally {
			AccountManager.getInstance().getConfig().skinName = before;
		}
	}
}
