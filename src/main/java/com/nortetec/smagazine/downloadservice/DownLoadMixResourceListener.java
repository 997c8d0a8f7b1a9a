package com.nortetec.smagazine.downloadservice;

import com.nortetec.smagazine.engine.data.BookShelfMagazine;

/**
 * Told by DataEngineContext when the page resources of a downloaded magazine make progress or
 * finish.
 */
public interface DownLoadMixResourceListener {

	public void onDownLoadMixResource(BookShelfMagazine magazine);
}
