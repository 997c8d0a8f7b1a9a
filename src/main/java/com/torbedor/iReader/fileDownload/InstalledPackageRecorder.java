package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.APP;

/**
 * Records each app package that gets installed while the reader runs, with the time of the install,
 * in the reader's preferences ("installed_packages").
 */
public class InstalledPackageRecorder {

    public static void record(String packageName) {
        APP.getAppContext().getSharedPreferences("installed_packages", 0).edit()
                .putLong(packageName, System.currentTimeMillis()).apply();
    }
}
