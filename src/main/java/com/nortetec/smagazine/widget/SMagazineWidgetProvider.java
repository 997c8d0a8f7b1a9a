/*
 * Runs a home-screen widget that lists articles, refreshes them on demand and opens the app from
 * taps. Static fields hold the worker thread and handler, the content observer, the data engine,
 * the pending request id and the cached article list. They are shared this way because the
 * platform creates a new receiver object for each broadcast. A "formalStart" preference flag
 * chooses between a first-page layout, whose only tap sends FORMAL_START_ACTION, and the full list
 * layout backed by SMagazineWidgetService. A refresh tap sends a request through
 * DataEngineContext, and onMessage later redraws every widget and reports the outcome with a
 * toast.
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
 * Implements OnMessageListener so the data engine can deliver request results; the registration is
 * made with registerReceiver(this, this) in onEnabled or in the refresh branch of onReceive.
 */
public class SMagazineWidgetProvider extends AppWidgetProvider implements DataEngineContext.OnMessageListener {

    /**
     * Broadcast actions that the pending intents built in onUpdate and updateViews carry back to
     * this provider, where onReceive dispatches them.
     */
    public static String CLICK_ACTION = "com.nortetec.smagazine.widget.CLICK";
    public static String REFRESH_ACTION = "com.nortetec.smagazine.widget.REFRESH";
    public static String START_APP_ACTION = "com.nortetec.smagazine.widget.STARTAPP";
    /**
     * Only logged in onReceive, together with the widget id from the extras.
     */
    public static String RESIZE_ACTION = "com.sec.android.widgetapp.APPWIDGET_RESIZE";
    public static String CHECK_ACTION = "com.nortetec.smagazine.widget.CHECK";
    /**
     * Extras read by the CLICK_ACTION branch; the title is only logged, and a missing article id
     * becomes 0.
     */
    public static String EXTRA_ARTICLE_TITLE  = "com.nortetec.smagazine.widget.articleTitle";
    public static String EXTRA_ARTICLE_ID  = "com.nortetec.smagazine.widget.articleId";
    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it; true selects
     * the full list layout and false the first-page layout.
     */
    public static String WIDGET_FORMAL_START = "formalStart";
    public static String FORMAL_START_ACTION = "com.nortetec.smagazine.widget.FormalStartWidget";

    /**
     * Created lazily by whichever entry point finds it null; its handler is handed to the content
     * observer.
     */
    private static HandlerThread sWorkerThread = null;
	private static Handler sWorkerQueue = null;
    /**
     * Watches SMagazineWidgetDataProvider.CONTENT_URI including descendants; it is created after
     * the worker so it receives a non-null handler, and it is unregistered in onDisabled.
     */
    private static SMagazineDataProviderObserver sDataObserver = null;
    /**
     * Engine used for cached and remote article requests; kept static so later broadcasts, each on
     * a fresh provider object, reuse one registration.
     */
    private static DataEngineContext mDataEngineContext = null;
    /**
     * The exact object that registered with the engine; onDisabled runs on a different provider
     * instance and needs this reference to unregister the right listener.
     */
    private static SMagazineWidgetProvider sEngineListener = null;

    /**
     * Filled from getChoiceArticles on the first refresh while null, then replaced by
     * setArticleList when a non-empty result arrives.
     */
    private static ArrayList<ArticleInfo> mArticleList = null;
	/**
	 * Page 1 with 12 items per page, passed to requestLooksArticles with a trailing 0L.
	 */
	private static final int PAGE_INDEX = 1;
	private static final int PAGE_SIZE = 12;
	/**
	 * Id of the outstanding engine request, with 0 meaning none; onMessage ignores results whose
	 * "id" differs and resets this to 0 once a matching result arrives.
	 */
	private static int mRequestLatestListId = 0;
    /**
     * Context kept from the refresh broadcast so onMessage, which receives no context, can show
     * toasts.
     */
    private static Context mContext = null;
    
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog; 
    /**
     * Runs when the first widget of this provider is placed; each block is guarded by a null
     * check, so repeated calls never create a second thread, observer or registration.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled().");

        // The worker must exist before the observer below, because the observer is given
        // sWorkerQueue.
        if (sWorkerThread == null) {
        	sWorkerThread = new HandlerThread("SMagazineWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled(), create sWorkerThread and sWorkerQueue.");
        }
        
        if (sDataObserver == null) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, SMagazineWidgetProvider.class);
            sDataObserver = new SMagazineDataProviderObserver(mgr, cn, sWorkerQueue);
            context.getContentResolver().registerContentObserver(SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver);
            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled(), create sDataObserver.");
        }
        
        if(mDataEngineContext == null){
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled, need getDataEngineContext.");
			mDataEngineContext = DataEngineContext.getInstance(context);
			sEngineListener = this;
	        mDataEngineContext.registerReceiver(this, this);
            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled(), create mDataEngineContext.");
		}

        // When the flag is unset or false, false is committed; a flag that is already true is left
        // unchanged.
        SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);
        boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
        if(!started){
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled(), not started.");
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putBoolean(WIDGET_FORMAL_START, false);
        	editor.commit();        	
        }else{
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onEnabled(), started already.");        	
        }
    }

    /**
     * Runs when the last widget is removed; it undoes the setup from onEnabled and clears the
     * start flag, so a widget placed later shows the first page again.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, onDisabled().");

        if (sDataObserver != null) {
            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onDisabled(), unregisterCO.");
        	context.getContentResolver().unregisterContentObserver(sDataObserver);
            sDataObserver = null;
        }
        if(mDataEngineContext!=null){
		    // The pending request is cancelled before the engine reference is dropped, so no
		    // result is matched against state that has been torn down.
		    if(mRequestLatestListId!= 0){
		    	mDataEngineContext.cancelRequest(mRequestLatestListId);
		    	mRequestLatestListId = 0;
		    }
		    // Unregisters sEngineListener rather than this, since this object is probably not the
		    // one that registered.
		    mDataEngineContext.unregisterReceiver(sEngineListener);
		    sEngineListener = null;
		    mDataEngineContext = null;
	    }
        
        // Clearing the flag here makes the next onUpdate take the first-page branch.
        SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);
        SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(WIDGET_FORMAL_START, false);
    	editor.commit();        	
    }

    /**
     * Dispatches the custom actions above; super.onReceive at the end still routes the standard
     * widget broadcasts to onUpdate, onEnabled, onDisabled and onDeleted.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	String action = intent.getAction();
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), action="+action);

        if (action.equals(REFRESH_ACTION)) {
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, REFRESH_ACTION.");
        	Log.d("MMMagazine", "clickRefreshInWidget");
        	mmmLog.getlog("clickRefreshInWidget");
        	// Without the user's agreement, PreSplashActivity opens instead of refreshing; the
        	// return skips the rest of the method, including super.onReceive.
        	if (!Configs.getAgreeUseAnnounce(ctx)) {
            	Intent tmpIntent = new Intent(ctx, PreSplashActivity.class);
            	MixPlayerApplication.getInstance().setArticleList(null);
            	tmpIntent.putExtra("start_from_widget_action_refresh", true);
            	// A broadcast receiver has no task of its own, so NEW_TASK is required to start an
            	// activity from here.
            	tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
           			 | Intent.FLAG_ACTIVITY_NEW_TASK);
           	 	ctx.startActivity(tmpIntent);
           	 	return;
            } else {
            	// With a network, every widget is redrawn with restart and refreshing both true,
            	// which swaps the refresh image for the progress view; without one only a toast is
            	// shown, and the code below still runs.
            	if(NetworkUtils.hasValidNetwork(ctx, false)){
            		ComponentName name= new ComponentName(ctx, SMagazineWidgetProvider.class);
		       		int ids[]=AppWidgetManager.getInstance(ctx).getAppWidgetIds(name);
		       		if(ids !=null ){
		       			for (int id:ids) {
		       				AppWidgetManager.getInstance(ctx).updateAppWidget (id,updateViews(ctx, 0, 0, id, true, true));
		       			}
		       		}
	            }else{
	            	Toast.makeText(ctx, R.string.widget_no_network_toast, Toast.LENGTH_SHORT).show();
	            }            
	            // Static fields are null again after the process restarts, so the refresh path
	            // recreates the worker, the observer and the engine registration itself instead of
	            // relying on onEnabled.
	            if (sWorkerThread == null) {
		        	sWorkerThread = new HandlerThread("SMagazineWidgetProvider-worker");
		            sWorkerThread.start();
		            sWorkerQueue = new Handler(sWorkerThread.getLooper());
		            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), REFRESH_ACTION, create sWorkerThread and sWorkerQueue.");
		        }else{
		        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), REFRESH_ACTION, sWorkerThread and sWorkerQueue is alive.");
		        }
	            if (sDataObserver == null) {
	                AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
	                ComponentName cn = new ComponentName(ctx, SMagazineWidgetProvider.class);
	                sDataObserver = new SMagazineDataProviderObserver(mgr, cn, sWorkerQueue);
	                ctx.getContentResolver().registerContentObserver(SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver);
	                Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), REFRESH_ACTION, create sDataObserver.");
	            }else{
	            	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), REFRESH_ACTION, sDataObserver is alive.");
	            }
	            if(mDataEngineContext == null){
	            	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, need getDataEngineContext.");
	    			mDataEngineContext = DataEngineContext.getInstance(ctx);
	    			sEngineListener = this;
	    	        mDataEngineContext.registerReceiver(this, this);
	    		}
            	if(mDataEngineContext == null){
    	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, mDataEngineContext = null.");
        		}else{
                	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, mDataEngineContext != null.");
					// The engine's cached choice articles are loaded only while no list is held,
					// so a later refresh never overwrites a list set by onMessage.
					if(mArticleList == null ){
						mArticleList = (ArrayList<ArticleInfo>) mDataEngineContext.getChoiceArticles();
					}
                	
                	// A second network check guards the actual request; any earlier request is
                	// cancelled first, so only the newest id is tracked and older results fall
                	// through the id check in onMessage.
                	if(NetworkUtils.hasValidNetwork(ctx, false)){
    				    if(mRequestLatestListId!= 0){
    				    	mDataEngineContext.cancelRequest(mRequestLatestListId);
    				    	mRequestLatestListId = 0;
    				    }
    				    mContext = ctx;
    				    // The returned id is what onMessage compares against
    				    // msg.getData().getInt("id").
    				    mRequestLatestListId = mDataEngineContext.requestLooksArticles(PAGE_INDEX,PAGE_SIZE,0L);
    	        	}
    	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, startRefreshSelectedList");
        		}
            }
        } else if (action.equals(CLICK_ACTION)) {
        	String name = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
        	// The id defaults to 0 when the fill-in intent carries no article id; the bundle
        	// passes it to PreSplashActivity as "ARTICLE_ID", alongside the start_from_widget
        	// marker.
        	int itemId = intent.getIntExtra(EXTRA_ARTICLE_ID, 0);
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, CLICK_ACTION, name="+name+", itemId="+itemId);
        	Log.d("MMMagazine", "clickArticleInWidget. ArticleID:"+itemId);
        	mmmLog.getlog("clickArticleInWidget",""+ itemId);
        	Intent tmpIntent = new Intent(ctx, PreSplashActivity.class);
        	Bundle bundle = new Bundle();  
            bundle.putInt("ARTICLE_ID", itemId);  
            bundle.putBoolean("start_from_widget", true);
            // Clears the application-wide article list before the activity launches, as the
            // refresh-consent branch above also does.
            MixPlayerApplication.getInstance().setArticleList(null);
            tmpIntent.putExtras(bundle);
        	tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
        			 | Intent.FLAG_ACTIVITY_NEW_TASK);
        	ctx.startActivity(tmpIntent);
        } else if (action.equals(START_APP_ACTION)) {
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, START_APP_ACTION.");
        	Intent tmpIntent = new Intent(ctx, PreSplashActivity.class);
        	tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
        			 | Intent.FLAG_ACTIVITY_NEW_TASK);
        	ctx.startActivity(tmpIntent);
        } else if (action.equals(CHECK_ACTION)) {
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive, CHECK_ACTION.");

            if (sWorkerThread == null) {
	        	sWorkerThread = new HandlerThread("SMagazineWidgetProvider-worker");
	            sWorkerThread.start();
	            sWorkerQueue = new Handler(sWorkerThread.getLooper());
	            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), CHECK_ACTION, create sWorkerThread and sWorkerQueue.");
	        }else{
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), CHECK_ACTION, sWorkerThread and sWorkerQueue is alive.");
	        }
            if (sDataObserver == null) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                ComponentName cn = new ComponentName(ctx, SMagazineWidgetProvider.class);
                sDataObserver = new SMagazineDataProviderObserver(mgr, cn, sWorkerQueue);
                ctx.getContentResolver().registerContentObserver(SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver);
                Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), CHECK_ACTION, create sDataObserver.");
            }else{
            	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), CHECK_ACTION, sDataObserver is alive.");
            }
        } else if (action.equals(RESIZE_ACTION)) {
        	int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), RESIZE_ACTION, appWidgetId ="+appWidgetId);
        } else if (action.equals(FORMAL_START_ACTION)) {
        	SharedPreferences settings = ctx.getSharedPreferences(WIDGET_FORMAL_START, 0);
	        boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
	        if(!started){
	        	SharedPreferences.Editor editor = settings.edit();
	        	editor.putBoolean(WIDGET_FORMAL_START, true);
	        	editor.commit();
	        }else{
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), FORMAL_START_ACTION, started already.");
	        }
	        
	        Intent tmpIntent = new Intent(ctx, PreSplashActivity.class);
        	tmpIntent.putExtra("is_first_start_from_widget", true);
        	tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
        			 | Intent.FLAG_ACTIVITY_NEW_TASK);
        	ctx.startActivity(tmpIntent);
        	
        	// The widget id comes from the per-widget FORMAL_START intent built in onUpdate or
        	// updateViews, or is 0 if absent.
        	int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onReceive(), FORMAL_START_ACTION, appWidgetId ="+appWidgetId);
        	AppWidgetManager widgetMgr = AppWidgetManager.getInstance(ctx);
            // The call (restart=false, refreshing=false) rereads the flag, now true, so this
            // widget switches to the full list layout without waiting for onUpdate.
            widgetMgr.updateAppWidget(appWidgetId, updateViews(ctx, 0, 0, appWidgetId, false, false));
        }

        super.onReceive(ctx, intent);
    }
    /**
     * Handles only message code 505. Every widget is redrawn first with restart=true and
     * refreshing=false, hiding the progress view whatever the status or request id. Only then is
     * the result checked against the pending request.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case 505:
            ComponentName name= new ComponentName(MixPlayerApplication.getInstance(), SMagazineWidgetProvider.class);
       		AppWidgetManager mgr = AppWidgetManager.getInstance(MixPlayerApplication.getInstance());
       		int ids[]=mgr.getAppWidgetIds(name);
       		if(ids !=null ){
       			for (int id:ids) {
       				AppWidgetManager.getInstance(MixPlayerApplication.getInstance())
       					.updateAppWidget (id,updateViews(MixPlayerApplication.getInstance(), 0, 0, id, true, false));
       			}
            }
       		
       		// The status is compared with RPCClient.STATUS_OK, with STATUS_SERVER_ERROR, and with
       		// anything else.
       		if(msg.arg1 == RPCClient.STATUS_OK){
				ArrayList<ArticleInfo> list = (ArrayList<ArticleInfo>)msg.obj;
				// A result from another request, such as one cancelled by a newer refresh, fails
				// this comparison and changes nothing beyond the redraw above.
				int reqId = msg.getData().getInt("id");
				if(reqId == mRequestLatestListId) {
					mRequestLatestListId = 0;
					// Only a non-empty list replaces the cache and triggers the success toast; a
					// null or empty result clears the pending id but keeps the old list.
					if(list != null && list.size() > 0) {
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, RefreshSelectedList is ok.");
						setArticleList(list);
						// Logs each cached article's Ico, Title and ArticleId.
						for(int i=0; i<mArticleList.size(); i++){
							if(mArticleList != null && !mArticleList.isEmpty()){
								ArticleInfo data = mArticleList.get(i);
								Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, mArticleList"+i+", Ico="+
										data.Ico+", Title="+data.Title+", ArticleId="+data.ArticleId);
							}else{
								Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, mArticleList = null.");
							}
						}
						if(mContext != null){
							Toast.makeText(mContext, R.string.widget_refresh_success_toast, Toast.LENGTH_SHORT).show();
							Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, GET_CHOICE_ARTICLES_LIST, refresh success.");
						}
					} else {
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, RefreshSelectedList is null.");
					}
				}
   			}else if(msg.arg1 == RPCClient.STATUS_SERVER_ERROR){
				int reqId = msg.getData().getInt("id");
				if(reqId == mRequestLatestListId) {
					mRequestLatestListId = 0;
					if(mContext != null){
						Toast.makeText(mContext, R.string.widget_no_server_toast, Toast.LENGTH_SHORT).show();
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION.");
					}else{
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, SERVER_EXCEPTION,  mContext is null.");
					}
				}
			}else{
				int reqId = msg.getData().getInt("id");
				if(reqId == mRequestLatestListId) {
					mRequestLatestListId = 0;
					if(mContext != null){
						Toast.makeText(mContext, R.string.widget_no_server_toast, Toast.LENGTH_SHORT).show();
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION.");
					}else{
						Log.d("SmagazineWidget", "SMagazineWidgetProvider, onMessage, UNKNOWN_EXCEPTION,  mContext is null.");
					}
				}
			}
			break;
        }
    }

    /**
     * If the held list is not equal to the new one, it is emptied in place before the reference is
     * replaced. For example, with old [a, b] and new [c], the old object becomes [], then
     * mArticleList points to [c]. Anything else still holding the old object sees it empty. When
     * the lists are equal, nothing is cleared.
     */
    private void setArticleList(ArrayList<ArticleInfo> tmparticleList){
    	if(mArticleList != null && !mArticleList.equals(tmparticleList)){
    		mArticleList.clear();
		}
    	mArticleList = tmparticleList;
    }
    
    /**
     * The start flag chooses the layout: true builds the full list with click, start-app and
     * refresh intents; false builds the first page, whose image sends FORMAL_START_ACTION carrying
     * that widget's id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate().");
        SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);
        boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), startFlag ="+started);
        if(started){        	
	        if (sWorkerThread == null) {
	        	sWorkerThread = new HandlerThread("SMagazineWidgetProvider-worker");
	            sWorkerThread.start();
	            sWorkerQueue = new Handler(sWorkerThread.getLooper());
	            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), create sWorkerThread and sWorkerQueue.");
	        }else{
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), sWorkerThread and sWorkerQueue is alive.");
	        }
	        if (sDataObserver == null) {
	            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	            ComponentName cn = new ComponentName(context, SMagazineWidgetProvider.class);
	            sDataObserver = new SMagazineDataProviderObserver(mgr, cn, sWorkerQueue);
	            context.getContentResolver().registerContentObserver(SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver);
	            Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), create sDataObserver.");
	        }else{
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), sDataObserver is alive.");
	        }
	        for (int i = 0; i < appWidgetIds.length; i++) {
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), appWidgetId ="+appWidgetIds[i]);        
		        	// The remote adapter service supplies the list rows for R.id.id_articles_lv;
		        	// when it has no rows, R.id.empty_view is shown.
		        	Intent intent = new Intent(context, SMagazineWidgetService.class);
		            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
		            // Embed the extras in the data so intents for different widgets are not treated as equal.
		            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		            rv.setRemoteAdapter(R.id.id_articles_lv, intent);
		            rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);
		
		            Intent onClickIntent = new Intent(context, SMagazineWidgetProvider.class);
		            onClickIntent.setAction(SMagazineWidgetProvider.CLICK_ACTION);
		            onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
		            // All broadcasts use request code 0, so without per-widget data
		            // FLAG_UPDATE_CURRENT would merge these templates into one PendingIntent
		            // holding the last widget's extras.
		            onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		            PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent,
		                    PendingIntent.FLAG_UPDATE_CURRENT);
		            rv.setPendingIntentTemplate(R.id.id_articles_lv, onClickPendingIntent);
		
		            // The start-app and refresh intents carry no widget id, so all widgets share
		            // one PendingIntent for each; their handlers in onReceive never read a widget
		            // id.
		            Intent startAppIntent = new Intent(context, SMagazineWidgetProvider.class);
		            startAppIntent.setAction(SMagazineWidgetProvider.START_APP_ACTION);
		            PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startAppIntent,
		                    PendingIntent.FLAG_UPDATE_CURRENT);
		            rv.setOnClickPendingIntent(R.id.id_startApp_tv, startAppPendingIntent);
		
		            Intent refreshIntent = new Intent(context, SMagazineWidgetProvider.class);
		            refreshIntent.setAction(SMagazineWidgetProvider.REFRESH_ACTION);
		            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
		                    PendingIntent.FLAG_UPDATE_CURRENT);
		            rv.setOnClickPendingIntent(R.id.id_refresh_iv, refreshPendingIntent);
		            
		            // Both layouts use R.layout.widget_layout; these two calls show the list
		            // container and hide the first-page image.
		            rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);
		            rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
		    		
		            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
	        }
        }else{
        	for (int i = 0; i < appWidgetIds.length; i++) {
        		Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), firstPage, appWidgetId ="+appWidgetIds[i]);
        		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        		Intent startIntent = new Intent(context, SMagazineWidgetProvider.class);
        		startIntent.setAction(SMagazineWidgetProvider.FORMAL_START_ACTION);
        		startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
        		// The id is embedded in the data so each widget's first-page tap stays a distinct
        		// PendingIntent and reports its own widget id.
        		startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        		PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
        				PendingIntent.FLAG_UPDATE_CURRENT);
        		rv.setOnClickPendingIntent(R.id.id_first_page_iv, startAppPendingIntent);
        		appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        	}
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Redraws a single widget through updateViews with restart=false, so the layout follows the
     * start flag; it always returns true.
     */
    public static boolean magazineWidgetRotation(Context context,int widgetId,int spanX,int spanY){
    	AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
        widgetMgr.updateAppWidget(widgetId, updateViews(context, spanX, spanY, widgetId, false, false));
        return true;
    }
    
    /**
     * restart=true always builds the full list layout, ignoring the flag, and refreshing picks the
     * progress view (true) or the refresh image (false). The refresh branch of onReceive passes
     * (true, true) and onMessage passes (true, false). restart=false repeats the onUpdate logic
     * for one widget, including creating the worker and observer when the flag is true.
     */
    private static RemoteViews updateViews(Context context,int spanX,int spanY,int widgetId,boolean restart,boolean refreshing) {
        RemoteViews rv;
        Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews().");
        // This branch does not create the worker or the observer; the refresh path in onReceive
        // does that itself.
        if(restart){
	    	rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
	    	rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
            rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);
	    	if(refreshing){
	            rv.setViewVisibility(R.id.id_refresh_img, View.GONE);
	            rv.setViewVisibility(R.id.id_refresh_progress, View.VISIBLE);
	        }else{
	            rv.setViewVisibility(R.id.id_refresh_img, View.VISIBLE);
	            rv.setViewVisibility(R.id.id_refresh_progress, View.GONE);
	        }
	    	
	        Intent tmpIntent = new Intent(context, SMagazineWidgetService.class);
	        tmpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        tmpIntent.setData(Uri.parse(tmpIntent.toUri(Intent.URI_INTENT_SCHEME)));
	        rv.setRemoteAdapter(R.id.id_articles_lv, tmpIntent);
	        rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);
	
	        Intent onClickIntent = new Intent(context, SMagazineWidgetProvider.class);
	        onClickIntent.setAction(SMagazineWidgetProvider.CLICK_ACTION);
	        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
	        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        rv.setPendingIntentTemplate(R.id.id_articles_lv, onClickPendingIntent);
	
	        Intent startAppIntent = new Intent(context, SMagazineWidgetProvider.class);
	        startAppIntent.setAction(SMagazineWidgetProvider.START_APP_ACTION);
	        PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startAppIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        rv.setOnClickPendingIntent(R.id.id_startApp_tv, startAppPendingIntent);
	
	        Intent refreshIntent = new Intent(context, SMagazineWidgetProvider.class);
	        refreshIntent.setAction(SMagazineWidgetProvider.REFRESH_ACTION);
	        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        rv.setOnClickPendingIntent(R.id.id_refresh_iv, refreshPendingIntent);
	        
        }else{
        	
        	// Same preference file and key as onUpdate; a missing value counts as false and yields
        	// the first-page layout.
        	SharedPreferences settings = context.getSharedPreferences(WIDGET_FORMAL_START, 0);
	        boolean started = settings.getBoolean(WIDGET_FORMAL_START, false);
	        Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), startFlag ="+started);
	        if(started){
	        	if (sWorkerThread == null) {
		        	sWorkerThread = new HandlerThread("SMagazineWidgetProvider-worker");
		            sWorkerThread.start();
		            sWorkerQueue = new Handler(sWorkerThread.getLooper());
		            Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), create sWorkerThread and sWorkerQueue.");
		        }else{
		        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), sWorkerThread and sWorkerQueue is alive.");
		        }
		        if (sDataObserver == null) {
		            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		            ComponentName cn = new ComponentName(context, SMagazineWidgetProvider.class);
		            sDataObserver = new SMagazineDataProviderObserver(mgr, cn, sWorkerQueue);
		            context.getContentResolver().registerContentObserver(SMagazineWidgetDataProvider.CONTENT_URI, true, sDataObserver);
		            Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), create sDataObserver.");
		        }else{
		        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), sDataObserver is alive.");
		        }
		        Log.d("SmagazineWidget", "SMagazineWidgetProvider, updateViews(), appWidgetId ="+widgetId);        
		    	Intent intent = new Intent(context, SMagazineWidgetService.class);
		        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		        rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		        rv.setRemoteAdapter(R.id.id_articles_lv, intent);
		        rv.setEmptyView(R.id.id_articles_lv, R.id.empty_view);
		
		        Intent onClickIntent = new Intent(context, SMagazineWidgetProvider.class);
		        onClickIntent.setAction(SMagazineWidgetProvider.CLICK_ACTION);
		        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		        onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        rv.setPendingIntentTemplate(R.id.id_articles_lv, onClickPendingIntent);
		
		        Intent startAppIntent = new Intent(context, SMagazineWidgetProvider.class);
		        startAppIntent.setAction(SMagazineWidgetProvider.START_APP_ACTION);
		        PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startAppIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        rv.setOnClickPendingIntent(R.id.id_startApp_tv, startAppPendingIntent);
		
		        Intent refreshIntent = new Intent(context, SMagazineWidgetProvider.class);
		        refreshIntent.setAction(SMagazineWidgetProvider.REFRESH_ACTION);
		        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        rv.setOnClickPendingIntent(R.id.id_refresh_iv, refreshPendingIntent);
		        
		        rv.setViewVisibility(R.id.id_final_page_ll, View.VISIBLE);
		        rv.setViewVisibility(R.id.id_first_page_iv, View.GONE);
	        }else{
	        	// The first-page layout gets only the FORMAL_START click, with this widget's id
	        	// embedded in the intent data.
	        	Log.d("SmagazineWidget", "SMagazineWidgetProvider, onUpdate(), updateViews, appWidgetId ="+widgetId);
	        	rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
	        	Intent startIntent = new Intent(context, SMagazineWidgetProvider.class);
	        	startIntent.setAction(SMagazineWidgetProvider.FORMAL_START_ACTION);
	        	startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        	startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
	        	PendingIntent startAppPendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
	                        PendingIntent.FLAG_UPDATE_CURRENT);
	        	rv.setOnClickPendingIntent(R.id.id_first_page_iv, startAppPendingIntent);
	        }
	    }
    	
        return rv;
    }

    /**
     * Adds nothing to the base handling; per-widget removal keeps no state, and the shared setup
     * is torn down only in onDisabled.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

}
