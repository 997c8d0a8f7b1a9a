/*
 * Runs a 4x3 home-screen article widget: a saved "formal start" flag picks between a first-page
 * image and a list layout. The list layout's row clicks, refresh button and start-app text
 * broadcast back to this provider. The static fields hold state shared by every receiver instance
 * the system creates: a worker HandlerThread and its Handler, a content observer on the widget
 * data provider built with that Handler, the data engine with its registered listener, the pending
 * request id and the context used for toasts. onEnabled, onUpdate, updateViews and the refresh and
 * check branches of onReceive create the worker and observer lazily when absent, always the worker
 * first because the observer is given its Handler. onDisabled tears down this state and clears the
 * flag. A refresh click shows a progress view on every widget and starts requestLooksArticles;
 * onMessage then restores the views, matches the reply against the pending id and stores the
 * returned list.
 */
package com.nortetec.smagazine.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.PreSplashActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Also the engine's message listener: an instance is passed to registerReceiver and kept in
 * sEngineListener, while the rest of the state lives in static fields.
 */
public class SMagazineWidgetProvider4x3 extends AppWidgetProvider implements
		DataEngineContext.OnMessageListener {

	/**
	 * Row-click action; onReceive reads EXTRA_ARTICLE_ID with default 0 and uses
	 * EXTRA_ARTICLE_TITLE only for logging.
	 */
	public static String CLICK_ACTION = "com.nortetec.smagazine.widget.CLICK";
	public static String REFRESH_ACTION = "com.nortetec.smagazine.widget.REFRESH";
	public static String START_APP_ACTION = "com.nortetec.smagazine.widget.STARTAPP";
	/**
	 * Resize broadcasts are only logged; no view is rebuilt for a new size.
	 */
	public static String RESIZE_ACTION = "com.sec.android.widgetapp.APPWIDGET_RESIZE";
	/**
	 * Check broadcasts only make sure the worker and observer exist; no widget view is changed.
	 */
	public static String CHECK_ACTION = "com.nortetec.smagazine.widget.CHECK";
	public static String EXTRA_ARTICLE_TITLE = "com.nortetec.smagazine.widget.articleTitle";
	public static String EXTRA_ARTICLE_ID = "com.nortetec.smagazine.widget.articleId";

	/**
	 * Serves as both the SharedPreferences file name and the boolean key inside it; false or
	 * absent shows the first-page image, true shows the article list.
	 */
	public static String WIDGET_FORMAL_START = "formalStart4x3";
	/**
	 * Sent by the first-page image; switches the flag to true and opens the app.
	 */
	public static String FORMAL_START_ACTION = "com.nortetec.smagazine.widget.FormalStartWidget4x3";

	private static HandlerThread sWorkerThread = null;
	private static Handler sWorkerQueue = null;
	/**
	 * Constructed with the sWorkerQueue that is current at creation time, so the worker has to
	 * exist before the observer is built.
	 */
	private static SMagazineDataProviderObserver4x3 sDataObserver = null;

	/**
	 * Null until onEnabled or a refresh fetches it; reset by onDisabled.
	 */
	private static DataEngineContext mDataEngineContext = null;
	/**
	 * Instance handed to registerReceiver, kept so onDisabled, which may run on another instance,
	 * can unregister the same object.
	 */
	private static SMagazineWidgetProvider4x3 sEngineListener = null;
	/**
	 * Filled from getChoiceArticles before the first refresh in this process and replaced through
	 * setArticleList when a refresh succeeds.
	 */
	private static ArrayList<ArticleInfo> mArticleList = null;
	/**
	 * Each refresh asks for page 1 with 12 articles.
	 */
	private static final int PAGE_INDEX = 1;
	private static final int PAGE_SIZE = 12;

	/**
	 * Id of the outstanding fetch; 0 means none. Replies whose "id" differs are left unhandled
	 * apart from the view redraw.
	 */
	private static int mRequestLatestListId = 0;
	/**
	 * Captured at refresh time so onMessage, which gets no context, can show toasts.
	 */
	private static Context mContext = null;
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;

	/**
	 * Runs when the first widget of this provider is placed; it sets up the shared worker,
	 * observer and engine. If the flag is absent or false it writes an explicit false; a stored
	 * true is left alone.
	 */
	@Override
	public void onEnabled(Context context) {
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x3, onEnabled().");

		if (sWorkerThread == null) {
			sWorkerThread = new HandlerThread(
					"SMagazineWidgetProvider4x3-worker");
			sWorkerThread.start();
			sWorkerQueue = new Handler(sWorkerThread.getLooper());
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onEnabled(), create sWorkerThread and sWorkerQueue.");
		}

		if (sDataObserver == null) {
			final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			final ComponentName cn = new ComponentName(context,
					SMagazineWidgetProvider4x3.class);
			sDataObserver = new SMagazineDataProviderObserver4x3(mgr, cn,
					sWorkerQueue);
			// notifyForDescendants is true, so changes under any child URI of CONTENT_URI also
			// reach the observer.
			context.getContentResolver().registerContentObserver(
					SMagazineWidgetDataProvider.CONTENT_URI, true,
					sDataObserver);
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onEnabled(), create sDataObserver.");
		}

		if (mDataEngineContext == null) {
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onEnabled, need getDataEngineContext.");
			mDataEngineContext = DataEngineContext.getInstance(context);
			// This instance is both the Context and the listener given to the engine, and it is
			// remembered for later unregistering.
			mDataEngineContext.registerReceiver(this, this);
			sEngineListener = this;
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onEnabled(), create mDataEngineContext.");
		}

		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = context.getSharedPreferences(
				WIDGET_FORMAL_START, 0);
		boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
		if (started == false) {
			Log.d("SmagazineWidget",
					"SMagazineWidgetProvider4x3, onEnabled(), not started.");
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(WIDGET_FORMAL_START, false);
			editor.commit();
		} else {
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onEnabled(), started already.");
		}
	}

	/**
	 * Runs when the last widget of this provider is removed; it releases every piece of shared
	 * state so a later onEnabled starts from scratch.
	 */
	@Override
	public void onDisabled(Context context) {
		Log
				.d("SmagazineWidget",
						"SMagazineWidgetProvider4x3, onDisabled().");

		if (sDataObserver != null) {
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onDisabled(), unregisterCO.");
			context.getContentResolver().unregisterContentObserver(
					sDataObserver);
			sDataObserver = null;
		}

		if (sWorkerThread != null) {
			sWorkerThread.quit();
			sWorkerThread = null;
			sWorkerQueue = null;
		}

		// Cancels any fetch still outstanding and resets the id, so no reply will match once the
		// engine is dropped.
		if (mDataEngineContext != null) {
			if (mRequestLatestListId != 0) {
				mDataEngineContext.cancelRequest(mRequestLatestListId);
				mRequestLatestListId = 0;
			}

			mDataEngineContext.unregisterReceiver(sEngineListener);
			sEngineListener = null;
			mDataEngineContext = null;
		}

		// Clearing the flag means a newly added widget shows the first-page image again.
		SharedPreferences settings = context.getSharedPreferences(
				WIDGET_FORMAL_START, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(WIDGET_FORMAL_START, false);
		editor.commit();
	}

	/**
	 * Dispatches on the action, which must be non-null because equals is called on it.
	 * super.onReceive is called last so the standard update, enable, disable and delete broadcasts
	 * still reach the matching callbacks.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		final String action = intent.getAction();
		Log.d("SmagazineWidget",
				"SMagazineWidgetProvider4x3, onReceive(), action=" + action);
		if (action.equals(REFRESH_ACTION)) {
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onReceive, REFRESH_ACTION.");
			Log.d("MMMagazine", "clickRefreshInWidget");
			mmmLog.getlog("clickRefreshInWidget");

			// Until the user has agreed to the announcement, a refresh only opens the splash
			// activity and returns, skipping the fetch and super.onReceive.
			if (!Configs.getAgreeUseAnnounce(ctx)) {
				Intent i = new Intent(ctx, PreSplashActivity.class);
				MixPlayerApplication.getInstance().setArticleList(null);
				i.putExtra("start_from_widget_action_refresh", true);
				i
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ctx.startActivity(i);
				return;
			}

			// With a network, every widget is redrawn with restart=true and refreshing=true, which
			// hides the refresh image and shows the progress view until onMessage redraws them.
			// Without one a toast is shown, the setup below still runs, and the second network
			// check skips the fetch.
			if (NetworkUtils.hasValidNetwork(ctx, false)) {
				// disable refresh click to avoid repeating refreshing
				final ComponentName name = new ComponentName(ctx,
						SMagazineWidgetProvider4x3.class);
				int[] ids = AppWidgetManager.getInstance(ctx).getAppWidgetIds(
						name);
				if (ids != null) {
					for (int id : ids) {
						// update widget views
						AppWidgetManager.getInstance(ctx).updateAppWidget(
								id,
								updateViews(ctx, 0, 0, id, true, true));
					}
				}
			} else {
				Toast.makeText(ctx, R.string.widget_no_network_toast,
						Toast.LENGTH_SHORT).show();
			}

			// Static state is lost when the process dies, so a refresh may arrive with no worker
			// even though widgets exist.
			if (sWorkerThread == null) {
				sWorkerThread = new HandlerThread(
						"SMagazineWidgetProvider4x3-worker");
				sWorkerThread.start();
				sWorkerQueue = new Handler(sWorkerThread.getLooper());
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), REFRESH_ACTION, create sWorkerThread and sWorkerQueue.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), REFRESH_ACTION, sWorkerThread and sWorkerQueue is alive.");
			}

			if (sDataObserver == null) {
				final AppWidgetManager mgr = AppWidgetManager
						.getInstance(ctx);
				final ComponentName cn = new ComponentName(ctx,
						SMagazineWidgetProvider4x3.class);
				sDataObserver = new SMagazineDataProviderObserver4x3(mgr, cn,
						sWorkerQueue);
				ctx.getContentResolver().registerContentObserver(
						SMagazineWidgetDataProvider.CONTENT_URI, true,
						sDataObserver);
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), REFRESH_ACTION, create sDataObserver.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), REFRESH_ACTION, sDataObserver is alive.");
			}

			if (mDataEngineContext == null) {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive, need getDataEngineContext.");
				mDataEngineContext = DataEngineContext.getInstance(ctx);
				mDataEngineContext.registerReceiver(this, this);
				sEngineListener = this;
			}

			if (mDataEngineContext == null) {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive, mDataEngineContext = null.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive, mDataEngineContext != null.");
				// get selected ArticleList beforehand
				if (mArticleList == null) {
					mArticleList = (ArrayList<ArticleInfo>) mDataEngineContext
							.getChoiceArticles();
				}
				if (NetworkUtils.hasValidNetwork(ctx, false)) {
					// Cancels the previous fetch so only the newest request id is accepted in
					// onMessage; mContext is set before the request so its reply can toast.
					if (mRequestLatestListId != 0) {
						mDataEngineContext.cancelRequest(mRequestLatestListId);
						mRequestLatestListId = 0;
					}
					mContext = ctx;
					mRequestLatestListId = mDataEngineContext
							.requestLooksArticles(PAGE_INDEX, PAGE_SIZE, 0L);
				}
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive, startRefreshSelectedList");
			}

		} else if (action.equals(CLICK_ACTION)) {
			// A missing id extra gives 0, which is still forwarded as ARTICLE_ID.
			final String name = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
			final int itemId = intent.getIntExtra(EXTRA_ARTICLE_ID, 0);
			Log.d("SmagazineWidget",
					"SMagazineWidgetProvider4x3, onReceive, CLICK_ACTION, name=" + name
							+ ", itemId=" + itemId);

			Log.d("MMMagazine", "clickArticleInWidget. ArticleID:" + itemId);
			mmmLog.getlog("clickArticleInWidget", "" + itemId);

			Intent i = new Intent(ctx, PreSplashActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ARTICLE_ID", itemId);
			bundle.putBoolean("start_from_widget", true);
			// The application's article list is cleared before the splash activity is opened for
			// the clicked article.
			MixPlayerApplication.getInstance().setArticleList(null);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
		} else if (action.equals(START_APP_ACTION)) {
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onReceive, START_APP_ACTION.");
			// NEW_TASK is required because the activity is started from a receiver context;
			// CLEAR_TOP reuses an existing splash instance in the task.
			Intent i = new Intent(ctx, PreSplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
		} else if (action.equals(CHECK_ACTION)) {
			Log.d("SmagazineWidget",
					"SMagazineWidgetProvider4x3, onReceive, CHECK_ACTION.");
			// Only ensures the worker and observer exist; it neither fetches data nor changes
			// views.
			if (sWorkerThread == null) {
				sWorkerThread = new HandlerThread(
						"SMagazineWidgetProvider4x3-worker");
				sWorkerThread.start();
				sWorkerQueue = new Handler(sWorkerThread.getLooper());
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), CHECK_ACTION, create sWorkerThread and sWorkerQueue.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), CHECK_ACTION, sWorkerThread and sWorkerQueue is alive.");
			}

			if (sDataObserver == null) {
				final AppWidgetManager mgr = AppWidgetManager
						.getInstance(ctx);
				final ComponentName cn = new ComponentName(ctx,
						SMagazineWidgetProvider4x3.class);
				sDataObserver = new SMagazineDataProviderObserver4x3(mgr, cn,
						sWorkerQueue);
				ctx.getContentResolver().registerContentObserver(
						SMagazineWidgetDataProvider.CONTENT_URI, true,
						sDataObserver);
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), CHECK_ACTION, create sDataObserver.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), CHECK_ACTION, sDataObserver is alive.");
			}
		} else if (action.equals(RESIZE_ACTION)) {
			// Defaults to INVALID_APPWIDGET_ID when the extra is absent; the value is only logged.
			final int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onReceive(), RESIZE_ACTION, appWidgetId ="
									+ appWidgetId);
		} else if (action.equals(FORMAL_START_ACTION)) {
			// The flag is committed before updateViews below reads it. Example: flag false, commit
			// writes true, updateViews(restart=false) then takes its startFlag branch and builds
			// the list layout for this widget.
			SharedPreferences settings = ctx.getSharedPreferences(
					WIDGET_FORMAL_START, 0);
			boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
			if (started == false) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(WIDGET_FORMAL_START, true);
				editor.commit();
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onReceive(), FORMAL_START_ACTION, started already.");
			}

			Intent i = new Intent(ctx, PreSplashActivity.class);
			i.putExtra("is_first_start_from_widget", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);

			// The id comes from the extra the first-page PendingIntent carries; without it
			// INVALID_APPWIDGET_ID is passed to updateAppWidget.
			final int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			Log
					.d("SmagazineWidget",
							"SMagazineWidgetProvider4x3, onReceive(), FORMAL_START_ACTION, appWidgetId ="
									+ appWidgetId);
			AppWidgetManager widgetMgr = AppWidgetManager.getInstance(ctx);
			widgetMgr.updateAppWidget(appWidgetId, updateViews(ctx, 0, 0,
					appWidgetId, false, false));
		}
		super.onReceive(ctx, intent);
	}

	/**
	 * Only message code 505 is handled. Every widget is first redrawn with restart=true and
	 * refreshing=false, which hides the progress view whatever the outcome, even for replies to
	 * stale requests. Example: refresh sets id 7; a reply carrying id 7 clears the id and is
	 * handled, while one carrying id 3 only triggers the redraw.
	 */
	@Override
	public void onMessage(Message msg) {

		switch (msg.what) {
		case 505:
			// The application instance stands in for a Context because this callback receives
			// none.
			final ComponentName name = new ComponentName(MixPlayerApplication
					.getInstance(), SMagazineWidgetProvider4x3.class);
			AppWidgetManager mgr = AppWidgetManager
					.getInstance(MixPlayerApplication.getInstance());
			int[] ids = mgr.getAppWidgetIds(name);
			if (ids != null) {
				for (int id : ids) {
					// update widget views
					AppWidgetManager.getInstance(
							MixPlayerApplication.getInstance())
							.updateAppWidget(
									id,
									updateViews(MixPlayerApplication
											.getInstance(), 0, 0, id, true,
											false));
				}
			}
			if (msg.arg1 == RPCClient.STATUS_OK) {
				// On success msg.obj is cast to the article list; an empty or null list is logged
				// and mArticleList is kept.
				ArrayList<ArticleInfo> list = (ArrayList<ArticleInfo>) msg.obj;
				if (msg.getData().getInt("id") == mRequestLatestListId) {
					mRequestLatestListId = 0;
					if (list != null && list.size() > 0) {

						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider4x3, onMessage, RefreshSelectedList is ok.");
						setArticleList(list);
						for (int i = 0; i < mArticleList.size(); i++) {
							if (mArticleList == null
									|| mArticleList.isEmpty() == true) {
								Log
										.d("SmagazineWidget",
												"SMagazineWidgetProvider4x3, onMessage, mArticleList = null.");
							} else {
								ArticleInfo data = mArticleList.get(i);
								Log.d("SmagazineWidget",
										"SMagazineWidgetProvider4x3, onMessage, mArticleList"
												+ i + ", Ico=" + data.Ico
												+ ", Title=" + data.Title
												+ ", ArticleId="
												+ data.ArticleId);
							}
						}
						// A toast appears only if a refresh in this process set mContext.
						if (mContext != null) {
							Toast.makeText(mContext,
									R.string.widget_refresh_success_toast,
									Toast.LENGTH_SHORT).show();
							Log
									.d("SmagazineWidget",
											"SMagazineWidgetProvider, onMessage, GET_CHOICE_ARTICLES_LIST, refresh success.");
						}
					} else {
						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider4x3, onMessage, RefreshSelectedList is null.");
					}
				}
			} else if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
				if (msg.getData().getInt("id") == mRequestLatestListId) {
					mRequestLatestListId = 0;
					if (mContext != null) {
						Toast.makeText(mContext, R.string.widget_no_server_toast,
								Toast.LENGTH_SHORT).show();
						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION.");
					} else {
						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION,  mContext is null.");
					}
				}
			} else {
				if (msg.getData().getInt("id") == mRequestLatestListId) {
					mRequestLatestListId = 0;
					if (mContext != null) {
						Toast.makeText(mContext, R.string.widget_no_server_toast,
								Toast.LENGTH_SHORT).show();
						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION.");
					} else {
						Log
								.d("SmagazineWidget",
										"SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION,  mContext is null.");
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the old list in place only when it is not equal to the new one, then keeps the new
	 * reference. Example: old [A,B], new [C] empties the old object before replacing it; if both
	 * are the same object, equals is true and nothing is cleared, so the new list is never
	 * emptied.
	 */
	private void setArticleList(ArrayList<ArticleInfo> tmparticleList) {
		if (mArticleList != null && !mArticleList.equals(tmparticleList)) {
			mArticleList.clear();
		}
		mArticleList = tmparticleList;
	}

	/**
	 * The flag picks the layout for each given id. When true, the worker and observer are ensured
	 * and each widget gets its list adapter, row-click template, start-app and refresh buttons.
	 * When false, only the first-page image is wired to FORMAL_START_ACTION.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("SmagazineWidget",
				"SMagazineWidgetProvider4x3, onUpdate().");

		boolean startFlag = false;
		SharedPreferences settings = context.getSharedPreferences(
				WIDGET_FORMAL_START, 0);
		startFlag = settings.getBoolean(WIDGET_FORMAL_START, false);
		Log.d("SmagazineWidget",
				"SMagazineWidgetProvider4x3, onUpdate(), startFlag ="
						+ startFlag);

		if (startFlag) {
			if (sWorkerThread == null) {
				sWorkerThread = new HandlerThread(
						"SMagazineWidgetProvider4x3-worker");
				sWorkerThread.start();
				sWorkerQueue = new Handler(sWorkerThread.getLooper());
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), create sWorkerThread and sWorkerQueue.");

			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), sWorkerThread and sWorkerQueue is alive.");
			}

			if (sDataObserver == null) {
				final AppWidgetManager mgr = AppWidgetManager
						.getInstance(context);
				final ComponentName cn = new ComponentName(context,
						SMagazineWidgetProvider4x3.class);
				sDataObserver = new SMagazineDataProviderObserver4x3(mgr, cn,
						sWorkerQueue);
				context.getContentResolver().registerContentObserver(
						SMagazineWidgetDataProvider.CONTENT_URI, true,
						sDataObserver);
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), create sDataObserver.");
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), sDataObserver is alive.");
			}

			// Update each of the widgets with the remote adapter
			for (int i = 0; i < appWidgetIds.length; ++i) {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), appWidgetId ="
										+ appWidgetIds[i]);
				// Here we setup the intent which points to the
				// SMagazineWidgetService which will provide
				// the views for this collection.
				Intent intent = new Intent(context,
						SMagazineWidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				// When intents are compared, the extras are ignored, so we need
				// to embed the extras
				// into the data so that the extras will not be ignored.
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				RemoteViews rv = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout4x3);
				rv.setRemoteAdapter(R.id.id_articles_lv, intent);
				rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);

				// Here we setup the a pending intent template. Individuals
				// items of
				// a collection cannot setup their own pending intents,
				// instead,
				// the collection as a whole can setup a pending intent
				// template,
				// and the individual items can set
				// a fillInIntent to create unique behavior on an item to item
				// basis.
				Intent onClickIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				onClickIntent.setAction(SMagazineWidgetProvider4x3.CLICK_ACTION);
				onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				onClickIntent.setData(Uri
						.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
				// All PendingIntents use request code 0; the per-widget data URI keeps each
				// widget's row-click template distinct, so FLAG_UPDATE_CURRENT does not overwrite
				// another widget's extras.
				PendingIntent onClickPendingIntent = PendingIntent
						.getBroadcast(context, 0, onClickIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setPendingIntentTemplate(R.id.id_articles_lv,
						onClickPendingIntent);

				// Start-app and refresh intents carry no extras or data, so every widget shares
				// one PendingIntent for each.
				Intent startAppIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				startAppIntent
						.setAction(SMagazineWidgetProvider4x3.START_APP_ACTION);
				PendingIntent startAppPendingIntent = PendingIntent
						.getBroadcast(context, 0, startAppIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_startApp_tv,
						startAppPendingIntent);

				Intent refreshIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				refreshIntent
						.setAction(SMagazineWidgetProvider4x3.REFRESH_ACTION);
				PendingIntent refreshPendingIntent = PendingIntent
						.getBroadcast(context, 0, refreshIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_refresh_iv,
						refreshPendingIntent);
				// Shows the list container and hides the first-page image, which the layout
				// otherwise leaves in place.
				rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);
				rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
				appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
			}
		} else {
			// Update each of the widgets with the first page
			for (int i = 0; i < appWidgetIds.length; ++i) {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), firstPage, appWidgetId ="
										+ appWidgetIds[i]);
				RemoteViews rv = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout4x3);

				Intent startIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				startIntent
						.setAction(SMagazineWidgetProvider4x3.FORMAL_START_ACTION);
				startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				// Without the widget id in the data URI, all first-page intents would resolve to
				// one PendingIntent, and FLAG_UPDATE_CURRENT would leave every widget carrying the
				// id written last.
				startIntent.setData(Uri.parse(startIntent
						.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent startAppPendingIntent = PendingIntent
						.getBroadcast(context, 0, startIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_first_page_iv,
						startAppPendingIntent);
				appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Redraws one widget with restart=false, so the saved flag decides between the first-page and
	 * list layouts; always returns true.
	 */
	public static boolean magazineWidgetRotation(Context context,
			int widgetId, int spanX, int spanY) {
		AppWidgetManager widgetMgr = null;

		widgetMgr = AppWidgetManager.getInstance(context);
		widgetMgr.updateAppWidget(widgetId, updateViews(context, spanX, spanY,
				widgetId, false, false));
		return true;
	}

	/**
	 * Builds the views for one widget. restart=true always builds the list layout without reading
	 * the flag or touching the worker, and refreshing swaps the refresh image for the progress
	 * view. restart=false repeats onUpdate's per-widget logic. Callers: refresh click (true,true),
	 * onMessage (true,false), first-page start and magazineWidgetRotation (false,false).
	 */
	private static RemoteViews updateViews(Context context, int spanX,
			int spanY, int widgetId, boolean restart, boolean refreshing) {
		Log.d("SmagazineWidget",
				"SMagazineWidgetProvider4x3, updateViews().");

		RemoteViews rv;
		if (restart) {
			rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout4x3);
			rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
			rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);

			if (refreshing) {
				rv.setViewVisibility(R.id.id_refresh_img, View.GONE);
				rv.setViewVisibility(R.id.id_refresh_progress, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.id_refresh_img, View.VISIBLE);
				rv.setViewVisibility(R.id.id_refresh_progress, View.GONE);
			}

			// The widget id goes into the data URI so each widget gets its own adapter intent.
			Intent tmpIntent = new Intent(context,
					SMagazineWidgetService.class);
			tmpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			tmpIntent.setData(Uri.parse(tmpIntent
					.toUri(Intent.URI_INTENT_SCHEME)));

			rv.setRemoteAdapter(R.id.id_articles_lv, tmpIntent);
			rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);

			Intent onClickIntent = new Intent(context,
					SMagazineWidgetProvider4x3.class);
			onClickIntent.setAction(SMagazineWidgetProvider4x3.CLICK_ACTION);
			onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetId);
			onClickIntent.setData(Uri
					.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));

			PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(
					context, 0, onClickIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			rv.setPendingIntentTemplate(R.id.id_articles_lv,
					onClickPendingIntent);

			Intent startAppIntent = new Intent(context,
					SMagazineWidgetProvider4x3.class);
			startAppIntent
					.setAction(SMagazineWidgetProvider4x3.START_APP_ACTION);
			PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(
					context, 0, startAppIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.id_startApp_tv,
					startAppPendingIntent);

			Intent refreshIntent = new Intent(context,
					SMagazineWidgetProvider4x3.class);
			refreshIntent.setAction(SMagazineWidgetProvider4x3.REFRESH_ACTION);
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
					context, 0, refreshIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.id_refresh_iv, refreshPendingIntent);

		} else {
			// Reading the flag here lets a redraw after FORMAL_START_ACTION show the list without
			// waiting for onUpdate.
			boolean startFlag = false;
			SharedPreferences settings = context.getSharedPreferences(
					WIDGET_FORMAL_START, 0);
			startFlag = settings.getBoolean(WIDGET_FORMAL_START, false);
			Log.d("SmagazineWidget",
					"SMagazineWidgetProvider4x3, updateViews(), startFlag ="
							+ startFlag);

			if (startFlag) {
				// Static state may be gone after a process restart, so the worker and observer are
				// recreated here in the same order as elsewhere.
				if (sWorkerThread == null) {
					sWorkerThread = new HandlerThread(
							"SMagazineWidgetProvider4x3-worker");
					sWorkerThread.start();
					sWorkerQueue = new Handler(sWorkerThread.getLooper());
					Log
							.d("SmagazineWidget",
									"SMagazineWidgetProvider4x3, updateViews(), create sWorkerThread and sWorkerQueue.");
				} else {
					Log
							.d("SmagazineWidget",
									"SMagazineWidgetProvider4x3, updateViews(), sWorkerThread and sWorkerQueue is alive.");
				}

				if (sDataObserver == null) {
					final AppWidgetManager mgr = AppWidgetManager
							.getInstance(context);
					final ComponentName cn = new ComponentName(context,
							SMagazineWidgetProvider4x3.class);
					sDataObserver = new SMagazineDataProviderObserver4x3(mgr,
							cn, sWorkerQueue);
					context.getContentResolver().registerContentObserver(
							SMagazineWidgetDataProvider.CONTENT_URI, true,
							sDataObserver);
					Log
							.d("SmagazineWidget",
									"SMagazineWidgetProvider4x3, updateViews(), create sDataObserver.");
				} else {
					Log
							.d("SmagazineWidget",
									"SMagazineWidgetProvider4x3, updateViews(), sDataObserver is alive.");
				}

				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, updateViews(), appWidgetId ="
										+ widgetId);
				// Here we setup the intent which points to the
				// SMagazineWidgetService which will provide
				// the views for this collection.
				Intent intent = new Intent(context,
						SMagazineWidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// When intents are compared, the extras are ignored, so we need
				// to embed the extras
				// into the data so that the extras will not be ignored.
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				rv = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout4x3);
				rv.setRemoteAdapter(R.id.id_articles_lv, intent);
				rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);

				// Here we setup the a pending intent template. Individuals
				// items of
				// a collection cannot setup their own pending intents,
				// instead,
				// the collection as a whole can setup a pending intent
				// template,
				// and the individual items can set
				// a fillInIntent to create unique behavior on an item to item
				// basis.
				Intent onClickIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				onClickIntent.setAction(SMagazineWidgetProvider4x3.CLICK_ACTION);
				onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						widgetId);
				onClickIntent.setData(Uri
						.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent onClickPendingIntent = PendingIntent
						.getBroadcast(context, 0, onClickIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setPendingIntentTemplate(R.id.id_articles_lv,
						onClickPendingIntent);

				Intent startAppIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				startAppIntent
						.setAction(SMagazineWidgetProvider4x3.START_APP_ACTION);
				PendingIntent startAppPendingIntent = PendingIntent
						.getBroadcast(context, 0, startAppIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_startApp_tv,
						startAppPendingIntent);

				Intent refreshIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				refreshIntent
						.setAction(SMagazineWidgetProvider4x3.REFRESH_ACTION);
				PendingIntent refreshPendingIntent = PendingIntent
						.getBroadcast(context, 0, refreshIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_refresh_iv,
						refreshPendingIntent);
				rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);
				rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
			} else {
				Log
						.d("SmagazineWidget",
								"SMagazineWidgetProvider4x3, onUpdate(), updateViews, appWidgetId ="
										+ widgetId);
				// Flag still false: only the first-page image is wired, to FORMAL_START_ACTION for
				// this widget id.
				rv = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout4x3);

				Intent startIntent = new Intent(context,
						SMagazineWidgetProvider4x3.class);
				startIntent
						.setAction(SMagazineWidgetProvider4x3.FORMAL_START_ACTION);
				startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						widgetId);
				startIntent.setData(Uri.parse(startIntent
						.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent startAppPendingIntent = PendingIntent
						.getBroadcast(context, 0, startIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.id_first_page_iv,
						startAppPendingIntent);
			}
		}
		return rv;
	}

	/**
	 * Only delegates; shared state is released in onDisabled once the last widget is gone.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
}
