/*
 * Keeps one PluginPackage per plugin package name and starts plugin activities through
 * ProxyFragmentActivity. loadApk must register a package first; otherwise a start returns
 * START_RESULT_NO_PKG. A start resolves the plugin's main class from its manifest and checks that
 * it extends BasePluginFragmentActivity. It then hands the plugin context to the proxy through a
 * static field and passes the class name and plugin id as extras. Failures come back as result
 * codes, except a null package name, which throws.
 */
package com.torbedor.iReader.plugin.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.Plug.Fragment.BasePluginFragmentActivity;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginContext;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import java.util.HashMap;

@SuppressWarnings("JavaDoc")
public class FragmentPluginManager {

    private static final String TAG = "DLPluginManager";
    private Context mContext;
    /**
     * Double-checked singleton on a volatile field. The application context from the first call is
     * kept, and contexts passed later are ignored.
     */
    private static volatile FragmentPluginManager sInstance = null;

    /**
     * Raw, unsynchronized map from package name to PluginPackage; this class only adds entries.
     */
    private final HashMap mPackagesHolder = new HashMap();

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private FragmentPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FragmentPluginManager getInstance(Context cxt) {
        if (sInstance == null) {
            synchronized (FragmentPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new FragmentPluginManager(cxt);
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the cached package if one exists, so apkPath only takes effect on the first call for
     * a given package name.
     */
    public PluginPackage loadApk(String packageName, String apkPath) {
        PluginPackage pluginPackage = (PluginPackage) mPackagesHolder.get(packageName);
        if (pluginPackage == null) {
            PlatForm form = new PlatForm(packageName);
            Context appCxt = form.getAPPContext();
            pluginPackage = new PluginPackage(packageName, apkPath, appCxt, form);
            mPackagesHolder.put(packageName, pluginPackage);
        }
        return pluginPackage;
    }

    public PluginPackage getPackage(String packageName) {
        return (PluginPackage) mPackagesHolder.get(packageName);
    }

    /**
     * 使用插件的方式启动插件的Activity，请确保PluginPackage已经存在于mPackagesHolder中。
     * <p>该方法内部运行时PluginActivity使用代理Activity去启动代理Activity去启动PluginActivity。
     * @param context Context。你可以使用你自己的Application或者Activity.</br>
     *                可以直接使用{@link #startPluginActivity(Context context, PluginIntent intent)}
     * @param intent 内部包含了插件的包名和Activity所在类的完整类名
     * @return 返回码，一共有四类
     *          1。{@link #START_RESULT_SUCCESS}启动成功;<br>
     *          2。{@link #START_RESULT_NO_CLASS}不存在的插件的Activity;<br>
     *          3。{@link #START_RESULT_NO_PKG}不存在的插件;<br>
     *          4。{@link #START_RESULT_TYPE_ERROR}不能识别的Activity，该方法只能用于启动BasePluginFragmentActivity;<br>
     */
    public int startPluginActivity(Context context, PluginIntent intent) {
        // A requestCode of -1 makes Activity.startActivityForResult behave like a plain start with
        // no result.
        return startPluginActivityForResult(context,intent,-1);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public int startPluginActivityForResult(Context context,PluginIntent intent, int requestCode) {
        int result = START_RESULT_SUCCESS;
        String pkgName = intent.getPluginPackage();
        if (pkgName == null) {
            throw new NullPointerException("disallow null packageName.");
        }
        PluginPackage pluginPackage = (PluginPackage) mPackagesHolder.get(pkgName);
        if (null == pluginPackage) {
            result = START_RESULT_NO_PKG;
        } else {

            // The class launched is always the manifest's mainClass; the intent's component is
            // replaced with the proxy below.
            ClassLoader loader = pluginPackage.mContext.getClassLoader();
            String className = ((PluginContext) pluginPackage.mContext).mPlug_Manifest.mainClass;
            Class<?> localClass = null;

            // If the first loader fails, the error is reported through CrashHandler and a fresh
            // class loader is tried. A second failure returns START_RESULT_NO_CLASS.
            try {
                localClass = loader.loadClass(className);
            } catch (ClassNotFoundException e) {
                //FIXME:正常情况下，不应该进到这里来的
                e.printStackTrace();
                CrashHandler.throwNativeCrash(e);

                loader = ((PluginContext) pluginPackage.mContext).getClassLoaderNoCache();
                try {
                    localClass = loader.loadClass(className);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    CrashHandler.throwNativeCrash(e1);

                    return START_RESULT_NO_CLASS;
                }
            }

            if (BasePluginFragmentActivity.class.isAssignableFrom(localClass)) {
                // The proxy reads this static field, so it must be set before starting; each start
                // overwrites it.
                ProxyFragmentActivity.mCurrentPkgContext = pluginPackage.mContext;

                intent.putExtra("extra.class", className);
                intent.putExtra("extra.pluginid", pkgName);
                intent.setClass(mContext, ProxyFragmentActivity.class);

                // if search plug, will start self
                if ("pluginweb_search".equals(pkgName)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                performStartActivityForResult(context, intent, requestCode);

                // if search plug, add anim
                if ("pluginweb_search".equals(pkgName) && null!= APP.getCurrentActivity()){
                    Activity activity = APP.getCurrentActivity();
                    ActivityAnimUtil.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                }

            } else {
                result = START_RESULT_TYPE_ERROR;

            }
        }

        return result;
    }

    /**
     * A non-Activity context cannot receive results and needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity, so the request code is dropped there.
     */
    private void performStartActivityForResult(Context context, PluginIntent intent, int requestCode) {
        if (context instanceof Activity)
            ((Activity)context).startActivityForResult(intent,requestCode);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
