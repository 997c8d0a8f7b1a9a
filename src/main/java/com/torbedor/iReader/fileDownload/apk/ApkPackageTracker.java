package com.torbedor.iReader.fileDownload.apk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app packages that ApkReceiver has seen installed and not removed since the reader started.
 */
class ApkPackageTracker {

    static final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());

    static void onInstalled(String packageName) {
        installed.add(packageName);
    }

    static void onRemoved(String packageName) {
        installed.remove(packageName);
    }
}
