package com.nortetec.smagazine.shelf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.engine.res.GetMagazineItemsRes;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Shared steps of the shelf tests: network state, issue info from the stand-in, waiting on the main looper. */
final class ShelfStandIn {
	private ShelfStandIn() {
	}

	/** Sets the device's network: type TYPE_WIFI, TYPE_MOBILE or -1 for none. */
	static void network(Context app, int type) {
		// The device's storage: about 200 MB free where the app downloads (StatFs knows no path by itself here).
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			if (t == type) {
				shadowOf(cm).setActiveNetworkInfo(info);
			}
		}
		if (type < 0) {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** The issue of magazine mid with item id, as the store details screen gets it. */
	static SingleMagazineInfo item(DataEngineContext engine, int mid, int itemId) throws InterruptedException {
		Map<Integer, android.os.Message> replies = new ConcurrentHashMap<Integer, android.os.Message>();
		Object tag = new Object();
		engine.registerReceiver(tag, msg -> replies.put(msg.getData().getInt("id"), android.os.Message.obtain(msg)));
		int id = engine.requestMagazineItems(mid, "");
		waitFor(() -> replies.containsKey(id), 10000);
		engine.unregisterReceiver(tag);
		assertTrue("items reply " + replies.get(id).arg1, replies.get(id).obj != null);
		for (SingleMagazineInfo smi : ((GetMagazineItemsRes) replies.get(id).obj).getResult().getMagazineItems()) {
			if (smi.getItemId() == itemId) {
				return smi;
			}
		}
		throw new AssertionError("no item " + itemId);
	}

	/** Idles the main looper until done says yes. */
	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Downloads formal issue itemId (or its trial) through DownloadService as the store screen starts it. */
	static BookShelfMagazine download(android.app.Service service, DataEngineContext engine, int mid, int itemId,
			boolean trial) throws InterruptedException {
		SingleMagazineInfo smi = item(engine, mid, itemId);
		BookShelfMagazine bsm = trial ? CommonUtils.getTrialDownloadInfo(service, smi) : CommonUtils.getBSMBySMI(service, smi);
		if (trial) {
			bsm.setCurrentTrialState(101);
		} else {
			bsm.setCurrentState(2);
		}
		engine.updateOrInsertDownloadInfo(bsm);
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("downlaod_url", CommonUtils.getValidItemUrl(service, trial ? bsm.getTrialMixPath() : bsm.getOnlineMixPath()));
		bundle.putSerializable("downlaod_obj", bsm);
		service.onStartCommand(new android.content.Intent().putExtras(bundle), 0, 1);
		waitFor(() -> trial ? stored(engine, itemId).getCurrentTrialState() == 108 : stored(engine, itemId).getCurrentState() == 9,
				30000);
		return stored(engine, itemId);
	}

	static BookShelfMagazine stored(DataEngineContext engine, int itemId) {
		for (BookShelfMagazine b : engine.getBookShelfMagazineInfos()) {
			if (b.getItemId() == itemId) {
				return b;
			}
		}
		return null;
	}
}
