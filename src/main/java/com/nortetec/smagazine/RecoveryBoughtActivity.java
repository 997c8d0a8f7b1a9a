/*
 * Lists the magazines the user has bought so that they can be downloaded again to the bookshelf.
 * onCreate asks DataEngineContext for the bought list, and the reply arrives in onMessage.
 * onMessage flags items already on the shelf, fills the grid adapter and switches among the
 * loading, data, empty and error views. The user checks rows by tapping them or through the
 * select-all menu item, and the adapter's onChecked callback keeps the menu titles in step. The
 * download menu item runs a network check and a confirmation, then DownLoadMagazineAsyncTask
 * records each item as waiting in the download database, hands the list to DownloadService and
 * closes the screen.
 */
package com.nortetec.smagazine;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetec.smagazine.adapter.RecoveryBoughtAdapter;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MyBoughtMagazine;
import com.nortetec.smagazine.engine.res.GetMyBoughtListRes;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Acts as the grid's click listener, the adapter's checked-count listener and the receiver of
 * data-engine messages; onResume registers it for messages and onPause unregisters it.
 */
public class RecoveryBoughtActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RecoveryBoughtAdapter.onCheckedListener,
		DataEngineContext.OnMessageListener {
	private final Logger s_log = Logger.getLogger(RecoveryBoughtActivity.class);
	/**
	 * Ids for showCheckForDownloadDialog: the first sends the user to settings, the second asks to
	 * confirm a download on the mobile network.
	 */
	private static final int DIALOG_SETTING_WIFI_STATE = 1;
	private static final int DIALOG_CHECK_DOWNLOAD = 2;
	private GridView mMagazineDataGv = null;
	private View mLoadProgressBar = null;
	private LinearLayout mNodataView = null;
	private TextView mNodataTv = null;
	private DataEngineContext mDataEngineContext = null;
	private List<MyBoughtMagazine> mMagazineList = new ArrayList<MyBoughtMagazine>();
	/**
	 * Id of the outstanding bought-list request, or 0 when none is pending.
	 */
	private int mRequestId = 0;
	private RecoveryBoughtAdapter mRecoveryBoughtAdapter = null;
	private MenuItem mChoiceModelMenu;
	private MenuItem mChoiceNumMenu;
	private MenuItem mDownloadMenu;
	/**
	 * Snapshot of shelf entries taken in initData; it is used only to flag bought items that are
	 * already on the shelf.
	 */
	private List<BookShelfMagazine> mBookShelfMagazineList;
	/**
	 * Checked items captured when the download menu item is chosen; both download paths start the
	 * task from this list.
	 */
	private List<MyBoughtMagazine> mDownloadList = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Last count reported through onChecked; the download action does nothing while it is 0.
	 */
	private int mCheckedCount = 0;
	private ServiceConnection mServiceConnection = null;
    private DownloadService.SimpleBinder mSimpleBinder = null;
    /**
     * View states for setViewState; each state makes exactly one of the grid, progress bar and
     * message panel visible.
     */
    private final int DATA_LOADING = 1;
	private final int HAVE_DATA = 2;
	private final int NO_DATA = 3;
	private final int NETWORK_ERROR = 4;
	private final int SERVER_ERROR = 5;
	private final int UNKNOWN_ERROR = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);
		actionBar.setTitle(R.string.recover_records);
		setContentView(R.layout.activity_layout_recovery_bought);
		initView();
		// initView must run first, because initData uses the mDataEngineContext that initView
		// obtains.
		initData();
	}

	private void initView() {
		mLoadProgressBar = findViewById(R.id.load_progress);
		mMagazineDataGv = (GridView) findViewById(R.id.id_layout_recovery_bought_gridview);
		mNodataView = (LinearLayout) findViewById(R.id.id_layout_recovery_bought_no_data);
		mNodataTv = (TextView) findViewById(R.id.no_data);
		setViewState(DATA_LOADING);
		mRecoveryBoughtAdapter = new RecoveryBoughtAdapter(mMagazineList, this);
		mMagazineDataGv.setAdapter(mRecoveryBoughtAdapter);
		mMagazineDataGv.setOnItemClickListener(this);
		mRecoveryBoughtAdapter.setOnCheckedListener(this);
		mDataEngineContext = DataEngineContext.getInstance(this);
	}

	private void initData() {
		// Cancels any earlier request so that only the newest id can match in onMessage.
		if (mRequestId != 0) {
			mDataEngineContext.cancelRequest(mRequestId);
		}
		mRequestId = mDataEngineContext.requestBoughtList(Configs
				.getUserId(this));
		mBookShelfMagazineList = mDataEngineContext
				.getBookShelfMagazineInfos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recovery_bought_menus, menu);
		mChoiceModelMenu = menu.findItem(R.id.choice_state);
		mChoiceNumMenu = menu.findItem(R.id.choice_num);
		mDownloadMenu = menu.findItem(R.id.download);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.choice_state:
			if (mRecoveryBoughtAdapter != null) {
				mRecoveryBoughtAdapter.setAllDataChecked();
			}
			// After the toggle the title offers the opposite action: if every row is now checked
			// it offers to clear them, otherwise to check all.
			if (mRecoveryBoughtAdapter.getIsAllChecked()) {
				setChoiceModel(getResources().getString(
						R.string.all_check_false));
			} else {
				setChoiceModel(getResources()
						.getString(R.string.all_check_true));
			}
			break;
		// The count item only displays the number of checked rows and does nothing when tapped.
		case R.id.choice_num:
			break;
		case R.id.download:
			downlaodChoicesItems();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cancelling the request and zeroing the id lets onResume see that a load was cut short.
		if (mDataEngineContext != null) {
			if (mRequestId != 0) {
				mDataEngineContext.cancelRequest(mRequestId);
				mRequestId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mDataEngineContext != null) {
			mDataEngineContext.registerReceiver(this, this);
			// A request is sent again only if onPause cancelled one before any reply hid the
			// progress bar. On first start initData has already set a nonzero id, so no second
			// request goes out. After a pause mid-load the id is 0 and the bar is still visible,
			// so loading restarts.
			if (mRequestId == 0 && mLoadProgressBar.getVisibility() == View.VISIBLE) {
				mRequestId = mDataEngineContext.requestBoughtList(Configs
						.getUserId(this));
			}
		}
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortetec.smagazine.ACTION_DOWNLOAD_PROGRESS_UPDATE");
        
        // A new connection is bound on each resume and released in onPause; once it connects, the
        // binder is kept and told to update its observers.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mSimpleBinder = (DownloadService.SimpleBinder) service;
                mSimpleBinder.updateObservers();
            }
        };
        bindService(new Intent(this, DownloadService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no usable mix URL the row is not toggled and only a device-specific tip appears;
		// device types other than 1 and 2 show nothing.
		String mixUrl = CommonUtils.getValidItemUrl(this, mMagazineList.get(position).getOnlineMixPath());
		if (mixUrl == null || "".equals(mixUrl)) {
			// 1: pad, 2: phone
			switch (Configs.getDeviceType(this)) {
			case 1:
				Toast.makeText(
						this,
						String.format(
								getResources().getString(
										R.string.recovery_bought_tips),
								getResources().getString(
										R.string.recovery_bought_pad)),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(
						this,
						String.format(
								getResources().getString(
										R.string.recovery_bought_tips),
								getResources().getString(
										R.string.recovery_bought_phone)),
						Toast.LENGTH_SHORT).show();
				break;
			}
		} else {
			// Rows already on the bookshelf stay as they are; any other row flips its checkbox.
			CheckBox cb = (CheckBox) view
					.findViewById(R.id.id_recovery_bought_operate_check_iv);
			if (mMagazineList.get(position).isInBookShelf()) {
				return;
			} else if (cb.isChecked()) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
		}
	}

	@Override
	public void onChecked(int checkedCount) {
		// The adapter supplies the count; it is kept for the download action and shown in the
		// count menu item.
		mCheckedCount = checkedCount;
		if (mRecoveryBoughtAdapter.getIsAllChecked()) {
			setChoiceModel(getResources().getString(R.string.all_check_false));
		} else {
			setChoiceModel(getResources().getString(R.string.all_check_true));
		}
		setChoiceNums(checkedCount);
	}

	public void setChoiceNums(int num) {
		// Skipped while the item is null, that is, until onCreateOptionsMenu has run.
		if (mChoiceNumMenu != null) {
			mChoiceNumMenu.setTitle(num + "");
		}
	}

	public void setChoiceModel(String title) {
		if (mChoiceModelMenu != null) {
			mChoiceModelMenu.setTitle(title);
		}
	}

	public void downlaodChoicesItems() {
		// Snapshots the checked items, then asks for confirmation; the message embeds the count,
		// so 3 checked rows give a prompt naming 3 magazines.
		if (mCheckedCount >= 1) {
			mDownloadList  = mRecoveryBoughtAdapter.getCheckedList();
			CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(this);
			builder.setIcon(R.drawable.logo_small)
					.setTitle(R.string.app_name)
					.setMessage(
							"是否将选中的" + mCheckedCount + "本杂志下载到书架?")
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// On a 3G link the choice depends on the stored network mode.
									// If getNetworkMode is true the user is sent toward settings,
									// otherwise a mobile-download confirmation appears. On any
									// other link the task starts at once if a valid network
									// exists, else a toast asks the user to check the network.
									boolean is3GConntected = NetworkUtils
											.is3GNetwork(RecoveryBoughtActivity.this);
									if (is3GConntected) {
										if (Configs.getNetworkMode(RecoveryBoughtActivity.this)) {
											showCheckForDownloadDialog(DIALOG_SETTING_WIFI_STATE);
										} else {
											showCheckForDownloadDialog(DIALOG_CHECK_DOWNLOAD);
										}
									} else {
										boolean connected = NetworkUtils
												.hasValidNetwork(
														RecoveryBoughtActivity.this,
														false);
										if (connected) {
											DownLoadMagazineAsyncTask mDownLoadMagazineAsyncTask = new DownLoadMagazineAsyncTask(mDownloadList);
											mDownLoadMagazineAsyncTask.execute();
										} else {
											Toast.makeText(
													RecoveryBoughtActivity.this,
													getString(R.string.check_network),
													Toast.LENGTH_LONG).show();
										}
									}
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			Dialog dialog = builder.create();
			// Touches outside the dialog do not dismiss it, so the user must choose a button.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		// bought list response
		case 115:
			// Replies for any other id, including requests cancelled in onPause, are dropped.
			if (msg.getData().getInt("id") == mRequestId) {
				mRequestId = 0;
				mLoadProgressBar.setVisibility(View.GONE);
				// 1: success, 200: network error, 202: server unavailable
				if (msg.arg1 == 1) {
					GetMyBoughtListRes res = (GetMyBoughtListRes) msg.obj;
					if (res == null || res.getResult() == null) {
						setViewState(NO_DATA);
					} else {
						// A null result shows the empty state; otherwise the reply replaces the
						// list that the adapter receives through setDataList.
						mMagazineList = res.getResult();
						if (mMagazineList != null && !mMagazineList.isEmpty()) {
							setViewState(HAVE_DATA);
							// Each bought item is matched by item id against the shelf snapshot
							// and flagged on the first hit. For example, with bought ids 7 and 9
							// and shelf ids 9 and 12, only item 9 is flagged, and onItemClick then
							// leaves its row alone.
							if (mBookShelfMagazineList != null && !mBookShelfMagazineList.isEmpty()) {
								for (MyBoughtMagazine magazine : mMagazineList) {
									for (BookShelfMagazine bMagazine : mBookShelfMagazineList) {
										if (magazine.getItemId() == bMagazine.getItemId()) {
											magazine.setInBookShelf(true);
											break;
										}
									}
								}
							}
						    mRecoveryBoughtAdapter.setDataList(mMagazineList);
						} else {
							setViewState(NO_DATA);
						}
					}
				} else if (msg.arg1 == 200) {
					setViewState(NETWORK_ERROR);
				} else if (msg.arg1 == 202) {
					setViewState(SERVER_ERROR);
				} else {
					setViewState(UNKNOWN_ERROR);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The four non-data states reuse the same panel and differ only in text; an unrecognised state
	 * leaves every view as it was.
	 */
	private void setViewState(int state) {
		switch (state) {
		case HAVE_DATA:
			mMagazineDataGv.setVisibility(View.VISIBLE);
			mLoadProgressBar.setVisibility(View.GONE);
			mNodataView.setVisibility(View.GONE);
			break;
		case DATA_LOADING:
			mMagazineDataGv.setVisibility(View.GONE);
			mLoadProgressBar.setVisibility(View.VISIBLE);
			mNodataView.setVisibility(View.GONE);
			break;
		case NO_DATA:
			mMagazineDataGv.setVisibility(View.GONE);
			mLoadProgressBar.setVisibility(View.GONE);
			mNodataView.setVisibility(View.VISIBLE);
			mNodataTv.setText(getString(R.string.no_data));
			break;
		case NETWORK_ERROR:
			mMagazineDataGv.setVisibility(View.GONE);
			mLoadProgressBar.setVisibility(View.GONE);
			mNodataView.setVisibility(View.VISIBLE);
			mNodataTv.setText(getString(R.string.network_error_common));
			break;
		case SERVER_ERROR:
			mMagazineDataGv.setVisibility(View.GONE);
			mLoadProgressBar.setVisibility(View.GONE);
			mNodataView.setVisibility(View.VISIBLE);
			mNodataTv.setText(getString(R.string.server_unavailable));
			break;
		case UNKNOWN_ERROR:
			mMagazineDataGv.setVisibility(View.GONE);
			mLoadProgressBar.setVisibility(View.GONE);
			mNodataView.setVisibility(View.VISIBLE);
			mNodataTv
					.setText(getString(R.string.server_unavailable_and_try_later));
			break;
		default:
			break;
		}
	}
	private void showCheckForDownloadDialog(int id) {
		// The first dialog's positive button opens SettingActivity, and the cancel button only
		// closes the dialog; nothing is downloaded from this dialog.
		if (id == DIALOG_SETTING_WIFI_STATE) {
			CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(this);		
			builder.setIcon(R.drawable.logo_small)
					.setTitle(R.string.app_name)
					.setMessage(R.string.message_turn_off_wifi_only_switch)
					.setPositiveButton(R.string.action_setting,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,  
										int whichButton) {
				            		Intent intent = new Intent(RecoveryBoughtActivity.this, SettingActivity.class);
				            		RecoveryBoughtActivity.this.startActivity(intent);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});
			Dialog dialog = builder.create();
			dialog.show();
		} else if (id == DIALOG_CHECK_DOWNLOAD) {
			CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(this);
			builder.setIcon(R.drawable.logo_small).setTitle(R.string.app_name)
					.setMessage(R.string.message_check_for_download_in_3G)
					.setPositiveButton(R.string.download,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, 
										int whichButton) {
									DownLoadMagazineAsyncTask mDownLoadMagazineAsyncTask = new DownLoadMagazineAsyncTask(mDownloadList);
									mDownLoadMagazineAsyncTask.execute();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Runs the queueing loop off the main thread between a blocking progress dialog and closing
	 * the activity; the constructor argument is the list of items to download.
	 */
	public class DownLoadMagazineAsyncTask extends AsyncTask<Void, Void, Void> {
		private List<BookShelfMagazine> mIntentDownloadList;
		private List<MyBoughtMagazine> mATDownloadList;
		/**
		 * Ends up holding the file name of the last item that converted to a shelf entry, and
		 * stays empty if none did.
		 */
		private String mCurrentMagPath = "";
		public DownLoadMagazineAsyncTask(List<MyBoughtMagazine> deleteList) {
			mATDownloadList = deleteList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh list is built on each run, so only items queued in this run reach the
			// service.
			mIntentDownloadList = new ArrayList<BookShelfMagazine>();
			progressDialog = new ProgressDialog(RecoveryBoughtActivity.this);
			progressDialog.setMessage("正在处理中...");
			progressDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			// The message view is looked up once the dialog is shown and resized only if it is
			// found.
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
					AlertDialog alert = (AlertDialog) dialog;
					TextView textView = (TextView) alert.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setTextSize(getResources().getInteger(R.integer.custom_dialog_message_size_int));
					}
				}
			});
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Skips any item that cannot be converted or already has a download record.
			// Later items in the list are still queued on this run.
			for (int i = 0; i < mATDownloadList.size(); i++) {
				MyBoughtMagazine mbm = mATDownloadList.get(i);
			    BookShelfMagazine temp = null;
			    if (mbm != null) {
			    	temp = CommonUtils.getBSMByMBM(RecoveryBoughtActivity.this, mbm);
			    }
				if (temp == null) {
					continue;
				} else {
					// The path is set before the database check, so a last item that is skipped as
					// already recorded still supplies the name.
					mCurrentMagPath = temp.getFileName();
					// An item that already has a download record is neither rewritten nor sent
					// again.
					if(mDataEngineContext.getDownloadInfoFromDB(temp.getItemId()) != null) {
						continue;
					}
					// 2: waiting to download
					temp.setCurrentState(2);
					mDataEngineContext.updateOrInsertDownloadInfo(temp);
					mIntentDownloadList.add(temp);
				}
			}
			// The service is started even when every item was skipped, and then receives an empty
			// list.
			Intent intent = new Intent(RecoveryBoughtActivity.this, DownloadService.class);
			// The cast is valid because the list is an ArrayList, which is Serializable.
			intent.putExtra("download_list", (Serializable) mIntentDownloadList);
			RecoveryBoughtActivity.this.startService(intent);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Shows a toast built from the last recorded path, then closes the screen, so the user
			// returns to the previous activity.
			CommonUtils.makeDowloadPathToast(RecoveryBoughtActivity.this, mCurrentMagPath);
			RecoveryBoughtActivity.this.finish();
			super.onPostExecute(result);
		}
	}
}
