/*
 * Shows the user's magazines in a grid and moves each entry through download, pause, resume, open
 * and delete, using numeric state codes stored on each BookShelfMagazine. A tap is routed by the
 * entry's full-edition state, or by its trial state when the full state is 1 or lower. Depending
 * on that state it starts DownloadService, pauses through the service binder, asks about
 * mobile-data downloads, or opens the book in MagazineContentPageActivity. Progress arrives as
 * observer callbacks and broadcasts. The callbacks go through mHandler, which reloads the list
 * from DataEngineContext and refreshes the adapter. A long press enters a selection mode in which
 * taps toggle checkboxes; deletion measures the selected folders in the background, asks for
 * confirmation, removes their tasks and then deletes records and files in DeleteMagazine.
 */
package com.nortetec.smagazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.adapter.BookShelfMagazineAdapter;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownLoadMixResourceListener;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.observer.DownloadObserver;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;
import com.nortetec.smagazine.widget.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves as the grid's click and long-click listener, the adapter's check listener, a download
 * observer and a resource listener, so user input and download events all reach this one instance.
 */
public class BookshelfFragment extends Fragment implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, BookShelfMagazineAdapter.onCheckedListener,
        DownloadObserver,DownLoadMixResourceListener {
    private final Logger s_log = Logger.getLogger(BookshelfFragment.class);
    private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
    /**
     * Assigned in onCreateView from the singleton; onResume, onPause and the handlers call it
     * without a null check, so they rely on the view having been created first.
     */
    private DataEngineContext mDataEngineContext;
    /**
     * The field is replaced whenever the data engine is queried again, so each reload passes the
     * new reference to the adapter through setDataList; the network receiver and DeleteMagazine's
     * onPostExecute change the current list in place instead.
     */
    private List<BookShelfMagazine> mBookShelfMagazineList = new ArrayList<BookShelfMagazine>();
    private BookShelfMagazineAdapter mBookShelfMagazineAdapter;
    private GridView mMagazineDataGv;
    /**
     * Pager from the activity's layout; a long press turns its swiping off and restoreNormalMode
     * turns it back on.
     */
    private MyViewPager mViewPager;
    /**
     * Message code for mHandler; msg.obj carries the BookShelfMagazine whose state changed.
     */
    private static final int UPDATE_DOWNLOAD_STATE = 1;

    /**
     * Shown while DeleteMagazine runs; DeleteMagazine's onPostExecute dismisses it when entries
     * remain, and restoreNormalMode dismisses it when the shelf is empty.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Filled from the adapter's checked list during deleteChoicesItems' background step and read
     * later by the confirm button, so the confirm dialog depends on that task having finished
     * first.
     */
    private List<BookShelfMagazine> mDeleteList;
    /**
     * Latest count reported by onChecked; deleteChoicesItems runs only when it is at least 1, the
     * confirm message shows it, and it returns to 0 after deletion or when selection mode ends.
     */
    private int mCheckedCount;
    /**
     * Message code for mDeleteItemsHandler; obj holds the summed folder size as a Double.
     */
    private static final int DELETE_MAGAZINES = 0x1000;

    private View mNoBookView;
    /**
     * Set when openBook launches the reader and cleared in onResume; onPause clears the image
     * loader's memory cache only when it is set.
     */
    private boolean mIsBookOpened = false;
    /**
     * Kept so repeated delete messages reuse one confirm dialog instead of stacking several; both
     * buttons set it back to null so the next request builds a fresh one.
     */
    private Dialog mDeleteDialog = null;
    
    /**
     * Ids for showCheckForDownloadDialog: the first points the user to settings to change the
     * Wi-Fi-only switch, the second asks for confirmation before a mobile-data download.
     */
    public static final int DIALOG_SETTING_WIFI_STATE = 1;
    public static final int DIALOG_CHECK_DOWNLOAD = 2;
    /**
     * Null until onServiceConnected runs; most uses check for null first, and the adapter receives
     * the same binder once it exists.
     */
    private DownloadService.SimpleBinder mSimpleBinder;
    private ServiceConnection mServiceConnection;
    /**
     * A Handler built without a looper runs on the thread that created the fragment, so observer
     * and resource callbacks reach the grid and empty view only through its messages.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DOWNLOAD_STATE: {
                    BookShelfMagazine bookShelfMagazine = (BookShelfMagazine) msg.obj;
                    // State 12 is moved to 10 and its resource page progress is recomputed and
                    // saved before the grid redraws; initMagazineResourceProgress sets 10 again as
                    // part of that save.
                    if (bookShelfMagazine != null
                            && bookShelfMagazine.getCurrentState() == 12) {
                        String mixUrl = CommonUtils.getValidItemUrl(
                                getActivity(),
                                bookShelfMagazine.getOnlineMixPath());
                        bookShelfMagazine
                                .setCurrentState(10);
                        initMagazineResourceProgress(getActivity(),mixUrl,bookShelfMagazine);
                        mBookShelfMagazineAdapter.notifyDataSetChanged();
                    }else if (bookShelfMagazine != null
                            && bookShelfMagazine.getCurrentState() == 11) {
                        // For state 11 the entry goes to the data engine's removeMagazineInTask
                        // together with the binder, the code 11 and false.
                        DataEngineContext
                                .getInstance(getActivity())
                                .removeMagazineInTask(
                                        bookShelfMagazine,
                                        mSimpleBinder,
                                        11,
                                        false);
                    }else if(bookShelfMagazine != null
                            && bookShelfMagazine.getCurrentState() == 9)
                    {
                        // For state 9 the mix URL is removed from the binder's tasks; with no
                        // binder yet nothing is removed.
                        String mixUrl = CommonUtils.getValidItemUrl(
                                getActivity(),
                                bookShelfMagazine.getOnlineMixPath());
                        if(mSimpleBinder != null)
                            mSimpleBinder.removeTask(mixUrl);
                    }
                    // The refresh runs only while the fragment is visible and its engine and
                    // adapter exist. The list is read again from the data engine rather than
                    // patched, so in-memory edits are replaced by what the engine returns.
                    if ((isVisible()) && mDataEngineContext != null
                            && mBookShelfMagazineAdapter != null) {
                        mBookShelfMagazineList = mDataEngineContext
                                .getBookShelfMagazineInfos();
                        if (mBookShelfMagazineList != null
                                && !mBookShelfMagazineList.isEmpty()) {
                            mNoBookView.setVisibility(View.GONE);
                        } else {
                            mNoBookView.setVisibility(View.VISIBLE);
                        }
                        // getActivity() can return null once the fragment is detached; in that
                        // case the one-argument setDataList is used, as it is outside selection
                        // mode.
                        MainActivity activitis = (MainActivity) getActivity();
                        if (activitis != null
                                && activitis.getIsBookShelfModel() == MainActivity.PageMode.BOOKSHELF_SELECT) {
                            mBookShelfMagazineAdapter.setDataList(
                                    mBookShelfMagazineList, false);
                        } else
                            mBookShelfMagazineAdapter
                                    .setDataList(mBookShelfMagazineList);
                    }
                 }
                    break;
            }
        };
    };

    /**
     * Turns the size computed by deleteChoicesItems into a confirmation dialog; messages with
     * another code or no obj fall straight through to super.
     */
    Handler mDeleteItemsHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (DELETE_MAGAZINES == msg.what && null != msg.obj) {
                double deleteItemsSize = (Double) msg.obj;
                CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(
                        getActivity());
                builder.setIcon(R.drawable.warning_f);
                // The format arguments are the checked count, the size and the count again, in
                // that order; for example 3 items measuring 12.5 fill the placeholders as 3, 12.5
                // and 3.
                builder.setMessage(String.format(
                        getActivity().getString(
                                R.string.confirm_delete_items),
                        mCheckedCount, deleteItemsSize, mCheckedCount));
                builder.setTitle(getActivity().getString(
                        R.string.confirm_to_delete));

                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                mDeleteDialog = null;
                                /*delete file*/
                                for(BookShelfMagazine bfm:mDeleteList){
                                    String mixUrl = CommonUtils.getValidItemUrl(
                                            getActivity(),
                                            bfm.getOnlineMixPath());
                                    String trialMixUrl = CommonUtils
                                            .getValidItemUrl(getActivity(),
                                                    bfm.getTrialMixPath());
                                    mSimpleBinder.deleteDownloadTask(mixUrl);
                                    mSimpleBinder.deleteDownloadTask(trialMixUrl);
                                }
                                new DeleteMagazine(mDeleteList).execute();
                                // The progress dialog cannot be cancelled by the user and stays up
                                // until DeleteMagazine's onPostExecute or restoreNormalMode
                                // dismisses it.
                                progressDialog = new ProgressDialog(
                                        getActivity());
                                progressDialog.setMessage(getActivity()
                                        .getString(R.string.deleting));

                                progressDialog.setIndeterminate(false);
                                progressDialog.setCancelable(false);
                                
                                // The message TextView exists only after the dialog has been
                                // shown, so its text size is set in the show listener; when the
                                // lookup returns null the default size stays.
                                progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        TextView textView = (TextView)((AlertDialog)dialog).findViewById(android.R.id.message);
                                        if(null != textView)
                                            textView.setTextSize(getResources().getInteger(R.integer.custom_dialog_message_size_int));
                                    }
                                });
                                
                                progressDialog.show();
                            }
                        });

                builder.setNegativeButton(
                        getActivity().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                mDeleteDialog = null;
                            }
                        });
                // The builder is filled on every message, but it is only used when no dialog is
                // held; the isShowing check keeps a second message from calling show on a dialog
                // that is already on screen.
                if(null == mDeleteDialog){
                    mDeleteDialog = builder.create();
                    mDeleteDialog.setCanceledOnTouchOutside(false);
                }
                if(null != mDeleteDialog && !mDeleteDialog.isShowing()){
                    mDeleteDialog.show();
                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Acts only when network_state is 0 and the bound service reports a running task; a missing
     * extra reads as -1 and is ignored, and so is any other action.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE"))
            {
                Bundle bs;
                int netState = 0;
                bs= intent.getExtras();
                netState = intent.getIntExtra("network_state", -1);
                if(0 == netState)
                {
                    if(null == mSimpleBinder || !mSimpleBinder.isTaskRun())
                        return;
                    
                    if(null != mBookShelfMagazineList)
                    {
                        // Every entry with full state 2 becomes 4 and every entry with trial state
                        // 101 becomes 103. Each entry is written back whether or not it changed,
                        // and the adapter then redraws from the same list object.
                        for(int i =0;i<mBookShelfMagazineList.size();i++)
                        {
                            BookShelfMagazine magazine = mBookShelfMagazineList.get(i);
                            if(magazine.getCurrentState() == 2)
                            {
                                magazine.setCurrentState(4);
                            }
                            if(magazine.getCurrentTrialState() == 101)
                            {
                                magazine.setCurrentTrialState(103);
                            }
                            mDataEngineContext.updateOrInsertDownloadInfo(magazine);
                        }
                        if(null != mBookShelfMagazineAdapter)
                            mBookShelfMagazineAdapter.notifyDataSetChanged();
                    }
                    
                }
            }
            
        }
    };

    /**
     * Handles the service's task broadcasts: a completed add, a cancel or a pause only redraws the
     * grid, while a failed add may reload the list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE")) {
                if (mBookShelfMagazineAdapter != null)
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(
                    "com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_FAILED")) {
                int itemId = intent.getIntExtra(
                        "item_id", -1);
                // A failure reloads the list only when its item_id is on the shelf; a missing id
                // reads as -1 and is skipped. The break matters because the iterator still walks
                // the old list after the field is replaced.
                if (itemId != -1 && mBookShelfMagazineList != null) {
                    BookShelfMagazine bookShelfMagazine = null;
                    Iterator<BookShelfMagazine> it = mBookShelfMagazineList.iterator();
                    while (it.hasNext()) {
                        bookShelfMagazine = it.next();
                        if (bookShelfMagazine != null) {
                            if (bookShelfMagazine.getItemId() == itemId) {
                                mBookShelfMagazineList = mDataEngineContext.getBookShelfMagazineInfos();
                                if (mBookShelfMagazineAdapter != null) {
                                    mBookShelfMagazineAdapter.setDataList(mBookShelfMagazineList);
                                }
                                break;
                            }
                        }
                    }

                }
            }else if(intent.getAction().equals(
                    "com.nortetec.action.ACTION_DOWNLOAD_TASK_CANCELED") || intent.getAction().equals(
                            "com.nortetec.action.ACTION_DOWNLOAD_TASK_PAUSED")){
                if (mBookShelfMagazineAdapter != null) {
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                }
            }
        }
    };
     
    /**
     * Missing ids default to 0. The first entry matching both the magazine id and the item id is
     * deleted through DeleteMagazine, which removes its record and its folder.
     */
    private BroadcastReceiver mMagazineErrorReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.nordavex.mixobserver.MAGAZINE_RESOURCE_ERROR")){
                int bookId = intent.getIntExtra("current_book_itemid", 0);
                int magazineId = intent.getIntExtra("current_book_magazineid", 0);
                if(mBookShelfMagazineList != null)
                {
                    Iterator<BookShelfMagazine> it = mBookShelfMagazineList.iterator();
                    while(it.hasNext()){
                        BookShelfMagazine bfm = it.next();
                        if(bfm.getMagazineId() == magazineId && bfm.getItemId() == bookId){
                            List<BookShelfMagazine> list = new ArrayList<BookShelfMagazine>();
                            list.add(bfm);
                            new DeleteMagazine(list).execute();
                            break;
                        }
                    }
                }
            }
        }
        
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_section_bookshelf,
                container, false);
        mMagazineDataGv = (GridView) rootView
                .findViewById(R.id.id_bookshelf_gridview);
        // The pager belongs to the activity's layout, not this fragment's, so it is found through
        // getActivity() and not through rootView.
        mViewPager = (MyViewPager) getActivity().findViewById(
                R.id.content_pager);
        mMagazineDataGv.setOnItemClickListener(this);
        mMagazineDataGv.setOnItemLongClickListener(this);
        mNoBookView = rootView.findViewById(R.id.no_data);
        // The adapter starts on whatever list the field holds; onResume later passes the data
        // engine's list to it through setDataList.
        mBookShelfMagazineAdapter = new BookShelfMagazineAdapter(
                mBookShelfMagazineList, getActivity());
        mBookShelfMagazineAdapter.setFragment(BookshelfFragment.this);
        mMagazineDataGv.setAdapter(mBookShelfMagazineAdapter);
        mBookShelfMagazineAdapter.setOnCheckedListener(BookshelfFragment.this);
        mDataEngineContext = DataEngineContext.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service binding and the three receivers set up here are released in onDestroy.
        // Binding is asynchronous, so onServiceConnected may run after onResume has already set up
        // the adapter.
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // On connection the service is asked to update its observers, and the adapter
                // receives the binder and redraws; if the adapter does not exist yet, onResume
                // hands the binder over later.
                mSimpleBinder = (DownloadService.SimpleBinder) service;
                if (mSimpleBinder != null) {
                    mSimpleBinder.updateObservers();
                }

                if (mBookShelfMagazineAdapter != null) {
                    mBookShelfMagazineAdapter.setDownloadServiceBinder(mSimpleBinder);
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().bindService(
                new Intent(getActivity(), DownloadService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);

        // One receiver covers the added, failed, cancelled and paused task actions; resource
        // errors and network changes get separate receivers.
        IntentFilter filter = new IntentFilter(
                "com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE");
        filter.addAction("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_FAILED");
        filter.addAction("com.nortetec.action.ACTION_DOWNLOAD_TASK_CANCELED");
        filter.addAction("com.nortetec.action.ACTION_DOWNLOAD_TASK_PAUSED");
        getActivity().registerReceiver(mReceiver, filter);
        
        IntentFilter magazineFilter = new IntentFilter("com.nordavex.mixobserver.MAGAZINE_RESOURCE_ERROR");
        getActivity().registerReceiver(mMagazineErrorReceiver, magazineFilter);
        
        IntentFilter filterNetwork = new IntentFilter();
        filterNetwork.addAction("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
        // Registered with a broadcast permission, so only senders holding
        // NetworkStateReceiver.NETWORK_STATE_PERMISSION reach this receiver.
        getActivity().registerReceiver(mNetworkStateReceiver, filterNetwork, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate acquired; the three receiver fields are set at construction and
        // never reassigned, so each of those checks passes.
        if (mServiceConnection != null) {
            getActivity().unbindService(mServiceConnection);
        }
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
        }
        if(mMagazineErrorReceiver != null){
            getActivity().unregisterReceiver(mMagazineErrorReceiver);
        }
        if(mNetworkStateReceiver != null)
            getActivity().unregisterReceiver(mNetworkStateReceiver);
    }

    @Override
    public void onDestroyView() {
        // Dropping pending UPDATE_DOWNLOAD_STATE messages stops the handler from touching the grid
        // and the empty view after the view has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Undoes the add made in onResume by removing the first BookshelfFragment in the
        // application's fragment list; the loop stops right after the removal, so shifted indices
        // are never read.
        final int size = MixPlayerApplication.getInstance().listFragments
                .size();
        for (int i = 0; i < size; i++) {
            if (MixPlayerApplication.getInstance().listFragments.get(i) instanceof BookshelfFragment) {
                MixPlayerApplication.getInstance().listFragments.remove(i);
                break;
            }
        }

        // Resource callbacks stop while the fragment is paused; onResume registers the listener
        // again.
        mDataEngineContext.delDownLoadMixResourceListener(this);

        // The image loader's memory cache is cleared only when a book was opened since the last
        // resume.
        if (mIsBookOpened) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registers with the application list and the data engine, then reloads the shelf so that
        // changes made while paused appear, and shows the empty view when the list is null or
        // empty.
        MixPlayerApplication.getInstance().listFragments.add(this);
        if (mSimpleBinder != null) {
            mSimpleBinder.updateObservers();
        }

        mDataEngineContext.addDownLoadMixResourceListener(this);

        mIsBookOpened = false;
        mBookShelfMagazineList = mDataEngineContext
                .getBookShelfMagazineInfos();
        if (mBookShelfMagazineList != null
                && !mBookShelfMagazineList.isEmpty()) {
            mNoBookView.setVisibility(View.GONE);
        } else {
            mNoBookView.setVisibility(View.VISIBLE);
        }

        if (mBookShelfMagazineAdapter != null) {
            mBookShelfMagazineAdapter.setDataList(mBookShelfMagazineList);

            // Covers the case where the service connected before the adapter existed; an adapter
            // that already has a binder keeps it.
            if (mSimpleBinder != null && mBookShelfMagazineAdapter.getDownloadServiceBinder() == null) {
                mBookShelfMagazineAdapter.setDownloadServiceBinder(mSimpleBinder);
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Enters selection mode, hides the operate layer for the pressed position and stops pager
     * swiping; returning true consumes the press, so no click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        ((MainActivity) getActivity()).setIsBookShelfModel(true);
        if (mBookShelfMagazineAdapter != null) {
            mBookShelfMagazineAdapter.setShowOperateFl(false, position);
        }
        mViewPager.setScanScroll(false);
        return true;
    }

    /**
     * In selection mode with the operate layer hidden, a tap only toggles the row's checkbox; in
     * every other case the tap acts on the entry according to its download state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!(((MainActivity) getActivity()).getIsBookShelfModel() == MainActivity.PageMode.BOOKSHELF_SELECT
                && !mBookShelfMagazineAdapter.getIsShowOperateFl())) {
            final BookShelfMagazine bsm = mBookShelfMagazineList.get(position);
            String mixUrl = CommonUtils.getValidItemUrl(getActivity(),
                    bsm.getOnlineMixPath());
            String trialMixUrl = CommonUtils.getValidItemUrl(getActivity(),
                    bsm.getTrialMixPath());
            // A full state above 1 picks the full-edition switch; at 1 or below the trial state
            // decides what the tap does.
            if(bsm.getCurrentState() > 1){
               switch (bsm.getCurrentState()) {
                   case 2:
                   case 3: {
                       // A state-2 entry whose size equals the mix length with progress at 100
                       // ignores the tap. Otherwise, when the service does not hold the task the
                       // tap starts it, and when it does the tap pauses it and stores 4. With no
                       // binder the else branch runs, so only the state is changed.
                       if(bsm.getCurrentState() == 2 && bsm.getCurrentSize() == bsm.getMixLength() && bsm.getDownloadProgress() == 100)
                           return;
                       if (mSimpleBinder != null && !mSimpleBinder.containsTask(mixUrl)) {
                           // On a mobile network the Wi-Fi-only switch is checked first: when it
                           // is on, the user is pointed to settings; when it is off, a confirm
                           // dialog receives the URL and the magazine under downlaod_url and
                           // downlaod_obj for its download button.
                           if (NetworkUtils.is3GNetwork(getActivity())) {// now 3g network
                               if (Configs.getNetworkMode(getActivity())) {// open wifi only switch
                                   showCheckForDownloadDialog(DIALOG_SETTING_WIFI_STATE, null);
                               } else {// turn on 2G/3G downloads
                                   Bundle bundle = new Bundle();
                                   bundle.putString("downlaod_url", mixUrl);
                                   bundle.putSerializable("downlaod_obj", bsm);
                                   showCheckForDownloadDialog(DIALOG_CHECK_DOWNLOAD, bundle);
                               }
                           } else if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
                               Intent intent = new Intent(getActivity(), DownloadService.class);
                               Bundle data = new Bundle();
                               data.putString("downlaod_url", mixUrl);
                               data.putSerializable("downlaod_obj", bsm);
                               intent.putExtras(data);
                               // The state is set to 2 and saved before startService, so the
                               // redraw and any reload from the engine already show the new state.
                               bsm.setCurrentState(2);
                               mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                               getActivity().startService(intent);
                               mBookShelfMagazineAdapter.notifyDataSetChanged();
                           } else {
                               Toast.makeText(getActivity(), getActivity().getString(R.string.check_network),
                                       Toast.LENGTH_LONG).show();
                           }
                       } else {
                           if (mSimpleBinder != null) {
                               mSimpleBinder.pauseDownload(mixUrl);
                           }
                           bsm.setCurrentState(4);
                           mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                       }
                       mBookShelfMagazineAdapter.notifyDataSetChanged();
                       return;
                   }
                   case 4:
                   case 6:
                   case 8: {
                       // State 8 sets the size to the online length with progress 100, and state 6
                       // sets both to 0 before restarting; state 4 keeps its counters.
                       if (8 == bsm.getCurrentState()) {
                           bsm.setCurrentSize(bsm.getOnlineMixLength());
                           bsm.setDownloadProgress(100);
                       } else if (6 == bsm.getCurrentState()) {
                           bsm.setCurrentSize(0);
                           bsm.setDownloadProgress(0);
                       }
                       // If the file sits on the external card and the primary external storage is
                       // not mounted, or the card has no free space, the entry receives a new file
                       // name from getDownloadFileName and a size of 0, is saved, and the user is
                       // told.
                       String extSDCard = FileUtils.getExtSDCardPath(getActivity());
                       if (!TextUtils.isEmpty(extSDCard) && bsm.getFileName().contains(extSDCard))
                           if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                   || FileUtils.getFreeSpace(extSDCard) <= 0) {
                               bsm.setFileName(CommonUtils.getDownloadFileName(getActivity(),
                                       bsm.getOnlineMixLength(), bsm.getMagazineId(), bsm.getItemId(),
                                       bsm.getOnlineMixPath(), false));
                               bsm.setCurrentSize(0);
                               mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                               Toast.makeText(getActivity(),
                                       getString(R.string.redownload_to_internal_storage_no_sdcard),
                                       Toast.LENGTH_LONG).show();
                           }
                       if (NetworkUtils.is3GNetwork(getActivity())) {// now 3g network
                           if (Configs.getNetworkMode(getActivity())) {// open wifi only switch
                               showCheckForDownloadDialog(DIALOG_SETTING_WIFI_STATE, null);
                           } else {// turn on 2G/3G downloads
                               Bundle bundle = new Bundle();
                               bundle.putString("downlaod_url", mixUrl);
                               bundle.putSerializable("downlaod_obj", bsm);
                               showCheckForDownloadDialog(DIALOG_CHECK_DOWNLOAD, bundle);
                           }
                       } else if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
                           Intent intent = new Intent(getActivity(), DownloadService.class);
                           Bundle data = new Bundle();
                           data.putString("downlaod_url", mixUrl);
                           data.putSerializable("downlaod_obj", bsm);
                           intent.putExtras(data);
                           
                           // When no external card path is found but the stored name still
                           // contains extSdCard, the counters and the file name are also reset
                           // before the service starts.
                           if(TextUtils.isEmpty(extSDCard) && bsm.getFileName().contains("extSdCard"))
                           {
                               bsm.setCurrentSize(0);
                               bsm.setDownloadProgress(0);
                               bsm.setFileName(CommonUtils.getDownloadFileName(getActivity(),
                                       bsm.getOnlineMixLength(), bsm.getMagazineId(), bsm.getItemId(),
                                       bsm.getOnlineMixPath(), false));
                           }
                           // An entry whose trial state is above 100 gets trial state 101 instead
                           // of full state 2; either way the record is saved before the service is
                           // started.
                           if(bsm.getCurrentTrialState() > 100)
                           {
                               bsm.setCurrentTrialState(101);
                           }else{
                               bsm.setCurrentState(2);
                           }
                           
                           mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                           getActivity().startService(intent);
                           mBookShelfMagazineAdapter.notifyDataSetChanged();
                       } else {
                           Toast.makeText(getActivity(), getActivity().getString(R.string.check_network),
                                       Toast.LENGTH_LONG).show();
                       }
                   }
                       break;
                   case 11:
                   case 12: {
                       // States 11 and 12 open the book, but on a mobile network the same
                       // Wi-Fi-only checks run first; the confirm bundle uses the openbook keys so
                       // that its button calls openBook. For magazine 5 and item 12 the folder is
                       // a separator, FORMAL_CACHE_DIR, then 5_12.
                       if (NetworkUtils.is3GNetwork(getActivity())) {// now 3g network
                           if (Configs.getNetworkMode(getActivity())) {// open wifi only switch
                               showCheckForDownloadDialog(DIALOG_SETTING_WIFI_STATE, null);
                           } else {// turn on 2G/3G downloads
                               Bundle bundle = new Bundle();
                               bundle.putBoolean("openbook", true);
                               bundle.putString("openbook_folder", File.separator + Common.FORMAL_CACHE_DIR
                                       + mBookShelfMagazineList.get(position).getMagazineId() + "_"
                                       + mBookShelfMagazineList.get(position).getItemId());
                               bundle.putSerializable("openbook_obj", mBookShelfMagazineList.get(position));
                               showCheckForDownloadDialog(DIALOG_CHECK_DOWNLOAD, bundle);
                           }
                       } else {
                           openBook(File.separator + Common.FORMAL_CACHE_DIR
                               + mBookShelfMagazineList.get(position).getMagazineId() + "_"
                               + mBookShelfMagazineList.get(position).getItemId(), mBookShelfMagazineList.get(position));
                       }
                   }
                   break;
                   case 9:
                   case 10:{
                       // States 9 and 10 open the book at once, with no network check, and return
                       // before anything else runs.
                       openBook(File.separator + Common.FORMAL_CACHE_DIR
                       + mBookShelfMagazineList.get(position).getMagazineId() + "_"
                       + mBookShelfMagazineList.get(position).getItemId(),mBookShelfMagazineList.get(position));
                       return;
                   }
                   default:
                       break;
               }
            }else{
                switch (bsm.getCurrentTrialState()) {
                    case 101:
                    // The completeness check matches the full edition's; otherwise the trial task
                    // is paused without a containsTask test and stored as 103.
                    case 102: {
                        if(bsm.getCurrentTrialState() == 101 && bsm.getTrialCurrentSize() == bsm.getTrialMixLength() && bsm.getTrialDownloadProgress() == 100)
                            return;
                        if (mSimpleBinder != null) {
                            mSimpleBinder.pauseDownload(trialMixUrl);
                        }
                        bsm.setCurrentTrialState(103);
                        mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                        mBookShelfMagazineAdapter.notifyDataSetChanged();
                        return;
                    }
                    case 103:
                    case 105:
                    case 107: {
                        // Follows the flow of full states 4, 6 and 8, but on the trial fields:
                        // state 107 fills the counters, 105 zeroes them, the new file name uses
                        // the true flag, and a start stores trial state 101.
                        if (107 == bsm.getCurrentTrialState()) {
                            bsm.setTrialCurrentSize(bsm.getTrialMixLength());
                            bsm.setTrialDownloadProgress(100);
                        } else if (105 == bsm.getCurrentTrialState()) {
                            bsm.setTrialCurrentSize(0);
                            bsm.setTrialDownloadProgress(0);
                        }
                        String extSDCard = FileUtils.getExtSDCardPath(getActivity());
                        if (!TextUtils.isEmpty(extSDCard)
                                && bsm.getTrialFileName().contains(extSDCard))
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                    || FileUtils.getFreeSpace(extSDCard) <= 0) {
                                bsm.setTrialFileName(CommonUtils.getDownloadFileName(getActivity(), bsm
                                        .getTrialMixLength(), bsm.getMagazineId(), bsm.getItemId(), bsm
                                        .getTrialMixPath(), true));
                                bsm.setTrialCurrentSize(0);
                                mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                                Toast.makeText(getActivity(),
                                        getString(R.string.redownload_to_internal_storage_no_sdcard),
                                        Toast.LENGTH_LONG).show();
                            }
                        if (NetworkUtils.is3GNetwork(getActivity())) {// now 3g network
                            if (Configs.getNetworkMode(getActivity())) {// open wifi only switch
                                showCheckForDownloadDialog(DIALOG_SETTING_WIFI_STATE, null);
                            } else {// turn on 2G/3G downloads
                                Bundle bundle = new Bundle();
                                bundle.putString("downlaod_url", trialMixUrl);
                                bundle.putSerializable("downlaod_obj", bsm);
                                showCheckForDownloadDialog(DIALOG_CHECK_DOWNLOAD, bundle);
                            }
                        } else if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
                            Intent intent = new Intent(getActivity(), DownloadService.class);
                            Bundle data = new Bundle();
                            data.putString("downlaod_url", trialMixUrl);
                            data.putSerializable("downlaod_obj", bsm);
                            intent.putExtras(data);
                            bsm.setCurrentTrialState(101);
                            mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                            getActivity().startService(intent);
                            mBookShelfMagazineAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.check_network), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                        break;
                    // Trial state 108 opens the sample copy from SAMPLE_CACHE_DIR instead of the
                    // formal directory.
                    case 108: {
                        openBook(File.separator + Common.SAMPLE_CACHE_DIR
                        + mBookShelfMagazineList.get(position).getMagazineId() + "_"
                        + mBookShelfMagazineList.get(position).getItemId(), mBookShelfMagazineList.get(position));
                        return;
                    }
                    default:
                        break;
                }
            }
        } else {
            // A tap in selection mode flips the checkbox of the touched row.
            CheckBox cb = (CheckBox) view
                    .findViewById(R.id.id_book_shelf_operate_check_iv);
            if (cb.isChecked()) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }
    }

    @Override
    public void onChecked(int checkedCount) {
        ((MainActivity) getActivity()).setChoiceNums(checkedCount);
        mCheckedCount = checkedCount;
        if (mBookShelfMagazineList != null && mBookShelfMagazineList.size() > 0) {
            if (mBookShelfMagazineList.size() > mCheckedCount) {
                if (mBookShelfMagazineAdapter != null) {
                    mBookShelfMagazineAdapter.setIsAllChecked(false);
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                }
            } else if (mBookShelfMagazineList.size() == mCheckedCount) {
                if (mBookShelfMagazineAdapter != null) {
                    mBookShelfMagazineAdapter.setIsAllChecked(true);
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                }
            }
        }
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Leaves selection mode: it resets the activity's choice label and mode, closes any delete
     * progress, clears the adapter's selection, shows the operate layer with position -1, zeroes
     * the count and lets the pager swipe again. Does nothing while detached.
     */
    public void restoreNormalMode() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setChoiceModel(getActivity()
                    .getResources().getString(R.string.all_check_true));
            ((MainActivity) getActivity()).setIsBookShelfModel(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
            if (mBookShelfMagazineAdapter != null) {
                mBookShelfMagazineAdapter.setDataInit();
            }
            if (mBookShelfMagazineAdapter != null) {
                mBookShelfMagazineAdapter.setShowOperateFl(true, -1);
                mBookShelfMagazineAdapter.notifyDataSetChanged();
            }
            mCheckedCount = 0;
            mViewPager.setScanScroll(true);
        }
    }

    /**
     * Finds the shelf entry with bsm's magazine and item ids, resets it for a fresh download, then
     * replays a tap on its index so that onItemClick's state switch starts the download.
     */
    private void downloadAgain(String folder, BookShelfMagazine bsm) {
        final int size = mBookShelfMagazineList.size();
        for (int i = 0; i < size; i++) {
            BookShelfMagazine magazine = mBookShelfMagazineList.get(i);
            if (magazine.MagazineId == bsm.MagazineId
                    && magazine.ItemId == bsm.ItemId) {
                // A formal folder sets full state 4, which onItemClick's case 4 branch turns into
                // a service start. The counters are zeroed, both file names are built again (the
                // trial name with the false flag), and the book resource cache is cleared.
                if (folder.contains(Common.FORMAL_CACHE_DIR)) {
                    magazine.setCurrentState(4);
                    magazine.setCurrentSize(0);
                    magazine.setCurPageCount(0);
                    magazine.setDownloadProgress(0);
                    magazine.setFileName(CommonUtils.getDownloadFileName(getActivity(), bsm.getOnlineMixLength(),
							bsm.getMagazineId(), bsm.getItemId(), bsm.getOnlineMixPath(), false));
                    magazine.setTrialFileName(CommonUtils.getDownloadFileName(getActivity(), bsm.getTrialMixLength(),
							bsm.getMagazineId(), bsm.getItemId(), bsm.getTrialMixPath(), false));
                    Util.clearBookResInfoCache();
                } else if (folder.contains(Common.SAMPLE_CACHE_DIR)) {
                    magazine.setCurrentTrialState(103);
                    magazine.setTrialCurrentSize(0);
                    magazine.setTrialDownloadProgress(0);
                    magazine.setFileName(CommonUtils.getDownloadFileName(getActivity(), bsm.getTrialMixLength(),
							bsm.getMagazineId(), bsm.getItemId(), bsm.getTrialMixPath(), true));
                    magazine.setTrialFileName(CommonUtils.getDownloadFileName(getActivity(), bsm.getTrialMixLength(),
							bsm.getMagazineId(), bsm.getItemId(), bsm.getTrialMixPath(), true));
                }
                // The view argument is null, so this relies on onItemClick taking its state path
                // rather than the checkbox path.
                onItemClick(null, null, i, 0);
                break;
            }
        }

    }

    /**
     * Either starts the download again when the files must be fetched once more, or opens the
     * magazine from folder under bsm's base path. folder is made of a separator, a cache directory
     * name and magazineId_itemId.
     */
    private void openBook(String folder, BookShelfMagazine bsm) {
        if (CommonUtils.needDownloadAgain(bsm.getFileName(),
                bsm.getTrialFileName(), getActivity())) {
            downloadAgain(folder, bsm);
            CommonUtils.showDownloadAgainToastIfNeed(getActivity());
        } else {
            // Entries that are neither in full state 9 nor in trial state 108 go to
            // adjustTasksQueue with the binder before the reader opens.
            if (bsm != null && bsm.getCurrentState() != 9 && bsm.getCurrentTrialState() != 108)
            {
                DataEngineContext.getInstance(getActivity()).adjustTasksQueue(bsm, mSimpleBinder);
            }
            if (folder != null && bsm != null) {
                BigPageCache.getInstance().clearCache();
                Intent intent = new Intent(getActivity(),
                        MagazineContentPageActivity.class);
                // A missing base path is derived from where the stored file names live; getMixPath
                // stores it on bsm.
                if (TextUtils.isEmpty(bsm.getPath())) {
                    getMixPath(folder, bsm);
                }
                // The leading separator is dropped so that the folder can be appended to a base
                // path that ends in one; base P/ and folder /D5_12 give P/D5_12.
                String relativeFolder = folder;
                if (folder.indexOf(File.separator) == 0) {
                    relativeFolder = folder.substring(1);
                }
                String mixFolder = new StringBuilder(bsm.getPath()).append(
                        relativeFolder).toString();
                // The reader opens only when the folder exists and holds mix.xml; otherwise the
                // else branch resets the state, saves it and shows a toast.
                if (FileUtils.checkFolder(mixFolder)
                        && FileUtils.checkFile(mixFolder + File.separator
                                + "mix.xml")) {
                    if (folder.contains(Common.FORMAL_CACHE_DIR)) {
                        intent.putExtra("current_book_style", "Formal");
                        // url_root is the mix URL cut just after its last separator; a/b/book.mix
                        // gives a/b/.
                        String urlRoot = CommonUtils.getValidItemUrl(
                                getActivity(), bsm.getOnlineMixPath());
                        urlRoot = urlRoot.substring(0,urlRoot.lastIndexOf(File.separator) + 1);
                        intent.putExtra("url_root", urlRoot);
                    } else {
                        intent.putExtra("current_book_style", "Sample");
                    }
                    intent.putExtra("current_book_itemid", bsm.getItemId());
                    intent.putExtra("current_book_magazineid",
                            bsm.getMagazineId());
                    intent.putExtra("current_book_title", bsm.getTitle());
                    intent.putExtra("current_book_id", folder);
                    intent.putExtra("", folder);
                    intent.putExtra("current_book_path", bsm.getPath());

                    intent.putExtra("current_share_content",
                            "《" + bsm.getMagazineName() + "》"
                                    + bsm.getItemYear() + "年第"
                                    + bsm.getIssue() + "期");

                    ((MixPlayerApplication) getActivity().getApplication())
                            .setOpenItemId(bsm.getItemId());
                    ((MixPlayerApplication) getActivity().getApplication())
                            .setMagazineName(bsm.getTitle());
                    ((MixPlayerApplication) getActivity().getApplication())
                            .setMagazineOpenTime(System.currentTimeMillis());

                    intent.putExtra("current_chapter", bsm.getLastReadPos());

                    Log.d("MMMagazine",new StringBuilder()
                            .append("BookshelfFragment --->")
                            .append(" enterBook:")
                            .append(" MagazineID:")
                            .append(bsm.MagazineId)
                            .append(", MagazineName:")
                            .append(bsm.MagazineName)
                            .append(", itemId:")
                            .append(bsm.getItemId())
                            .append(", ItemTitle:")
                            .append(bsm.getTitle())
                            .toString());
                    // Request code 2005 goes through MainActivity, so the result reaches the
                    // activity and not this fragment. Setting mIsBookOpened makes the next onPause
                    // clear the image memory cache.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((MainActivity) getActivity()).startActivityForResult(intent,
                            2005);
                    mIsBookOpened = true;
                } else {
                    // A formal folder is stored as state 6, which the next tap handles in the case
                    // 4, 6 and 8 branch with counters zeroed; a sample folder stores 105.
                    if (folder.contains(Common.FORMAL_CACHE_DIR)) {
                        bsm.setCurrentState(6);
                    } else {
                        bsm.setCurrentState(105);
                    }
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(),
                            getString(R.string.magazine_can_not_find),
                            Toast.LENGTH_LONG).show();
                    mDataEngineContext.updateOrInsertDownloadInfo(bsm);
                }
            }
        }
    }

    /**
     * Picks the storage root that the relevant file name lies under, checking Common.getBasePath()
     * first, then the external card's .SMagazine directory, then the app's private files
     * directory. The full edition is matched on its file name and the sample on its trial file
     * name; the result is stored on bsm, not returned.
     */
    private void getMixPath(String folder, BookShelfMagazine bsm) {
        String path = null;
        String extSDCard = FileUtils.getExtSDCardPath(getActivity());
        if (folder.contains(Common.FORMAL_CACHE_DIR)) {
            if (bsm.getFileName().contains(Common.getBasePath())) {
                path = Common.getBasePath();
            } else if(!TextUtils.isEmpty(extSDCard) && bsm.getFileName().contains(extSDCard)){
                path = extSDCard + File.separator + ".SMagazine" + File.separator;
            }else{
                path = getActivity().getFilesDir().getPath() + File.separator;
            }
        } else {
            if (bsm.getTrialFileName().contains(Common.getBasePath())) {
                path = Common.getBasePath();
            } else if(!TextUtils.isEmpty(extSDCard) && bsm.getTrialFileName().contains(extSDCard)){
                path = extSDCard + File.separator + ".SMagazine" + File.separator;
            }else{
                path = getActivity().getFilesDir().getPath() + File.separator;
            }
            
        }
        bsm.setPath(path);
    }

    /**
     * Filters updates in selection mode, removes state-9 tasks from the binder's queue, then posts
     * the entry to mHandler, which does all the view work.
     */
    @Override
    public void downloadObserverUpdate(String url,
            BookShelfMagazine bookShelfMagazine) {
        MainActivity activity = (MainActivity) getActivity();
        // In select mode only states 3 and 102 are forwarded
        if (activity != null
                && activity.getIsBookShelfModel() == MainActivity.PageMode.BOOKSHELF_SELECT
                && bookShelfMagazine != null) {
            if (bookShelfMagazine.getCurrentState() != 3
                    && bookShelfMagazine.getCurrentTrialState() != 102) {
                return;
            }
        }
        if(bookShelfMagazine != null
                && bookShelfMagazine.getCurrentState() == 9){
            // Uses the application instance as context, so building this URL does not depend on
            // the fragment still being attached.
            String mixUrl = CommonUtils.getValidItemUrl(
                    MixPlayerApplication.getInstance(),
                    bookShelfMagazine.getOnlineMixPath());
            mSimpleBinder.removeTaskInQueue(mixUrl);
        }
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_DOWNLOAD_STATE,
                bookShelfMagazine));
    }

    public BookShelfMagazineAdapter getBFMAdapter() {
        return mBookShelfMagazineAdapter;
    }

    /**
     * Starts the delete flow: the checked list is read and its folders are measured on a
     * background thread, then onPostExecute passes the total to mDeleteItemsHandler, which asks
     * for confirmation. Nothing happens when no item is checked.
     */
    public void deleteChoicesItems() {
        if (mCheckedCount >= 1) {
            new AsyncTask<Void, Void, Double>() {
                @Override
                protected Double doInBackground(Void... params) {
                    if (null != mBookShelfMagazineAdapter)
                        mDeleteList = mBookShelfMagazineAdapter.getCheckedList();

                    String filepath;
                    double Size = 0;
                    for (BookShelfMagazine bsf : mDeleteList) {
                        // For full state 1 the trial file's folder is measured, and otherwise the
                        // full file's folder; DeleteMagazine picks the same folder, so the size
                        // shown matches what is deleted.
                        if (bsf.getCurrentState() == 1) {
                            File f = new File(bsf.getTrialFileName());
                            filepath = f.getParent();
                        } else {
                            File f = new File(bsf.getFileName());
                            filepath = f.getParent();
                        }
                        Size += FileUtils.getDirSize(new File(filepath));
                    }
                    return Size;
                }

                @Override
                protected void onPostExecute(Double result) {
                    mDeleteItemsHandler.sendMessage(mDeleteItemsHandler
                            .obtainMessage(DELETE_MAGAZINES, result));
                }
            }.execute();
        }
    }

    /**
     * Scrolls the grid back to its first item; before the view exists the call does nothing.
     */
    public void onHomeClicked() {
        if (mMagazineDataGv != null)
            mMagazineDataGv.setSelection(0);
    }
    
    /**
     * Shows one of two dialogs by id; any other id shows nothing. The cancel buttons only close
     * their dialog, and the settings button only starts SettingActivity.
     */
    public void showCheckForDownloadDialog(int id,final Bundle data){

        switch (id) {
            case DIALOG_SETTING_WIFI_STATE: {
                CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(getActivity())
                        .setIcon(R.drawable.logo_small)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.message_turn_off_wifi_only_switch)
                        .setPositiveButton(R.string.action_setting, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(getActivity(), SettingActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                Dialog mDialog = builder.create();
                mDialog.show();
                break;
            }
            case DIALOG_CHECK_DOWNLOAD: {
                CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(getActivity())
                        .setIcon(R.drawable.logo_small)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.message_check_for_download_in_3G)
                        .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if(null != data){
                                    // The bundle is read in a fixed order: download_full_resource
                                    // first, then openbook, and otherwise a download URL; missing
                                    // booleans read as false.
                                    boolean isOpenbook = data.getBoolean("openbook");
                                    boolean isDownloadFullResource = data.getBoolean("download_full_resource");
                                    if(isDownloadFullResource)
                                    {
                                        BookShelfMagazine bsm = (BookShelfMagazine) data.getSerializable("download_full_resource_obj");
                                        DataEngineContext.getInstance(getActivity()).addMagazineInTask(bsm, mSimpleBinder);
                                        if(mBookShelfMagazineAdapter != null)
                                            mBookShelfMagazineAdapter.notifyDataSetChanged();
                                    }else if(isOpenbook){
                                        String folder = data.getString("openbook_folder");
                                        BookShelfMagazine bsm = (BookShelfMagazine) data.getSerializable("openbook_obj");
                                        openBook(folder, bsm);
                                    }else{
                                        String mix = data.getString("downlaod_url");
                                        BookShelfMagazine magazine = (BookShelfMagazine) data.getSerializable("downlaod_obj");
                                        String mixUrl = CommonUtils.getValidItemUrl(
                                                getActivity(),
                                                magazine.getOnlineMixPath());
                                        String trialMixUrl = CommonUtils
                                                .getValidItemUrl(getActivity(),
                                                        magazine.getTrialMixPath());
                                        if(null != mix && null!= magazine)
                                        {
                                           // The stored URL is compared with the full and trial
                                           // URLs to choose the state: 2 for the full edition,
                                           // trial 101 for the trial. A URL matching neither
                                           // starts nothing, and in both cases the state is saved
                                           // before the service starts.
                                           if(mix.equals(mixUrl)){
                                               Intent intent = new Intent(getActivity(), DownloadService.class);
                                               Bundle bundle = new Bundle();
                                               bundle.putString("downlaod_url", mix);
                                               bundle.putSerializable("downlaod_obj", magazine);
                                               intent.putExtras(bundle);
                                               magazine.setCurrentState(2);
                                               mDataEngineContext.updateOrInsertDownloadInfo(magazine);
                                               getActivity().startService(intent);
                                               mBookShelfMagazineAdapter.notifyDataSetChanged();
                                           }else if(mix.equals(trialMixUrl)){
                                               Intent intent = new Intent(getActivity(), DownloadService.class);
                                               Bundle bundle = new Bundle();
                                               bundle.putString("downlaod_url", mix);
                                               bundle.putSerializable("downlaod_obj", magazine);
                                               intent.putExtras(bundle);
                                               magazine.setCurrentTrialState(101);
                                               mDataEngineContext.updateOrInsertDownloadInfo(magazine);
                                               getActivity().startService(intent);
                                               mBookShelfMagazineAdapter.notifyDataSetChanged();
                                           }
                                        }
                                    
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                Dialog mDialog = builder.create();
                mDialog.show();
                break;
            }
            default:
                break;
        }
    
    }

    /**
     * Resource callbacks take the same route as observer updates, through UPDATE_DOWNLOAD_STATE on
     * mHandler; a null magazine is dropped.
     */
    @Override
    public void onDownLoadMixResource(BookShelfMagazine magazine) {
        if(null != magazine)
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_DOWNLOAD_STATE,
                        magazine));
    }
    
    /**
     * Counts the book's downloaded and total resources, stores them with a progress derived by
     * getProcess, sets state 10 and saves. The URL root is the mix URL up to and including its
     * last separator. Without a publication entity both counts stay 0, and getProcess receives 0
     * and 0.
     */
    private void initMagazineResourceProgress(Context mContext,String mixUrl,BookShelfMagazine bookShelfMagazine) {
        if(null == bookShelfMagazine)
            return;
        PublicationEntity book = DownloadManager.getPublicationEntity(bookShelfMagazine.getFolder(), bookShelfMagazine.getPath(), bookShelfMagazine.getFolder());
        int curCount = 0;
        int totalCount = 0;
        if (null != book) {
            int[] bookProgress = DownloadManager.getBookResInfoProgress(
                    getActivity(), book, mixUrl.substring(0,
                            mixUrl.lastIndexOf(File.separator) + 1));
            curCount = bookProgress[0];
            totalCount = bookProgress[1];
        }
        bookShelfMagazine.setDownloadPagesProgress(CommonUtils.getProcess(curCount, totalCount));
        bookShelfMagazine.setCurPageCount(curCount);
        bookShelfMagazine.setTotalPageCount(totalCount);
        bookShelfMagazine.setCurrentState(10);
        mDataEngineContext.updateOrInsertDownloadInfo(bookShelfMagazine);
    }
    
    
    /**
     * Removes the entries from the data engine first and then their folders, all on a background
     * thread, and updates the shelf afterwards on the main thread. filepath is a field that each
     * loop iteration overwrites.
     */
    public class DeleteMagazine extends AsyncTask<Void, Void, Void> {
        private String filepath;
        private List<BookShelfMagazine> deleteAsyncTaskList;

        public DeleteMagazine(List<BookShelfMagazine> list) {
            deleteAsyncTaskList = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            mDataEngineContext.deleteBookShelfMagazineList(deleteAsyncTaskList);
            for (BookShelfMagazine bsf : deleteAsyncTaskList) {
                // A state-10 entry makes the download manager cancel its current book resource
                // download before the folder is deleted.
                if(bsf != null && bsf.getCurrentState() == 10)
                {
                    DownloadManager DLManager = DownloadManager.getInstance();
                    DLManager.cancleCurBookResDownload();
                }
                if (bsf.getCurrentState() == 1) {
                    File f = new File(bsf.getTrialFileName());
                    filepath = f.getParent();
                } else {
                    File f = new File(bsf.getFileName());
                    filepath = f.getParent();
                }
                // Deletion is retried every 100 ms until checkFolder reports the folder gone, so
                // the task blocks at this point until then.
                while (Util.checkFolder(filepath)) {
                    Util.delFolder(filepath);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The key passed to clearXmlCache is the part after .SMagazine;
                // /sd/.SMagazine/D/5_12 gives /D/5_12.
                filepath = filepath.substring(filepath.indexOf(".SMagazine") + ".SMagazine".length());
                Util.clearXmlCache(filepath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread: it clears the cached book resource info, drops the deleted
            // entries from the shown list (removeAll matches with equals) and updates the empty
            // view.
            Util.setBookResInfo(null);
            if (mBookShelfMagazineList != null) {
                mBookShelfMagazineList.removeAll(deleteAsyncTaskList);
            }
            if (mBookShelfMagazineList != null && !mBookShelfMagazineList.isEmpty()) {
                mNoBookView.setVisibility(View.GONE);
            } else {
                mNoBookView.setVisibility(View.VISIBLE);
            }
            // With entries left, selection mode stays on but the selection and both counts are
            // cleared; with none left, restoreNormalMode ends selection mode and also dismisses
            // the progress dialog.
            if (mBookShelfMagazineList != null && mBookShelfMagazineList.size() >= 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mBookShelfMagazineAdapter != null) {
                    mBookShelfMagazineAdapter.setDataInit();
                    mBookShelfMagazineAdapter.notifyDataSetChanged();
                }
                mCheckedCount = 0;

                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).setChoiceNums(0);
            } else {
                restoreNormalMode();
            }
            super.onPostExecute(result);
        }
    }
}
