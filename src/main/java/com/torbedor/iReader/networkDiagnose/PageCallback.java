package com.torbedor.iReader.networkDiagnose;

/** The page check belongs to the link row: a page that can't be fetched makes the link abnormal. */
class PageCallback extends RowCallback
{
    PageCallback(ActivityNetworkDiagnose activity)
    {
        super(activity, false, false);
    }
}
