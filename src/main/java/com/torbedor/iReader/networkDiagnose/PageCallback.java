package com.torbedor.iReader.networkDiagnose;

/** The page check belongs to the link row: a page that can't be fetched makes the link abnormal. */
class PageCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;

    PageCallback(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long costMs, String result)
    {
        // The link row keeps what the link check showed.
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        activity.showLinkResult(costMs);
    }
}
