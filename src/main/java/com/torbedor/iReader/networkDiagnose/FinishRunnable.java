package com.torbedor.iReader.networkDiagnose;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** Shows the overall result when every check has reported, and the screenshot and call buttons. */
class FinishRunnable implements Runnable
{
    private final ActivityNetworkDiagnose activity;

    FinishRunnable(ActivityNetworkDiagnose.DiagnoseFinishListener listener)
    {
        this.activity = listener.getActivity();
    }

    @Override
    public void run()
    {
        boolean normal = activity.allNormal;
        activity.radarView.showResult(normal);
        activity.resultText.setText(APP.getString(normal ? R.string.diagnose_result_normal
                : R.string.diagnose_result_abnormal));
        activity.resultText.setTextColor(activity.getResources().getColor(
                normal ? R.color.diagnose_text_8bb900 : R.color.diagnose_btn_e8554d));
        activity.screenshotButton.setVisibility(View.VISIBLE);
        activity.customerButton.setVisibility(View.VISIBLE);
    }
}
