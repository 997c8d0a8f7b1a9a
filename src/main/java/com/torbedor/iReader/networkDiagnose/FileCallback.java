package com.torbedor.iReader.networkDiagnose;

/** The file check belongs to the CDN row: a file that can't be fetched makes the CDN abnormal. */
class FileCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;

    FileCallback(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long costMs, String result)
    {
        // The CDN row keeps what the CDN check showed.
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        activity.showCdnResult(costMs);
    }
}
