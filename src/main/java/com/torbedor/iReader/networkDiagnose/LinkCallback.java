package com.torbedor.iReader.networkDiagnose;

/** Shows the link check (a connection to the portal host) in the second row. */
class LinkCallback extends RowCallback
{
    LinkCallback(ActivityNetworkDiagnose activity)
    {
        super(activity, false, true);
    }
}
