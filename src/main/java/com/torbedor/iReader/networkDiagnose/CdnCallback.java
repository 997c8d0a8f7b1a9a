package com.torbedor.iReader.networkDiagnose;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** Shows the CDN check (a connection to the files host) in the third row. */
class CdnCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;

    CdnCallback(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long costMs, String result)
    {
        activity.checkingText3.setText(APP.getString(R.string.diagnose_cdn_tip));
        activity.cdnResultText.setText(activity.checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_normal));
        activity.cdnResultText.setTextColor(activity.getResources().getColor(R.color.diagnose_text_8bb900));
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        activity.checkingText3.setText(APP.getString(R.string.diagnose_cdn_tip));
        activity.showCdnResult(costMs);
    }
}
