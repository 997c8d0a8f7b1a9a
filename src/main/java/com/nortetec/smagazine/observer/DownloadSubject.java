package com.nortetec.smagazine.observer;

import com.nortetec.smagazine.engine.data.BookShelfMagazine;

/**
 * A download that reports its progress to the observers attached to it.
 */
public interface DownloadSubject {

	public void addObserver(DownloadObserver downloadObserver);

	public void removeObserver(DownloadObserver downloadObserver);

	public void removeObservers();

	public void notifyObserver(String url, BookShelfMagazine bookShelfMagazine);
}
