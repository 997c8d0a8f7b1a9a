/*
 * Base activity that adds openLocalImage, which opens ActivityLocalImage for a file path and plays
 * a push-left transition.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;

import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import res.ResourceHolder;

public abstract class ActivityApplyBase extends ActivityBase{
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    public void openLocalImage(String filePath) {
        Intent intent = new Intent(this, ActivityLocalImage.class);
        intent.putExtra("BookPath", filePath);
        // The path travels as the "BookPath" extra, and request code 9 identifies this result in
        // onActivityResult.
        startActivityForResult(intent, 9);
        ActivityAnimUtil.overridePendingTransition(this, ResourceHolder.animation.push_left_in, ResourceHolder.animation.push_left_out);
    }

}
