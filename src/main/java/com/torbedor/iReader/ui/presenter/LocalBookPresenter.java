/*
 * Backs the local-file list in one of two modes, chosen by the IS_FROM_WIFISENDBOOK argument. In
 * plain browsing, the view is given the supported formats. In Wi-Fi sending, a shared WifiSender
 * loads the file list from a server url and uploads the chosen files. In sending mode, onCreate
 * configures the sender, logs a show event and registers WifiSendReceiver for progress,
 * data-change, failure, server-exit, close and dump-epub broadcasts; onDestroy unregisters it and
 * releases the sender. Sender callbacks and the receiver touch the view only while it is attached,
 * and the sort choice is stored under a separate preference key for each mode.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;

import filetype.FileFormats;
import wifi.WifiSender;

import java.util.ArrayList;
import java.util.List;

public class LocalBookPresenter extends FragmentPresenter<LocalBookFragment> {
	
	private WifiSender mWifiSender;
	/**
	 * False unless the argument says otherwise. mWifiSender and sendReceiver are assigned only
	 * when it is true, and every sending path checks it or depends on it.
	 */
	private boolean isWifiSend;
	private WifiSendReceiver sendReceiver;
	/**
	 * Kept up to date by onResume and onPause, so that ACTION_CLOSE can choose between an animated
	 * finish and a plain one.
	 */
	private boolean resumed;
	private String mWifiServerUrl;
	/**
	 * Set by the server-exit broadcast. After that, last-fail broadcasts no longer show their
	 * dialog, so the exit message is not replaced.
	 */
	private boolean serverExited;


	public LocalBookPresenter(LocalBookFragment view) {
		super(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getView().getArguments();
		if (data != null) {
			isWifiSend = data.getBoolean("IS_FROM_WIFISENDBOOK");
			mWifiServerUrl = data.getString("WIFI_SERVER_URL");
		}
		if (isWifiSend) {
			mWifiSender = WifiSender.getInstance();
			mWifiSender.setServerUrl(mWifiServerUrl);
			mWifiSender.setSendCallback(new SendCompleteCallback());
			ArrayMap<String, String> eventMap = new ArrayMap<>();
			eventMap.put("page_type", "directory");
			eventMap.put("page_name", "文件目录");
			eventMap.put("cli_res_type", "show");
			BEvent.showEvent(eventMap, true, null);
			sendReceiver = new WifiSendReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_WIFI_SENDING");
			filter.addAction("ACTION_WIFI_SENDING_DATACHANGED");
			filter.addAction("ACTION_WIFI_SENDING_LAST_FAIL");
			filter.addAction("ACTION_WIFI_SERVER_EXIT");
			filter.addAction("ACTION_CLOSE");
			filter.addAction("ACTION_WIFI_SENDING_DUMPEPUB");
			filter.setPriority(0);
			ActionManager.registerBroadcastReceiver(sendReceiver, filter);
		}
	}


	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
        if (isWifiSend) {
            // In sending mode the list arrives asynchronously through SendListCallback; otherwise
            // the view gets FileFormats.SUPPORTED at once.
            mWifiSender.loadFileList(new SendListCallback());
        } else {
            mView.onFilesLoaded(FileFormats.SUPPORTED);
        }
	}


	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}


	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	public void sendCloseAction() {
		// Any sending-mode presenter's WifiSendReceiver handles this broadcast by finishing its
		// view.
		ActionManager.sendBroadcast(new Intent("ACTION_CLOSE"));
	}

	public boolean isWifiSendMode() {
		return isWifiSend;
	}
	
	/**
	 * 传文件
	 * @param pathList
	 */
	public void sendFileList(List<IndexedFile> pathList) {
        // Does nothing outside sending mode. The files are queued first, and sending then starts
        // with a new SendCompleteCallback.
        if (isWifiSend) {
            mWifiSender.addFiles(pathList);
            mWifiSender.startSend(new SendCompleteCallback());
        }
	}

	/**
	 * Precondition: call only in sending mode, since mWifiSender is assigned only there. The
	 * upload click event is logged only for the last batch.
	 */
	public void sendFiles(ArrayList<IndexedFile> pdfList, boolean isLast) {
		if (isLast) {
			ArrayMap<String, String> eventMap = new ArrayMap<>();
			eventMap.put("page_type", "directory");
			eventMap.put("page_name", "文件目录");
			eventMap.put("cli_res_type", "upload");
			BEvent.clickEvent(eventMap, true, null);
		}
        mWifiSender.sendFiles(pdfList, isLast);
    }
	
	public void launchSearch(String keyWord) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("pos", "loadbk");
		BEvent.event("search", map);
		Bundle b = new Bundle();
		b.putString("keyWord", keyWord);
		PluginFactory.launchSearchPlugin(getView().getActivity(),b,
				3);
	}

	public void openSendList() {
		ArrayMap<String, String> eventMap = new ArrayMap<>();
		eventMap.put("page_type", "directory");
		eventMap.put("page_name", "文件目录");
		eventMap.put("cli_res_type", "upload_list");
		BEvent.clickEvent(eventMap, true, null);
		PluginRouter.startPage(getView().getActivity(),
				PluginRouter.buildPageUrl(WifiSendlistFragment.class.getSimpleName()), null);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isWifiSend) {
			ActionManager.unregisterBroadcastReceiver(sendReceiver);
			mWifiSender.release();
		}
	}

	public int getSortType(int defaultSort) {
        // The two modes keep separate sort settings, fileSortTypeIndexWifi and fileSortTypeIndex.
        // defaultSort is passed as the fallback value for the key.
        return isWifiSend ? SPHelper.getInstance().getInt("fileSortTypeIndexWifi", defaultSort)
                : SPHelper.getInstance().getInt("fileSortTypeIndex", defaultSort);
	}

	public void setSortType(int sortType) {
        if (isWifiSend)
            SPHelper.getInstance().setInt("fileSortTypeIndexWifi", sortType);
		else
            SPHelper.getInstance().setInt("fileSortTypeIndex", sortType);
	}

	/**
	 * A successful send refreshes the adapters with a null list. Send failures are ignored.
	 */
	private class SendCompleteCallback implements WifiSender.Callback<Void> {

		@Override
		public void onSuccess(Void data) {
			if (isViewAttached()) {
				getView().notifyAdaptersChanged(null);
			}
		}

		@Override
		public void onFail(int error, String msg) {
			
		}
		
	}
	
	private class SendListCallback implements WifiSender.Callback<List<String>> {

		@Override
		public void onSuccess(List<String> list) {
			if (isViewAttached()) {
				// Copies the server's names into an array for onFilesLoaded. An empty list gives
				// an empty array.
				String[] files = new String[list.size()];
				for (int i = 0; i < list.size(); i++)
					files[i] = list.get(i);
				getView().onFilesLoaded(files);
			}
		}

		@Override
		public void onFail(int error, String msg) {
			// If the list fails to load, the upload-failure tip is shown instead of any files.
			if (isViewAttached()) {
				String tip = getView().getResources().getString(R.string.wifi_client_upload_fail_content);
				getView().showSyncTipDialog(tip);
			}
		}
		
	}
	
	private class WifiSendReceiver extends ActionObservable.ActionReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isViewAttached()) {
				switch (intent.getAction()) {
					case "ACTION_WIFI_SENDING":
						// Each progress extra defaults to 0 when it is missing.
						int current = intent.getIntExtra("current", 0);
						int total = intent.getIntExtra("total", 0);
						int error = intent.getIntExtra("error", 0);
						getView().updateSendingProgress(current, total, error);
						break;
					case "ACTION_WIFI_SENDING_DATACHANGED":
						// The list extra is cast without a check, so the sender must put a List of
						// IndexedFile under "list".
						getView().notifyAdaptersChanged((List<IndexedFile>) intent.getExtras().getSerializable("list"));
						break;
					case "ACTION_CLOSE":
						// A resumed view finishes with its normal animation; a paused one finishes
						// without animation.
						if (resumed)
							getView().finish();
						else
							getView().finishWithoutAnimation();
						break;
					case "ACTION_WIFI_SENDING_LAST_FAIL":
						if (!serverExited) {
							String errorMsg = intent.getExtras().getString("msg");
							getView().showSyncTipDialog(errorMsg);
						}
						break;
					case "ACTION_WIFI_SERVER_EXIT":
						// The flag is set before the dialog is shown, so any later last-fail
						// broadcast is suppressed.
						serverExited = true;
						String server = getView().getResources().getString(R.string.wifi_client_server_exit);
						getView().showSyncTipDialog(server);
						break;
					case "ACTION_WIFI_SENDING_DUMPEPUB":
						String dumpTip = getView().getResources().getString(R.string.wifi_client_send_dump_epub);
						Bundle data = intent.getExtras();
						// Both lists are passed unchecked to the choice dialog, which lets the
						// user decide how to send them.
						ArrayList<IndexedFile> pdfList = (ArrayList<IndexedFile>) data.getSerializable("list");
						ArrayList<IndexedFile> dumpList = (ArrayList<IndexedFile>) data.getSerializable("dumpList");
						getView().showWifiChoiceDialog(dumpTip, pdfList, dumpList);
						break;
					default:
						break;
				}
			}
		}
	
	}

}
