/*
 * Runs a 4x4 article widget that shows either a first-run start page or an article list page,
 * chosen by a boolean kept in SharedPreferences. The system creates a new provider object for each
 * broadcast, so shared state lives in static fields. These hold a worker thread and its Handler, a
 * content observer on the widget data URI, the data engine context with its one registered
 * listener, the pending request id and the cached article list. onUpdate and updateViews build the
 * views and wire buttons back to onReceive. A refresh sends a list request whose reply reaches
 * onMessage, which redraws every widget and reports the result by toast.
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
 * Implements OnMessageListener so the data engine can deliver list replies to onMessage on
 * whichever provider object registered first.
 */
public class SMagazineWidgetProvider4x4 extends AppWidgetProvider implements DataEngineContext.OnMessageListener{

	/**
	 * Action broadcast when a list item is tapped; the fill-in intent from the list supplies
	 * EXTRA_ARTICLE_TITLE and EXTRA_ARTICLE_ID.
	 */
	public static String CLICK_ACTION = "com.nortetec.smagazine.widget.CLICK";
	/**
	 * Refresh button action; onReceive handles it and may send a new list request.
	 */
	public static String REFRESH_ACTION = "com.nortetec.smagazine.widget.REFRESH";
	public static String START_APP_ACTION = "com.nortetec.smagazine.widget.STARTAPP";
	/**
	 * Resize broadcast action; onReceive only logs the widget id it carries.
	 */
	public static String RESIZE_ACTION = "com.sec.android.widgetapp.APPWIDGET_RESIZE";
	/**
	 * Action whose handling only makes sure the worker thread and content observer exist.
	 */
	public static String CHECK_ACTION = "com.nortetec.smagazine.widget.CHECK";
	public static String EXTRA_ARTICLE_TITLE = "com.nortetec.smagazine.widget.articleTitle";
	public static String EXTRA_ARTICLE_ID = "com.nortetec.smagazine.widget.articleId";
	/**
	 * Serves both as the SharedPreferences file name and as the boolean key inside it; false shows
	 * the first page, true the article list page.
	 */
	public static String WIDGET_FORMAL_START = "formalStart4x4";
	/**
	 * Sent by the first-page image; onReceive sets the flag to true, opens the app and redraws
	 * that one widget.
	 */
	public static String FORMAL_START_ACTION = "com.nortetec.smagazine.widget.FormalStartWidget4x4";
	
	/**
	 * A refresh asks for page 1 with PAGE_SIZE entries, so 12 articles at most per request.
	 */
	private static final int PAGE_INDEX = 1;
	private static final int PAGE_SIZE = 12;

	private static HandlerThread sWorkerThread = null;
	private static Handler sWorkerQueue = null;
	/**
	 * Null means not registered. Each setup path checks it first, so the observer is registered at
	 * most once, and onDisabled unregisters it and sets it back to null.
	 */
	private static SMagazineDataProviderObserver4x4 sDataObserver = null;
	private static DataEngineContext mDataEngineContext = null;
	/**
	 * The provider object that was registered with the engine; kept so onDisabled, which runs on a
	 * different object, can unregister that same listener.
	 */
	private static SMagazineWidgetProvider4x4 sEngineListener = null;
	/**
	 * Filled from getChoiceArticles on the first refresh while null, then replaced by each
	 * successful non-empty reply.
	 */
	private static ArrayList<ArticleInfo> mArticleList = null;

	/**
	 * Id of the outstanding list request, or 0 when there is none; replies whose id differs are
	 * ignored, and a new refresh cancels the old request first.
	 */
	private static int mRequestLatestListId = 0;
	
	/**
	 * Context of the last refresh that sent a request; onMessage shows its toasts with it and
	 * skips them while it is null.
	 */
	private static Context mContext = null;
	
    /**
     * Event logger taken from the application; records refresh taps and article clicks.
     */
    private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	
	/**
	 * Runs when the first widget of this kind is placed, and sets up the shared thread, observer
	 * and engine listener only where each is still null.
	 */
	@Override
	public void onEnabled( Context context ) {
		
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled().");

		/* create work thread */
		if( sWorkerThread == null ) {
			sWorkerThread = new HandlerThread( "SMagazineWidgetProvider4x4-worker" );
			sWorkerThread.start();
			// The Handler posts to the worker thread's looper; it must exist before the observer
			// below is built, since the observer receives it.
			sWorkerQueue = new Handler( sWorkerThread.getLooper() );
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled(), create sWorkerThread and sWorkerQueue.");
		}
		
		/*manage data sql */
		if (sDataObserver == null) {
			AppWidgetManager mgr = AppWidgetManager.getInstance( context );
			ComponentName cn = new ComponentName( context, SMagazineWidgetProvider4x4.class );
			sDataObserver = new SMagazineDataProviderObserver4x4( mgr, cn, sWorkerQueue );
			// Registered with notifyForDescendants true, so changes to any URI under CONTENT_URI
			// also reach the observer.
			context.getContentResolver().registerContentObserver( SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver );
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled(), create sDataObserver.");
		}
			
		/* register for data engine messages */
		if (mDataEngineContext == null) {
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled, need getDataEngineContext.");
			mDataEngineContext = DataEngineContext.getInstance(context);
			// Registers this object as the listener; it is saved in sEngineListener because later
			// broadcasts run on new provider objects.
			mDataEngineContext.registerReceiver(this, this);
			sEngineListener = this;
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled(), create mDataEngineContext.");
		}

		// Mode 0 is MODE_PRIVATE. When the flag is missing or false it is written back as false so
		// the key exists; a true value already stored is kept.
		SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);
		boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);  
		if(!started){
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled(), not started.");
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(WIDGET_FORMAL_START, false);
	        editor.commit();
		}else{
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onEnabled(), started already.");
		}
	}


	/**
	 * Runs when the last widget is removed. It drops the observer, cancels any pending request,
	 * detaches the listener and resets the start flag, so a widget added later starts on the first
	 * page again.
	 */
	@Override
	public void onDisabled( Context context ) {

		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onDisabled().");
		if( sDataObserver != null ) {
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onDisabled(), unregisterCO.");
			context.getContentResolver().unregisterContentObserver( sDataObserver );
			sDataObserver = null;
		}
		
		if (mDataEngineContext != null) {
			if (mRequestLatestListId != 0) {
				// Cancelling lets the engine drop the pending request, and resetting the id to 0
				// marks that none is outstanding.
				mDataEngineContext.cancelRequest(mRequestLatestListId);
				mRequestLatestListId = 0;
			}
			mDataEngineContext.unregisterReceiver(sEngineListener);
			sEngineListener = null;
			mDataEngineContext = null;
		}

		SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);  
        SharedPreferences.Editor editor = settings.edit();  
        editor.putBoolean(WIDGET_FORMAL_START, false);  
        editor.commit();  
	}
	
	/**
	 * Dispatches on the action of each broadcast, then passes the intent to super so the standard
	 * widget actions still reach onUpdate, onEnabled, onDisabled and onDeleted.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), action="+action);

		if (action.equals(REFRESH_ACTION)) {
			
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, REFRESH_ACTION.");
			Log.d("MMMagazine", "clickRefreshInWidget");
			mmmLog.getlog("clickRefreshInWidget");
			/* Agent start App */
			if (!Configs.getAgreeUseAnnounce(ctx)) {
				Intent startAppIntent = new Intent(ctx, PreSplashActivity.class);
				// Clears the application's article list before the app starts, as the article
				// click path does too.
				MixPlayerApplication.getInstance().setArticleList(null);

				startAppIntent.putExtra("start_from_widget_action_refresh", true);
		        // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
		        // closes any activities above an existing PreSplashActivity in its task.
		        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ctx.startActivity(startAppIntent);
			} else {
			
				// With a network, every widget of this class is redrawn with restart and
				// refreshing true, which swaps the refresh icon for the progress view until
				// onMessage swaps it back. Without one, only a toast is shown, yet the setup below
				// still runs.
				if (NetworkUtils.hasValidNetwork(ctx, false)) {
					ComponentName name = new ComponentName(ctx, SMagazineWidgetProvider4x4.class);
					int[] ids = AppWidgetManager.getInstance(ctx).getAppWidgetIds(name);
	
					if (ids != null){
						for (int id: ids){
							AppWidgetManager.getInstance(ctx).updateAppWidget( id, updateViews(ctx, 0, 0, id, true, true));
						}
					}
				} else {
					Toast.makeText(ctx, R.string.widget_no_network_toast, Toast.LENGTH_SHORT).show();
				}
			
			
			/*create work thread */
			if( sWorkerThread == null ) {
				// Recreated here when null: after the process restarts, the statics start out null
				// again while placed widgets remain.
				sWorkerThread = new HandlerThread( "SMagazineWidgetProvider4x4-worker" );
				sWorkerThread.start();
				sWorkerQueue = new Handler( sWorkerThread.getLooper() );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), REFRESH_ACTION, create sWorkerThread and sWorkerQueue.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), REFRESH_ACTION, sWorkerThread and sWorkerQueue is alive.");
			}
			
			/*manage data sql */
			if (sDataObserver == null) {
				AppWidgetManager mgr = AppWidgetManager.getInstance( ctx );
				ComponentName cn = new ComponentName( ctx, SMagazineWidgetProvider4x4.class );
				sDataObserver = new SMagazineDataProviderObserver4x4( mgr, cn, sWorkerQueue );
				ctx.getContentResolver().registerContentObserver( SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), REFRESH_ACTION, create sDataObserver.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), REFRESH_ACTION, sDataObserver is alive.");
			}
			
			/*request the list of data and save them in sql*/
			
			if (mDataEngineContext == null) {
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, need getDataEngineContext.");
				mDataEngineContext = DataEngineContext.getInstance(ctx);
				mDataEngineContext.registerReceiver(this, this);
				sEngineListener = this;
			}
			
			if (mDataEngineContext == null) {
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, mDataEngineContext = null.");
			} else {
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, mDataEngineContext != null.");
				// Only while the cache is null is it seeded from the engine's choice articles; the
				// cast requires the returned list to be an ArrayList.
				if (mArticleList == null) {
					mArticleList = (ArrayList<ArticleInfo>) mDataEngineContext.getChoiceArticles();
				}

				if (NetworkUtils.hasValidNetwork(ctx, false)) {
					// A refresh tapped while another is pending cancels the older request, so only
					// the newest id can match a reply in onMessage.
					if (mRequestLatestListId != 0) {
						mDataEngineContext.cancelRequest(mRequestLatestListId);
						mRequestLatestListId = 0;
					}
					mContext = ctx;
					// Asks for page 1 of 12 articles; the returned id is the one onMessage
					// compares each reply against.
					mRequestLatestListId = mDataEngineContext.requestLooksArticles(PAGE_INDEX, PAGE_SIZE, 0L);
				}
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, startRefreshSelectedList");
			}
			
			}/* end else for "Agent check" */
			
		} else if (action.equals(CLICK_ACTION)){
			// Both extras come from the fill-in intent the list adapter merges into the click
			// template set in onUpdate or updateViews; a missing id reads as 0.
			String name = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
			int itemId = intent.getIntExtra(EXTRA_ARTICLE_ID, 0);

			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, CLICK_ACTION, name="+ name + ", itemId=" + itemId);

			Log.d("MMMagazine", "clickArticleInWidget. ArticleID:"+itemId);
			mmmLog.getlog("clickArticleInWidget", "" + itemId);

			Intent intentClick = new Intent(ctx, PreSplashActivity.class);
			Bundle bundle = new Bundle();
			// PreSplashActivity receives the article id under ARTICLE_ID and the start_from_widget
			// flag in one bundle.
			bundle.putInt("ARTICLE_ID", itemId);
			bundle.putBoolean("start_from_widget", true);
			MixPlayerApplication.getInstance().setArticleList(null);
			intentClick.putExtras(bundle);
	        intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intentClick);

		} else if (action.equals(START_APP_ACTION)){
			// The start button only opens the app; no extras are added and no widget is redrawn.
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, START_APP_ACTION.");
			/* Agent start App */

			Intent startAppIntent = new Intent(ctx, PreSplashActivity.class);
	        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(startAppIntent);

		} else if (action.equals(CHECK_ACTION)){ 
			// No view is redrawn and no request is sent here; only the worker thread and observer
			// are created if missing.
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive, CHECK_ACTION.");
			/*create work thread */
			if( sWorkerThread == null ) {
				sWorkerThread = new HandlerThread( "SMagazineWidgetProvider4x4-worker" );
				sWorkerThread.start();
				sWorkerQueue = new Handler( sWorkerThread.getLooper() );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), CHECK_ACTION, create sWorkerThread and sWorkerQueue.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), CHECK_ACTION, sWorkerThread and sWorkerQueue is alive.");
			}
			
			/*manage data sql */
			if (sDataObserver == null) {
				AppWidgetManager mgr = AppWidgetManager.getInstance( ctx );
				ComponentName cn = new ComponentName( ctx, SMagazineWidgetProvider4x4.class );
				sDataObserver = new SMagazineDataProviderObserver4x4( mgr, cn, sWorkerQueue );
				ctx.getContentResolver().registerContentObserver( SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), CHECK_ACTION, create sDataObserver.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), CHECK_ACTION, sDataObserver is alive.");
			}
		} else if (action.equals(RESIZE_ACTION)){ 
			// The id is only logged; INVALID_APPWIDGET_ID is read when the extra is missing.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), RESIZE_ACTION, appWidgetId =" + appWidgetId);
		} else if (action.equals(FORMAL_START_ACTION)){ 
			// The flag is committed before the redraw below, so updateViews, called with restart
			// false, reads true and builds the article list page instead of the first page.
			SharedPreferences settings = ctx.getSharedPreferences(WIDGET_FORMAL_START, 0);  
			boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);  
			if(!started){
				/* mark the widget as formally started */
				SharedPreferences.Editor editor = settings.edit();  
				editor.putBoolean(WIDGET_FORMAL_START, true);  
				editor.commit(); 
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), FORMAL_START_ACTION, started already.");
			}

			// Agent start App
			Intent startAppIntent = new Intent(ctx, PreSplashActivity.class);
			// Tells PreSplashActivity that this launch came from the first-page image.
			startAppIntent.putExtra("is_first_start_from_widget", true);
	        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        ctx.startActivity(startAppIntent);

			// The id comes from the plain "appWidgetId" extra put on the first-page PendingIntent;
			// a missing extra gives 0.
			int appWidgetId = intent.getIntExtra("appWidgetId", 0);
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onReceive(), FORMAL_START_ACTION, appWidgetId =" + appWidgetId);
			AppWidgetManager widgetMgr = AppWidgetManager.getInstance(ctx);
			widgetMgr.updateAppWidget(appWidgetId, updateViews(ctx, 0, 0, appWidgetId, false, false));
		}
		super.onReceive(ctx, intent);
	}

	/**
	 * Handles data engine replies; only message code 505 is acted on, and every other code is
	 * ignored.
	 */
	@Override
	public void onMessage(Message msg) {
		switch(msg.what) {

		case 505: {
				// Every widget is redrawn with refreshing false before the status or id is
				// checked, so the progress view goes back to the refresh icon whatever the
				// outcome.
				ComponentName name = new ComponentName(MixPlayerApplication.getInstance(), SMagazineWidgetProvider4x4.class);
				AppWidgetManager mgr = AppWidgetManager.getInstance( MixPlayerApplication.getInstance() );
				int[] ids = mgr.getAppWidgetIds(name);
				if (ids != null) {
					for (int id : ids) {
						AppWidgetManager.getInstance(MixPlayerApplication.getInstance()).updateAppWidget(id, updateViews(MixPlayerApplication.getInstance(), 0, 0, id, true, false));
					}
				}

				if (msg.arg1 == RPCClient.STATUS_OK){
					// check id is match with the requested id.
					
					ArrayList<ArticleInfo> list = (ArrayList<ArticleInfo>)msg.obj;
					// A reply whose id is not the stored request id, such as one for a cancelled
					// request, is dropped. For example, after two quick taps the first id is
					// cancelled, and only the reply carrying the second id matches and resets the
					// stored id to 0.
					if (msg.getData().getInt("id") == mRequestLatestListId){
						mRequestLatestListId = 0;
						// A null or empty list leaves the cached list unchanged and shows no
						// toast.
						if(list !=null && list.size()>0){
							Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onMessage, RefreshSelectedList is ok.");
							setArticleList(list);
							
							// Only logs each cached entry's icon, title and article id.
							for(int i=0; i< mArticleList.size(); i++){
									if (mArticleList != null && mArticleList.isEmpty()!= true){
										ArticleInfo data = mArticleList.get(i);
										Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onMessage, mArticleList"+i+", Ico="+data.Ico+", Title="+data.Title+", ArticleId="+data.ArticleId);
									}else{
										Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onMessage, mArticleList = null.");
									}
							}
							
							if (mContext != null){
								Toast.makeText(mContext,R.string.widget_refresh_success_toast,Toast.LENGTH_SHORT).show();
								Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, GET_CHOICE_ARTICLES_LIST, refresh success.");
							}
						}else{
							Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onMessage, RefreshSelectedList is null.");
						}
					}
				} else if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR){
					 if (msg.getData().getInt("id") == mRequestLatestListId){
						 mRequestLatestListId = 0;
						 if (mContext != null){
			    		   Toast.makeText(mContext,R.string.widget_no_server_toast,Toast.LENGTH_SHORT).show();
			    		   Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION.");
						 }else{
			    		   Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION,  mContext is null.");
						 }
					 }
				} else {
					 if (msg.getData().getInt("id") == mRequestLatestListId){
						 mRequestLatestListId = 0;
						 if (mContext != null){
							 Toast.makeText(mContext,R.string.widget_no_server_toast,Toast.LENGTH_SHORT).show();
							 Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION.");
						 }else{
							 Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION,  mContext is null.");
						 }
					 }
				}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Replaces the cached list. When the new list differs by equals, the old list object is
	 * cleared in place first, so any other holder of that object also sees it empty; for an equal
	 * list only the reference changes.
	 */
	private void setArticleList(ArrayList<ArticleInfo> tmparticleList) {
		if (mArticleList != null && !mArticleList.equals(tmparticleList)) {
			mArticleList.clear();
		}
		mArticleList = tmparticleList;
	}
	
	/**
	 * Runs for the given widget ids, on the update period or through super.onReceive. With the
	 * start flag true it builds the article list page; otherwise it builds only the first page,
	 * whose image sends FORMAL_START_ACTION.
	 */
	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ) {
		
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate().");
		SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);  
		boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);  
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), startFlag ="+started);
		if ( started ){
			/*create work thread */
			if( sWorkerThread == null ) {
				sWorkerThread = new HandlerThread( "SMagazineWidgetProvider4x4-worker" );
				sWorkerThread.start();
				sWorkerQueue = new Handler( sWorkerThread.getLooper() );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), create sWorkerThread and sWorkerQueue.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), sWorkerThread and sWorkerQueue is alive.");
			}
			
			/*manage data sql */
			if (sDataObserver == null) {
				AppWidgetManager mgr = AppWidgetManager.getInstance( context );
				ComponentName cn = new ComponentName( context, SMagazineWidgetProvider4x4.class );
				sDataObserver = new SMagazineDataProviderObserver4x4( mgr, cn, sWorkerQueue );
				context.getContentResolver().registerContentObserver( SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver );
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), create sDataObserver.");
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), sDataObserver is alive.");
			}

			for (int i = 0; i < appWidgetIds.length; i++) {
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), appWidgetId ="+appWidgetIds[i]);
				Intent intent = new Intent( context, SMagazineWidgetService.class );
				intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i] );
				// Putting the intent's own URI form into its data makes intents for different
				// widget ids unequal, because extras are ignored when intents are compared; each
				// widget then gets its own adapter binding.
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	
				RemoteViews rv = new RemoteViews( context.getPackageName(), R.layout.widget_layout4x4 );
				rv.setRemoteAdapter( R.id.id_articles_lv, intent );
				rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);
	
				/* Recv Intent if item slide clicked */
				Intent onClickIntent = new Intent( context, SMagazineWidgetProvider4x4.class );
				onClickIntent.setAction( SMagazineWidgetProvider4x4.CLICK_ACTION );
				onClickIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i] );
				// Same reason for the click template: without distinct data every widget would
				// share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its widget id
				// with the last one written.
				onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent onClickPendingIntent = PendingIntent.getBroadcast( context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setPendingIntentTemplate( R.id.id_articles_lv, onClickPendingIntent );
				
				/* Recv Intent if start button is clicked */
				Intent startAppIntent = new Intent( context, SMagazineWidgetProvider4x4.class );
				startAppIntent.setAction( SMagazineWidgetProvider4x4.START_APP_ACTION );
				PendingIntent startAppPendingIntent = PendingIntent.getBroadcast( context, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setOnClickPendingIntent( R.id.id_startApp_tv, startAppPendingIntent );
				
				/* Recv Intent if refresh button is clicked */
				Intent refreshIntent = new Intent( context, SMagazineWidgetProvider4x4.class );
				refreshIntent.setAction( SMagazineWidgetProvider4x4.REFRESH_ACTION );
				PendingIntent refreshPendingIntent = PendingIntent.getBroadcast( context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setOnClickPendingIntent( R.id.id_refresh_iv, refreshPendingIntent );
	
				// Both pages live in the same layout, so the list part is shown and the first-page
				// image is hidden.
				rv.setViewVisibility( R.id.id_final_page_ll, View.VISIBLE );
				rv.setViewVisibility( R.id.id_first_page_iv, View.GONE );
				appWidgetManager.updateAppWidget( appWidgetIds[i], rv );
			}
		}else{
			for (int i = 0; i < appWidgetIds.length; i++) {
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), firstPage, appWidgetId ="+appWidgetIds[i]);
				RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x4 );
				
				/* Recv Intent and startAPP if button is clicked */
				Intent startIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
				startIntent.setAction(FORMAL_START_ACTION);
				// The id travels under the plain key "appWidgetId", which the FORMAL_START_ACTION
				// handler reads back.
				startIntent.putExtra("appWidgetId", appWidgetIds[i]);
				// Distinct data per widget keeps these PendingIntents apart, so each carries its
				// own widget id.
				startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setOnClickPendingIntent( R.id.id_first_page_iv, startAppPendingIntent );
				appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
			}
		}
		/* Update Widget */
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

	/**
	 * Redraws one widget through updateViews with restart false, so the page drawn follows the
	 * start flag; the result is always true.
	 */
	public static boolean magazineWidgetRotation(Context context, int widgetId, int spanX, int spanY) {
		AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
		widgetMgr.updateAppWidget(widgetId, updateViews(context, spanX, spanY, widgetId, false, false));
		return true;
	}

	/**
	 * Builds the views for one widget. With restart true it always draws the article list page
	 * without reading the start flag. With restart false it reads the flag: true gives the same
	 * list page as onUpdate, after making sure the worker thread and observer exist, and false
	 * gives the first page.
	 */
	private static RemoteViews updateViews(Context context, int width, int height, int widgetId, boolean restart, boolean refreshing){
		RemoteViews rv;
		Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews().");
		if (restart){
			rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x4 );
			rv.setViewVisibility( R.id.id_first_page_iv, View.GONE );
			rv.setViewVisibility( R.id.id_final_page_ll, View.VISIBLE );
			// refreshing true hides the refresh image and shows the progress view; onMessage later
			// passes false to swap them back.
			if(refreshing){
				rv.setViewVisibility( R.id.id_refresh_img, View.GONE );
				rv.setViewVisibility( R.id.id_refresh_progress, View.VISIBLE );
			}else{
				rv.setViewVisibility( R.id.id_refresh_img, View.VISIBLE );
				rv.setViewVisibility( R.id.id_refresh_progress, View.GONE );
			}

			/* articles list */
			Intent tmpIntent = new Intent(context, SMagazineWidgetService.class);
			tmpIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			tmpIntent.setData(Uri.parse(tmpIntent.toUri(Intent.URI_INTENT_SCHEME)));
			rv.setRemoteAdapter(R.id.id_articles_lv, tmpIntent);
			rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);

			/* articles slide */
			Intent onClickIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
			onClickIntent.setAction(SMagazineWidgetProvider4x4.CLICK_ACTION);
			onClickIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT );
			rv.setPendingIntentTemplate(R.id.id_articles_lv, onClickPendingIntent);

			/* start btn */
			Intent startAppIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
			startAppIntent.setAction(SMagazineWidgetProvider4x4.START_APP_ACTION);
			PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT );
			rv.setOnClickPendingIntent( R.id.id_startApp_tv, startAppPendingIntent );

			/* refresh btn */
			Intent refreshIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
			refreshIntent.setAction( SMagazineWidgetProvider4x4.REFRESH_ACTION );
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent( R.id.id_refresh_iv, refreshPendingIntent );

		}else{
			SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);  
			boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);  
			Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), startFlag ="+started);
			// Only the started path creates the thread and observer; the first-page path below
			// builds views alone.
			if (started){
				/*create work thread */
				if( sWorkerThread == null ) {
					sWorkerThread = new HandlerThread( "SMagazineWidgetProvider4x4-worker" );
					sWorkerThread.start();
					sWorkerQueue = new Handler( sWorkerThread.getLooper() );
					Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), create sWorkerThread and sWorkerQueue.");
				}else{
					Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), sWorkerThread and sWorkerQueue is alive.");
				}

				/*manage data sql */
				if (sDataObserver == null) {
					AppWidgetManager mgr = AppWidgetManager.getInstance( context );
					ComponentName cn = new ComponentName( context, SMagazineWidgetProvider4x4.class );
					sDataObserver = new SMagazineDataProviderObserver4x4( mgr, cn, sWorkerQueue );
					context.getContentResolver().registerContentObserver( SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver );
					Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), create sDataObserver.");
				}else{
					Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), sDataObserver is alive.");
				}

				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, updateViews(), appWidgetId ="+widgetId);
				Intent intent = new Intent(context, SMagazineWidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				
				rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x4);
				rv.setRemoteAdapter(R.id.id_articles_lv, intent);
				rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);
				
				/* Recv Intent if item slide clicked */
				Intent onClickIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
				onClickIntent.setAction(SMagazineWidgetProvider4x4.CLICK_ACTION);
				onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setPendingIntentTemplate(R.id.id_articles_lv, onClickPendingIntent);
				
				/* Recv Intent if start button is clicked */
				Intent startAppIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
				startAppIntent.setAction(SMagazineWidgetProvider4x4.START_APP_ACTION);
				PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setOnClickPendingIntent( R.id.id_startApp_tv, startAppPendingIntent );
				
				/* Recv Intent if refresh button is clicked */
				Intent refreshIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
				refreshIntent.setAction( SMagazineWidgetProvider4x4.REFRESH_ACTION );
				PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent( R.id.id_refresh_iv, refreshPendingIntent );
	
				rv.setViewVisibility( R.id.id_final_page_ll, View.VISIBLE );
				rv.setViewVisibility( R.id.id_first_page_iv, View.GONE );
			}else{
				Log.d("SmagazineWidget", "SMagazineWidgetProvider4x4, onUpdate(), updateViews, appWidgetId ="+widgetId);
				// First page: only the start image gets a PendingIntent, so the list, start and
				// refresh controls stay unwired until the flag becomes true.
				rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x4);
				/* Recv start if button is clicked */
				Intent startIntent = new Intent(context, SMagazineWidgetProvider4x4.class );
				startIntent.setAction(FORMAL_START_ACTION);
				startIntent.putExtra("appWidgetId", widgetId);
				startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				rv.setOnClickPendingIntent( R.id.id_first_page_iv, startAppPendingIntent );
			}
		}
		return rv;
	}

	/**
	 * Adds nothing to the default handling; the shared state is released in onDisabled, once the
	 * last widget is gone.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
}
