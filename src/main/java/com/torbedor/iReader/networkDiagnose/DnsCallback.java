package com.torbedor.iReader.networkDiagnose;

/** Shows the DNS check: the address found, or the error. */
class DnsCallback implements NetworkDiagnoser.CheckCallback
{
    private final ActivityNetworkDiagnose activity;

    DnsCallback(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long costMs, String ip)
    {
        activity.showDnsResult(costMs, ip);
    }

    @Override
    public void onError(long costMs, Exception e)
    {
        activity.allNormal = false;
        activity.dnsCostMs = costMs;
        activity.showDnsError();
    }
}
