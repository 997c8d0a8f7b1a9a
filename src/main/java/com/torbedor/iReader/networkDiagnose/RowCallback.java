package com.torbedor.iReader.networkDiagnose;

import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * A check of the link row or the CDN row. The row's host check (LinkCallback, CdnCallback) shows the
 * row's tip and, when the host answers, its time as normal; the page and file checks (PageCallback,
 * FileCallback) leave the row as the host check showed it. An error of any of them makes the row abnormal.
 */
abstract class RowCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;
    private final boolean cdnRow;
    private final boolean hostCheck;

    /** cdnRow: the CDN row, else the link row; hostCheck: the row's host check, else its page or file check. */
    RowCallback(ActivityNetworkDiagnose activity, boolean cdnRow, boolean hostCheck)
    {
        this.activity = activity;
        this.cdnRow = cdnRow;
        this.hostCheck = hostCheck;
    }

    @Override
    public void onSuccess(long costMs, String result)
    {
        if (!hostCheck)
        {
            return;
        }
        showTip();
        TextView resultText = cdnRow ? activity.cdnResultText : activity.linkResultText;
        resultText.setText(activity.checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_normal));
        resultText.setTextColor(activity.getResources().getColor(R.color.diagnose_text_8bb900));
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        if (hostCheck)
        {
            showTip();
        }
        if (cdnRow)
        {
            activity.showCdnResult(costMs);
        }
        else
        {
            activity.showLinkResult(costMs);
        }
    }

    private void showTip()
    {
        if (cdnRow)
        {
            activity.checkingText3.setText(APP.getString(R.string.diagnose_cdn_tip));
        }
        else
        {
            activity.checkingText2.setText(APP.getString(R.string.diagnose_link_tip));
        }
    }
}
