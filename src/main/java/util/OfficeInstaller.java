package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installs and removes an app package through the system's package installer (the user confirms),
 * and tells whether a package is installed: the office plugin is such an app.
 */
public class OfficeInstaller {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to install the package file at path; nothing happens when there is no such file. */
    public static void install(Context context, String path) {
        File file = new File(path);
        if (!file.isFile())
            return;
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void uninstall(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
