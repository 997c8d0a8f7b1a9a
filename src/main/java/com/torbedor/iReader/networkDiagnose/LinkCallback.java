package com.torbedor.iReader.networkDiagnose;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** Shows the link check (a connection to the portal host) in the second row. */
class LinkCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;

    LinkCallback(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long costMs, String result)
    {
        activity.checkingText2.setText(APP.getString(R.string.diagnose_link_tip));
        activity.linkResultText.setText(activity.checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_normal));
        activity.linkResultText.setTextColor(activity.getResources().getColor(R.color.diagnose_text_8bb900));
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        activity.checkingText2.setText(APP.getString(R.string.diagnose_link_tip));
        activity.showLinkResult(costMs);
    }
}
