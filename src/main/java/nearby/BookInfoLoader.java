package nearby;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/** Fetches a nearby book's details from the store (ca=BaiduLbs.BookInfo) for its listener. */
public class BookInfoLoader {

    private static BookInfoLoader instance;
    private BookInfoListener listener;
    private HttpRequest request;

    public static synchronized BookInfoLoader getInstance() {
        if (instance == null)
            instance = new BookInfoLoader();
        return instance;
    }

    public void setListener(BookInfoListener listener) {
        this.listener = listener;
    }

    public void requestBookInfo(final LbsBook book) {
        if (book == null)
            return;
        cancel();
        request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (event != HttpRequest.EVENT_STRING)
                    return;
                try {
                    JSONObject json = new JSONObject((String) data);
                    book.name = json.optString("name", book.name);
                    book.count = json.optInt("count");
                    book.author = json.optString("author");
                    book.summary = json.optString("summary");
                    book.chapterCount = json.optInt("chapterCount");
                } catch (Exception e) {
                    return;
                }
                if (listener != null)
                    listener.onBookInfo(book);
            }
        });
        request.getUrlString(URL.appendURLParam("http://ah2.reader.example/book3/app/app.php?ca=BaiduLbs.BookInfo&bid=" + book.bookId));
    }

    public void cancel() {
        if (request != null)
            request.cancel();
        request = null;
    }
}
