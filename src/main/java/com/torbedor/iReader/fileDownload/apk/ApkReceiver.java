/*
 * Listens for app install and removal broadcasts and passes the package name on to the recorder,
 * the app and the tracker helpers. register and unregister manage one static receiver instance
 * together with the DownloadReceiver singleton, and unregister undoes both registrations. Each
 * register call builds a fresh filter and registers the same instance.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.InstalledPackageRecorder;
import com.torbedor.iReader.tools.LogUtil;

public class ApkReceiver extends BroadcastReceiver
{

    private static IntentFilter filter = null;
    private static ApkReceiver instance = new ApkReceiver();

    public static void register(Context context)
    {
        try
        {
            filter = new IntentFilter();
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            context.registerReceiver(instance, filter);
            DownloadReceiver.getInstance().register(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if (intent == null || intent.getAction() == null)
                return;

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {
                // getDataString() has the form package:<name>, and dropping the eight characters
                // of "package:" leaves the bare name. A null data string throws and is swallowed
                // by the catch below.
                String packageName = intent.getDataString().substring(8);
                InstalledPackageRecorder.record(packageName);
                APP.onPackageInstalled();
                LogUtil.log("LOG", "ApkReceiver packageName:" + packageName);
                // Re-broadcasts the install under an app-specific action with the name in the
                // packageName extra, so that other receivers can react to it.
                Intent k = new Intent();
                k.setAction("com.torbedor.iReader.download.Install");
                k.putExtra("packageName", packageName);
                context.sendBroadcast(k);
                ApkPackageTracker.onInstalled(packageName);
            }
            else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {
                String packageName = intent.getDataString().substring(8);
                ApkPackageTracker.onRemoved(packageName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void unregister(Context context)
    {
        try
        {
            context.unregisterReceiver(instance);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A separate try block keeps a failure to unregister this receiver from skipping the
        // DownloadReceiver unregister. Errors in this second block are ignored without logging.
        try
        {
            DownloadReceiver.getInstance().unregister(context);
        }
        catch (Exception e)
        {
        }
    }
}
