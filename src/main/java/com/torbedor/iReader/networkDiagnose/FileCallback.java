package com.torbedor.iReader.networkDiagnose;

/** The file check belongs to the CDN row: a file that can't be fetched makes the CDN abnormal. */
class FileCallback extends RowCallback
{
    FileCallback(ActivityNetworkDiagnose activity)
    {
        super(activity, true, false);
    }
}
