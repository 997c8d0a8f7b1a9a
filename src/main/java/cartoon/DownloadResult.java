package cartoon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic's chapter list from the server: {"isSuc":true,"result":[{"ChapterId","ChapterName","Detail","Url"}]}.
 */
public class DownloadResult {
    private final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();

    /** Reads the server's answer; a refusal or an answer of another shape throws JSONException. */
    public DownloadResult(String bookId, String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        if (!answer.optBoolean("isSuc"))
            throw new JSONException(answer.optString("message"));
        JSONArray list = answer.getJSONArray("result");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            DownloadItem item = new DownloadItem();
            item.bookId = bookId;
            item.chapterId = c.getInt("ChapterId");
            item.chapterName = c.getString("ChapterName");
            item.detail = c.optString("Detail");
            item.url = c.getString("Url");
            items.add(item);
        }
    }

    public List<DownloadItem> getItems() {
        return items;
    }
}
