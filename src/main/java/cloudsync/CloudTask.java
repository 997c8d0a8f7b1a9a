package cloudsync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudPageListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import downloader.DownloadManager;

/**
 * One load of the user's cloud books: every page of the cloud book list, then one report with all
 * books (or the failure). A cancelled task reports nothing.
 */
public class CloudTask implements Runnable {
    static final String URL_CLOUD_BOOKS = "http://cloud.example/cloud/storage2/getAssetList?cloudType=1";
    private final CloudPageListener<CloudAlbumItem> listener;
    private volatile boolean cancelled;

    CloudTask(CloudPageListener<CloudAlbumItem> listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        List<CloudAlbumItem> books = new ArrayList<CloudAlbumItem>();
        int page = 1;
        int totalPage = 1;
        try {
            do {
                JSONObject reply = new JSONObject(DownloadManager.get(URL.appendURLParam(URL_CLOUD_BOOKS + "&page=" + page)));
                if (reply.optInt("code") != 0) {
                    throw new Exception(reply.optString("msg"));
                }
                JSONObject body = reply.getJSONObject("body");
                totalPage = body.optInt("totalPage", 1);
                List<CloudAlbumItem> items = new Gson().fromJson(body.getJSONArray("bookList").toString(),
                        new TypeToken<List<CloudAlbumItem>>() {}.getType());
                books.addAll(items);
            } while (++page <= totalPage && !cancelled);
        } catch (Exception e) {
            if (!cancelled) {
                listener.onFail(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (!cancelled) {
            listener.onSuccess(totalPage, books, totalPage, 0);
        }
    }
}
