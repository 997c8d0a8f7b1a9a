package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FileUtil;

import com.torbedor.net.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the source list for a type id, registers every entry with DownloadController and reports
 * the whole list through IFSListener.
 */
public class DownloadSF
{
    IFSListener listener;

    public DownloadSF(IFSListener l)
    {
        listener = l;
    }

    public void cancel()
    {
        // Does nothing when no request is pending; clearing the field lets a later loadSource
        // start a fresh request.
        if (sourceTask != null)
            sourceTask.cancel();
        sourceTask = null;
    }

    public void loadSource(int id)
    {
        String path = "http://api.example/book/u/p/api.php?Act=getSource&type=" + id;
        // An id of 0 sends no request, and the listener is never called.
        if (id != 0)
        {
            path = URL.appendURLParam(path);
            sourceTask = new HttpRequest();
            sourceTask.setOnHttpEventListener(new SourceLoadCallback(this));
            sourceTask.getUrlString(path);
        }
    }

    private HttpRequest sourceTask;

    private void parseSources(String haStr)
    {
        try
        {
            ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
            JSONObject jsonObject = new JSONObject(haStr);
            JSONArray array = jsonObject.getJSONArray("Result");

            // A missing Result key makes getJSONArray throw, so that case ends in the catch block
            // and reports 0.
            int count = array == null ? 0 : array.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject object = array.getJSONObject(i);
                int hidden = object.optInt("Hidden", 0);
                // Type, ShowName, FileName and DownloadUrl are required. A missing one throws, but
                // entries already passed to addTask stay registered.
                int ty = object.getInt("Type");
                int ver = object.optInt("ver", 0);
                String show = object.getString("ShowName");
                String name = object.getString("FileName");
                String imgurl = object.optString("ImageUrl", "");
                String url = object.getString("DownloadUrl");
                String Introduce = object.optString("Introduce", "");
                String crc = object.optString("Crc", "");
                String limit = object.optString("LowLimitVersion", "");
                String size = object.optString("Size", "");

                String filePath = DownloadPathResolver.resolvePath(name);
                DownloadInfo info = new DownloadInfo(ty, filePath, 0, url, imgurl, name,
                        size, limit, crc, Introduce, ver, show, true, null);

                String descFolder = "";
                // Types 1 and 7 check a media path and type 2 checks zy.skin in the skin folder.
                // Other types leave descFolder empty.
                if (ty == 1 || ty == 7)
                    descFolder = DownloadPathResolver.resolveMediaPath(name);
                else if (ty == 2)
                {
                    String dir = DownloadPathResolver.resolveSkinDir(show);
                    descFolder = dir + File.separator + "zy.skin";
                }
                // an existing target file or folder changes the task's status
                if (FileUtil.isExist(filePath) || FileUtil.isExist(descFolder))
                {
                    info.extra.status = 4;
                }
                info.started = true;

                DownloadController.getInstance().addTask(info);
                list.add(info);
            }
            if (listener != null)
            {
                // Success is reported with EVENT_DOWNLOAD_STATUS_CANCEL (5) and the list. Failure
                // is reported with 0 and null, so check the code before using the list.
                listener.onLoadFinish(UIDownloadListener.EVENT_DOWNLOAD_STATUS_CANCEL, list);
            }
        }
        catch (Exception e1)
        {
            if (listener != null)
            {
                listener.onLoadFinish(0, null);
            }
        }
    }

    public interface IFSListener
    {
        void onLoadFinish(int result, ArrayList infoes);
    }
}
