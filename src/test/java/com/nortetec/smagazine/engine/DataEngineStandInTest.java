package com.nortetec.smagazine.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.data.*;
import com.nortetec.smagazine.engine.database.DatabaseManager;
import com.nortetec.smagazine.engine.database.TableSingleMagazines;
import com.nortetec.smagazine.engine.res.*;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataEngineContext against the stand-in server, called and listened to the way the screens do. */
@RunWith(RobolectricTestRunner.class)
public class DataEngineStandInTest extends StandInBase {
	private final Map<Integer, Message> replies = new ConcurrentHashMap<Integer, Message>();
	private DataEngineContext engine;
	private String user;

	@Before
	public void setUp() {
		user = Configs.getUserId(app);
		engine = DataEngineContext.getInstance(app);
		engine.registerReceiver(this, msg -> replies.put(msg.getData().getInt("id"), Message.obtain(msg)));
	}

	/** Idles the main looper until the reply to request id arrives (RPCClient answers from its own threads). */
	private Message await(int id) throws InterruptedException {
		assertTrue(id > 0);
		for (int i = 0; i < 500 && !replies.containsKey(id); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no reply to " + id, replies.containsKey(id));
		return replies.get(id);
	}

	@SuppressWarnings("unchecked")
	private <T> T ok(int id) throws InterruptedException {
		Message msg = await(id);
		assertEquals("status of " + msg.what, 1, msg.arg1);
		return (T) msg.obj;
	}

	@Test
	public void storeListSecondPageAndSearch() throws Exception {
		List<MagazineInfo> first = ok(engine.requestMagazineList(1, 3, 0));
		assertEquals(3, first.size());
		assertEquals("厨房时光", first.get(0).getMagazineName());
		assertEquals(3, engine.getMagazineInfos().size());
		long maxDate = CommonUtils.changeServerStringToLong(first.get(2).getPublishDate());
		List<MagazineInfo> second = ok(engine.requestMagazineList(1, 3, maxDate));
		assertEquals(2, second.size());
		for (MagazineInfo m : second) {
			assertTrue(CommonUtils.changeServerStringToLong(m.getPublishDate()) < maxDate);
		}
		List<MagazineInfo> found = ok(engine.requestSearchMagazine(1, 20, 0, "数码"));
		assertEquals(1, found.size());
		assertEquals(102, found.get(0).getMagazineId());
		assertTrue(((List<?>) ok(engine.requestSearchMagazine(1, 20, 0, "没有这本"))).isEmpty());
		List<AdInfo> ads = ok(engine.requestStoreRecommendations());
		assertEquals(4, ads.size());
	}

	@Test
	public void issuesAndFavourites() throws Exception {
		GetMagazineItemsRes res = ok(engine.requestMagazineItems(102, user));
		List<SingleMagazineInfo> items = res.getResult().getMagazineItems();
		assertEquals(3, engine.getMagazineItems(102).size());
		SingleMagazineInfo priced = items.get(0);
		assertEquals(5.0f, priced.getPrice(), 0.001f);
		assertEquals(1, priced.getIsHasTrial());
		assertEquals(0f, items.get(1).getPrice(), 0.001f);
		File zip = File.createTempFile("issue", ".zip");
		try (InputStream in = new URL(CommonUtils.getValidItemUrl(app, priced.getOnlineMixPath())).openStream()) {
			Files.copy(in, zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		assertTrue(FileUtils.checkMD5(priced.getMixOnlineVersion(), zip.getPath()));
		assertEquals(priced.getOnlineMixLength(), zip.length());

		assertTrue(((PostSubscribeRes) ok(engine.requestSubscribe(user, 102))).isSuc());
		Message again = await(engine.requestSubscribe(user, 102));
		assertEquals(100, again.arg1);
		assertEquals(4001, ((PostSubscribeRes) again.obj).getCode());
		assertTrue(((GetMagazineItemsRes) ok(engine.requestMagazineItems(102, user))).getResult().isSubMagazine());
		assertTrue(((PostSubscribeCancelRes) ok(engine.requestSubscribeCancel(user, 102))).isSuc());
		assertEquals(4002, ((PostSubscribeCancelRes) await(engine.requestSubscribeCancel(user, 102)).obj).getCode());
	}

	@Test
	public void issueSubscribeStateIsStored() throws Exception {
		GetMagazineItemsRes res = ok(engine.requestMagazineItems(102, user));
		SingleMagazineInfo item = res.getResult().getMagazineItems().get(1);
		item.setIsSub(1);
		engine.updateSingleMagazineSubSate(item);
		List<SingleMagazineInfo> rows = TableSingleMagazines.instance().getSingleMagazineInfos(DatabaseManager.getInstance(), 102);
		assertEquals(3, rows.size());
		for (SingleMagazineInfo stored : rows) {
			assertEquals(stored.getItemId() == item.getItemId() ? 1 : 0, stored.getIsSub());
		}
	}

	@Test
	public void orderStaysUnpaid() throws Exception {
		OrderInfo order = ok(engine.subscribeItem(user, 102, 10201, "login", 5f));
		assertFalse(order.isIsUserSubed());
		OrderInfo other = ok(engine.subscribeItem(user, 104, 10401, "login", 2f));
		assertNotEquals(order.getOrderId(), other.getOrderId());
		Message state = await(engine.queryPaymentState(order.getOrderId(), 500, "10201", user, "sAccount", 2003));
		assertEquals(1, state.arg1);
		assertEquals(2003, state.getData().getInt("key_purchase_type"));
		QueryPaymentStateRes res = (QueryPaymentStateRes) state.obj;
		assertEquals("10201", res.itemName);
		assertNotEquals("PAY_SUCCESS", res.transState);
	}

	@Test
	public void configReplyIsWrittenIntoConfigs() throws Exception {
		assertNull(Configs.getAPIHost(app));
		DynamicConfigsBody body = ok(engine.requestConfigs());
		assertFalse(body.getConfigList().isEmpty());
		assertEquals(server.url, Configs.getAPIHost(app));
		assertEquals(server.url, Common.getImageServer(app));
		assertEquals(server.url, Common.getPaymentServer(app));
		assertEquals(server.url, Common.getLogServer(app));
		Integer.parseInt(Common.getLogLevel(app));
	}

	@Test
	public void articlesByChannelAndSource() throws Exception {
		List<ArticleCategory> channels = ok(engine.requestArticleCategory());
		assertEquals(3, channels.size());
		List<ArticleInfo> tech = ok(engine.requestChoiceArticles("2", 1, 12, 0));
		assertFalse(tech.isEmpty());
		for (ArticleInfo a : tech) {
			assertEquals(2, a.getChannelId());
		}
		Message sources = await(engine.requestArticleSourcelist(2, 1, 12, 0));
		assertEquals(2, sources.arg2);
		assertEquals(2, ((List<?>) sources.obj).size());
		List<ArticleInfo> bySource = ok(engine.requestChannelArticles(1, 1, 12, 0));
		assertEquals(3, bySource.size());
		for (ArticleInfo a : bySource) {
			assertEquals(1, a.getAdminId());
		}
	}

	@Test
	public void serverDownGivesFailureStatus() throws Exception {
		System.setProperty(Common.HOST_PROPERTY, "http://127.0.0.1:" + StandIn.freePort());
		Message msg = await(engine.requestMagazineList(1, 3, 0));
		assertEquals(RPCClient.STATUS_NETWORK_ERROR, msg.arg1);
		assertNull(msg.obj);
	}
}
