package com.torbedor.iReader.networkDiagnose;

/** Starts the checks once the checking layout has been shown for a while, unless the screen has gone. */
class DelayedDiagnoseTask implements Runnable
{
    private final ActivityNetworkDiagnose activity;

    DelayedDiagnoseTask(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.active && !activity.isFinishing())
        {
            activity.startDiagnose();
        }
    }
}
