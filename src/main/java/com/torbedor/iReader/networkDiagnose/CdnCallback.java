package com.torbedor.iReader.networkDiagnose;

/** Shows the CDN check (a connection to the files host) in the third row. */
class CdnCallback extends RowCallback
{
    CdnCallback(ActivityNetworkDiagnose activity)
    {
        super(activity, true, true);
    }
}
