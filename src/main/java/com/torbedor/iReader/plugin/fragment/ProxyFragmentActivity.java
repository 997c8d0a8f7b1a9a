/*
 * Hosts a plugin's fragment UI inside the host app. onCreate reads the "extra.pluginid" extra,
 * finds or loads that plugin through FragmentPluginManager, adopts its context and passes the
 * intent to FragmentPluginLauncher. attachBaseContext makes resources and the class loader come
 * from the application context, and routes layout inflation through the plugin's context once one
 * is set. mHandler handles toast, progress and dialog messages and passes unknown codes to
 * onHandleMessage. Key and back events go to the launcher's remote activity first, and a
 * GuestureActivityManager supplies the swipe layout and a fallback for view lookup.
 */
package com.torbedor.iReader.plugin.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.GuestureActivityManager;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.bookshelf.ui.BookshelfDialogManager;
import com.torbedor.iReader.bookshelf.ui.BookDao;
import com.torbedor.iReader.DB.DBAdapter;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.ui.window.WindowControl;

import booksearch.BookDataManager;

import em.AlertDialog;
import event.OnEventListener;

import java.io.File;

/** 插件Fragment的代理Activity */
public class ProxyFragmentActivity extends FragmentActivity {
  /**
   * Read once in attachBaseContext as the inflation context, until onCreate replaces it with the
   * loaded package's context.
   */
  public static Context mCurrentPkgContext = null;
  protected WindowControl mControl;
  protected AlertDialog mAlertDialog;
  private GuestureActivityManager mGuestureActivityManger;

  private FragmentPluginLauncher mLauncher = new FragmentPluginLauncher(this);
  /**
   * Themed wrapper over this activity that uses the application's resources and class loader;
   * every dialog here is shown on it.
   */
  Context mBeforeContext;
  /**
   * When non-null, layout inflation is cloned from this context; it is read at each inflation, so
   * setting it in onCreate affects later inflations.
   */
  Context mContext = null;


  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // getCurrentHandler returns mHandler here, so forwarding happens only when a subclass
      // returns another handler; Message.obtain(msg) sends a copy because the original is still
      // being dispatched.
      final Handler hanlder = getCurrentHandler();
      if (hanlder != null && hanlder != mHandler) {
        hanlder.sendMessage(Message.obtain(msg));
      } else if (hanlder != null) {
        switch (msg.what) {
          case 2:
            APP.showToast((String) msg.obj);
            break;

          // Codes 3, 4, 5 and 110 are consumed with no action, so they never reach
          // onHandleMessage.
          case 3:
          case 4:
          case 5:
            break;

          // obj is a path; only its file name is shown, followed by the download-complete text.
          case 123:
            String url = FileUtil.getFileName((String) msg.obj);
            APP.showToast(url + IreaderApplication.getInstance().getContext().getResources().getString(R.string.download_complete));
            break;

          // Hides the progress dialog opened by code 6 before reporting the failure for the file
          // name in obj.
          case 120:
            APP.hideProgressDialog();
            url = FileUtil.getFileName((String) msg.obj);
            APP.showToast(url + IreaderApplication.getInstance().getContext().getResources().getString(R.string.download_fail));
            break;

          case 6:
            APP.showProgressDialog("");
            break;

          case 9:
            APP.showToast(IreaderApplication.getInstance().getContext().getResources().getString((Integer) msg.obj));
            break;

          case 110:
            break;

          // mAlertDialog is created only in setDialogEventListener, so that must run before codes
          // 3100 to 3103; obj must be a String array of two or more, passed index 1 first, then
          // index 0.
          case 3100:
            String[] texts = (String[]) msg.obj;
            mAlertDialog.showDialog(mBeforeContext, texts[1], texts[0]);
            break;
          case 20:
            APP.showToast((Spanned) msg.obj);
            break;
          case 3101:
            String[] strings = (String[]) msg.obj;

            mAlertDialog.showDialog(mBeforeContext, strings[1], strings[0], R.array.btn_ok, Gravity.CENTER);
            break;
          case 3102:
            strings = (String[]) msg.obj;
            mAlertDialog.showDialog(mBeforeContext, strings[1], strings[0], R.array.btn_cancel, Gravity.CENTER);
            break;

          case 3103:
            String[] check = (String[]) msg.obj;
            boolean isFirst = false;
            // arg2 of 0 or below sets the last flag true, e.g. arg2 = 0 gives true and arg2 = 1
            // gives false; arg1 is passed through as the button resource.
            if (msg.arg2 <= 0) {
              isFirst = true;
            }
            mAlertDialog.showDialog(mBeforeContext, check[1], check[0], msg.arg1, Gravity.CENTER, isFirst);
            break;
          default:
            onHandleMessage(msg);
            break;
        }
      }
    }
  };

  @Override
  protected void attachBaseContext(Context newBase) {
    // Built before the activity is fully attached; dialogs get this activity's context but the
    // host application's resources.
    mBeforeContext = new ContextThemeWrapper(this, 0) {
      public android.content.res.Resources getResources() {
        return IreaderApplication.getInstance().getContext().getResources();
      }

      public ClassLoader getClassLoader() {
        return IreaderApplication.getInstance().getContext().getClassLoader();
      }
    };
    mContext = mCurrentPkgContext;

    // The base context reports application resources and class loader, so plugin code resolves
    // against the host.
    super.attachBaseContext(new ContextWrapper(newBase) {
      public android.content.res.Resources getResources() {
        return IreaderApplication.getInstance().getContext().getResources();
      }

      public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name) && mContext != null)
          return LayoutInflater.from(mContext).cloneInContext(ProxyFragmentActivity.this);

        return super.getSystemService(name);
      }

      public ClassLoader getClassLoader() {
        return IreaderApplication.getInstance().getContext().getClassLoader();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Every early exit below still calls super.onCreate before finish, because Android requires it
    // to be called.
    setCurrAcvitity();
    boolean superCalled = false;

    try {
      Intent intent = getIntent();

      // A restored instance is finished instead of rebuilt, since the plugin state is not
      // recreated.
      if (intent == null || savedInstanceState != null) {
        super.onCreate(savedInstanceState);
        finish();
        return;
      }

      String pluginId = intent.getStringExtra("extra.pluginid");

      if (TextUtils.isEmpty(pluginId)) {
        super.onCreate(savedInstanceState);
        finish();
        return;
      }
      FragmentPluginManager manager = FragmentPluginManager.getInstance(this);
      PluginPackage pkg = manager.getPackage(pluginId);

      if (pkg == null) {
        // Loads the APK from PluginUtil's path, then looks the package up again; if it is still
        // missing, the activity finishes.
        manager.loadApk(pluginId, PluginUtil.getAPKPath(pluginId));
        pkg = manager.getPackage(pluginId);

        if (pkg == null) {
          super.onCreate(savedInstanceState);
          finish();
          return;
        }
      }

      // Set before the launcher runs so its layouts inflate through the plugin's context.
      mContext = pkg.mContext;

      super.onCreate(savedInstanceState);
      superCalled = true;
      // Must come before any content is set, which is why it precedes mLauncher.onCreate.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      mLauncher.onCreate(getIntent());

      mGuestureActivityManger = new GuestureActivityManager(this);
      mGuestureActivityManger.init();

      setEdgeFromLeft();
    } catch (Throwable e) {
      e.printStackTrace();
      // superCalled keeps super.onCreate from running twice when the failure happens after it.
      if (!superCalled)
        super.onCreate(savedInstanceState);
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The remote activity gets the key first; only if it returns false does default handling run.
    if (mLauncher.getRemoteActivity() != null && mLauncher.getRemoteActivity().onKeyDown(keyCode, event))
      return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    if (mLauncher.getRemoteActivity() == null || !mLauncher.getRemoteActivity().onBackPressed())
      super.onBackPressed();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Restarted or resumed instances register themselves again as the current activity.
    setCurrAcvitity();
  }

  @Override
  protected void onResume() {
    super.onResume();
    setCurrAcvitity();
  }

  public Handler getCurrentHandler() {
    return mHandler;
  }

  public void setDialogEventListener(OnEventListener l, Object obj) {
    // One dialog is created lazily and shared; each call replaces its user data and listener.
    if (mAlertDialog == null)
      mAlertDialog = new AlertDialog();
    mAlertDialog.setUserData(obj);
    mAlertDialog.setListener(l);

  }

  @Override
  public void finish() {
    super.finish();
    // The transition is set after super.finish; finishWithoutAnimation skips it.
    ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
  }

  /**
   * Receives every code the handler's switch does not list; empty here.
   */
  protected void onHandleMessage(Message message) {

  }

  public Handler getHandler() {
    return mHandler;
  }

  protected void setCurrAcvitity() {
    // Only a top-level activity registers; one hosted in a parent does not.
    if (getParent() == null)
      APP.setCurrentActivity(this);
  }

  protected void setWindowControl() {
    if (mControl == null) {
      mControl = new WindowControl(this);
    }
  }

  public WindowControl getWindowControl() {
    return mControl;
  }

  /** 弹框询问是否清除相关书籍数据 */
  public void onRelatedBook(final String path, final ClearInvalidBookListener l) {
    // The callback acts only when which is 1 and data1 is true; data2 picks clearing every invalid
    // book or just this path, and the listener is told only when clearing happened.
    BookshelfDialogManager.getInstance().showDialog(mBeforeContext, R.array.alert_btn_d, IreaderApplication.getInstance().getContext().getResources().getString(R.string.clear_book_byBookshelf),
        IreaderApplication.getInstance().getContext().getResources().getString(R.string.clear_other_book), new OnEventListener() {
      @Override
      public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which != 1)
          return;
        boolean clear = (Boolean) data1;
        boolean cleAll = (Boolean) data2;
        if (clear) {
          if (cleAll)
            clearInvalidBook();
          else {
            DBAdapter.getInstance().deleteBook(path);
            BookDataManager.getInstance().deleteBookData(path);
          }
          if (l != null)
            l.ClearInvalidBookFinish(clear);
        }

      }
    });

  }

  final void clearInvalidBook() {
    BookDao bookDao = new BookDao();
    // Walks every book row from BookDao on the calling thread.
    Cursor cursor = bookDao.queryBooks();
    while (cursor.moveToNext()) {
      String path = cursor.getString(cursor.getColumnIndex("path"));
      // A book is cleared when its file is gone, unless its path is the "Net_Book_Path" marker;
      // e.g. a deleted local file goes, a net entry stays.
      if (!FileUtil.isExist(path) && !path.equals("Net_Book_Path")) {
        BookDataManager.getInstance().deleteBookData(path);
        String coverpath = cursor.getString(cursor.getColumnIndex("coverpath"));
        int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
        DBAdapter.getInstance().deleteBook(path);
        FileUtil.deleteFile(path);
        FileUtil.deleteFile(coverpath);
        // Files derived from bookid, the chapter list and the serialized epub folder, are removed
        // alongside the book and its cover.
        FileUtil.deleteFile(PATH.getChapListPathName_New(bookid));
        FileUtil.deleteDirectory(new File(PATH.getSerializedEpubBookDir(bookid)));
      }
    }
    // Closed only after the loop finishes.
    cursor.close();
  }

  public void finishWithoutAnimation() {
    super.finish();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Null when onCreate exited early, so the gesture setup is skipped.
    if (mGuestureActivityManger != null) {
      mGuestureActivityManger.onPostCreate();
    }
  }

  @Override
  public View findViewById(int id) {
    View ret = null;

    // Both branches call super, but only a top-level activity falls back to the gesture manager's
    // view lookup when super returns null.
    if (getParent() != null) {
      ret = super.findViewById(id);
    } else {
      ret = super.findViewById(id);
      if (ret == null && mGuestureActivityManger != null) {
        ret = mGuestureActivityManger.findViewById(id);
      }
    }

    return ret;
  }

  public GuestureLayout getGuestureLayout() {
    // Null before onCreate creates the manager or when it exited early.
    return mGuestureActivityManger == null ? null : mGuestureActivityManger.getGuestureLayout();
  }

  public void setGuestureEnable(boolean un) {
    GuestureLayout guestureLayout = getGuestureLayout();
    if (guestureLayout != null) {
      guestureLayout.setEnable(un);
    }
  }

  public void scrollToFinishActivity() {
    // Swipe-to-finish runs only for a top-level activity.
    if (getParent() == null) {
      GuestureLayout guestureLayout = getGuestureLayout();
      if (guestureLayout != null) {
        guestureLayout.scrollToFinish();
      }
    }
  }

  public void setEdgeFromLeft() {
    GuestureLayout guestureLayout = getGuestureLayout();
    if (guestureLayout != null) {
      // Called at the end of onCreate, so the gesture edge is set once the layout exists.
      guestureLayout.setEdge(1);
    }
  }
}
