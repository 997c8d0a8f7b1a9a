package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The router and the plugin platform as a user meets them: page aliases, web pages, the browser,
 * and plugin pages, which are fetched from the stand-in, installed (with a diff and a dependency)
 * and then opened; an unknown plugin ends on the loading page's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRouterTest extends StandInBase {
	private ClubPlayerActivity host;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(PluginManager.class, "installedPlugins", null);
		ReflectionHelpers.setStaticField(PluginUpdateManager.class, "instance", null);
		host = Robolectric.buildActivity(ClubPlayerActivity.class).setup().get();
	}

	Fragment top() {
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	void install(String pluginId, double version) throws Exception {
		PluginUpdateManager.getInstance().requestPluginDownload(pluginId, version, false);
		idleUntil(() -> PluginManager.getPluginVersion(pluginId) >= version);
	}

	@Test
	public void pagesWebAndBrowser() {
		assertTrue(PluginRouter.startPage(host, "page://main/ActivityFee", null));
		assertEquals(ActivityFee.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PluginRouter.startPage(host, "page://main/BookNoteListFragment", null));
		assertTrue(top() instanceof BookNoteListFragment);
		assertTrue(PluginRouter.startPage(host, "http://bookstore.example/zybook3/app/app.php?ca=Book.Show", null));
		assertTrue(top() instanceof WebFragment);
		assertTrue(PluginRouter.startPage(host, "http://bookstore.example/page?launch=outside", null));
		Intent browser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://bookstore.example/page?launch=outside", browser.getDataString());
		assertFalse(PluginRouter.startPage(host, "page://main/NoSuchPage", null));
	}

	@Test
	public void messagesPageLoadsTheMessageCentreWithOrWithoutArguments() {
		assertTrue(PluginRouter.startPage(host, "page://main/MessageFragment", null));
		assertEquals(server.url + "/app/app.php?ca=Message.Index", lastLoadedUrl(top()));
		host.getCoverFragmentManager().startFragment(new MessageFragment());
		assertEquals(server.url + "/app/app.php?ca=Message.Index", lastLoadedUrl(top()));
	}

	static String lastLoadedUrl(Fragment page) {
		return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void pluginPagesAreFetchedInstalledAndOpened() throws Exception {
		install("pluginwebdiff_wifi", 1);
		assertEquals(1.0, PluginManager.getPluginVersion("pluginwebdiff_wifi"), 0);
		// the router reads plugin:// through the config plugin, installed from the app's assets on first need
		assertTrue(PluginRouter.startPage(host, "plugin://pluginwebdiff_wifi/main", null));
		assertTrue(top() instanceof WifiSendlistFragment);
		assertEquals(1.0, PluginManager.getPluginVersion("pluginwebdiff_config"), 0);
		PluginUpdateTest.publish("pluginwebdiff_wifi", 2);

		// the club plugin needs wifi 2: its loading page fetches it, then wifi's update (a diff), then opens the club
		openClubThroughItsLoadingPage();
		assertEquals(3.0, PluginManager.getPluginVersion("pluginwebdiff_club"), 0);
		assertEquals(2.0, PluginManager.getPluginVersion("pluginwebdiff_wifi"), 0);
	}

	@Test
	public void aPluginWhoseDependencyIsAlreadyNewerOpens() throws Exception {
		// wifi 3 is in, newer than the 2 the club plugin needs: the loading page takes it and opens the club
		PluginInstallTest.downloadAndInstall("pluginwebdiff_wifi", 3);
		openClubThroughItsLoadingPage();
		assertEquals(3.0, PluginManager.getPluginVersion("pluginwebdiff_wifi"), 0);
	}

	/** Opens the club plugin: its loading page shows until the club's player is started. */
	void openClubThroughItsLoadingPage() throws Exception {
		assertTrue(PluginRouter.startPage(host, "plugin://pluginwebdiff_club/main", null));
		assertTrue(top() instanceof LoadPluginFragment);
		idleUntil(() -> {
			Intent next = shadowOf(host).peekNextStartedActivity();
			return next != null && ClubPlayerActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void anUnknownPluginEndsOnTheLoadingPagesFailure() throws Exception {
		assertTrue(PluginRouter.startPage(host, "plugin://pluginwebdiff_nosuch/main", null));
		Fragment loading = top();
		assertTrue(loading instanceof LoadPluginFragment);
		android.widget.TextView status = loading.getView().findViewById(com.nortetec.smagazine.R.id.load_plugin_status);
		idleUntil(() -> "插件加载失败，请稍后再试".equals(status.getText().toString()));
	}
}
