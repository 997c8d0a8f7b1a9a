/*
 * Callback for a tap on a magazine, receiving that magazine's SingleMagazineInfo.
 */
package com.nortetec.smagazine.adapter;

import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

public interface OnMagazineClickListener {
	void onMagazineClick(SingleMagazineInfo info);
}
