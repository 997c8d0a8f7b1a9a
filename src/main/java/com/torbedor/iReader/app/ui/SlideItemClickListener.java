package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.ActivityNetworkDiagnose;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import event.OnEventListener;
import listener.ClickListener;
import com.nortetec.smagazine.R;

/** The rows of the About screen: legal terms, the hotline, backup and cache options, network diagnosis. */
class SlideItemClickListener implements ClickListener
{
	private final ActivityAbout activity;

	SlideItemClickListener(ActivityAbout activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v == activity.cleanCacheItem || v == activity.backupItem || v == activity.recoveryItem)
		{
			activity.showOptionsDialog();
		}
		else if (v == activity.networkDiagnoseItem)
		{
			activity.startActivity(new Intent(activity, ActivityNetworkDiagnose.class));
			ActivityAnimUtil.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
		}
		else if (v == activity.serviceHotlineItem)
		{
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + APP.getString(R.string.about_telphone))));
			}
			catch (Exception e)
			{
				APP.showToast(R.string.telphone_null);
			}
		}
		else if (v == activity.legalProvisionItem)
		{
			APP.showDialog(APP.getString(R.string.about_legal_provision), APP.getString(R.string.about_legal_text), (OnEventListener) null, null);
		}
	}
}
