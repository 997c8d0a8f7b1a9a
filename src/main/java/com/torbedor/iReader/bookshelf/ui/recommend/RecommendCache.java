package com.torbedor.iReader.bookshelf.ui.recommend;

import com.torbedor.iReader.app.PATH;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommendations last shown, kept in a file: the header shows them at once on the next start
 * (and without a network), and an item the user removed stays removed.
 */
public class RecommendCache {

    private static File file() {
        return new File(PATH.getCacheDir(), "shelf_recommend.json");
    }

    public static void save(List items) {
        try {
            JSONArray a = new JSONArray();
            for (Object o : items)
                a.put(toJson((RecommendItem) o));
            file().getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file());
            try {
                out.write(a.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The kept items (none when nothing was kept). */
    public static ArrayList<RecommendItem> load() {
        try {
            RandomAccessFile in = new RandomAccessFile(file(), "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return parse(new JSONArray(new String(data, "UTF-8")));
        } catch (Exception e) {
            return new ArrayList<RecommendItem>();
        }
    }

    static JSONObject toJson(RecommendItem item) throws Exception {
        JSONObject o = new JSONObject().put("type", item.type);
        if (item instanceof BookItem) {
            BookItem b = (BookItem) item;
            o.put("bookId", b.bookId).put("title", b.title).put("author", b.author).put("cover", b.coverUrl)
                    .put("file", b.fileUrl).put("path", b.book.filePath);
        } else {
            AdItem ad = (AdItem) item;
            o.put("id", ad.id).put("img", ad.imageUrl).put("url", ad.url);
        }
        return o;
    }

    /** The server's items, as the cache keeps them: [{type, bookId, title, author, cover, file} or {type, id, img, url}]. */
    static ArrayList<RecommendItem> parse(JSONArray a) throws Exception {
        ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            int type = o.getInt("type");
            if (type == 1) {
                BookItem b = new BookItem();
                b.bookId = o.getInt("bookId");
                b.title = o.getString("title");
                b.author = o.optString("author");
                b.coverUrl = o.optString("cover");
                b.fileUrl = o.optString("file");
                b.book.filePath = bookPath(o.has("path") ? o.getString("path") : null, b.title);
                items.add(b);
            } else if (type == 2 || type == 3) {
                AdItem ad = new AdItem(type);
                ad.id = o.getInt("id");
                ad.imageUrl = o.optString("img");
                ad.url = o.optString("url");
                items.add(ad);
            }
        }
        return items;
    }

    /** The kept path when it lies in the book directory, else the title's file there. */
    private static String bookPath(String path, String title) throws Exception {
        String dir = new File(PATH.getBookDir()).getCanonicalPath() + File.separator;
        if (path != null && new File(path).getCanonicalPath().startsWith(dir))
            return path;
        return PATH.getBookDir() + new File(title).getName() + ".txt";
    }
}
