package com.nortetec.smagazine.observer;

import com.nortetec.smagazine.engine.data.BookShelfMagazine;

/**
 * Receives the state of a running download. DownloadTask calls it on its own thread, so an
 * implementer that touches views must hand the update over to its UI thread.
 */
public interface DownloadObserver {

	public void downloadObserverUpdate(String url, BookShelfMagazine bookShelfMagazine);
}
