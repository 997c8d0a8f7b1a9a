package com.torbedor.iReader.networkDiagnose;

import android.view.View;

/** The title bar's back icon closes the diagnosis screen. */
class BackClickListener implements View.OnClickListener
{
    private final ActivityNetworkDiagnose activity;

    BackClickListener(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
