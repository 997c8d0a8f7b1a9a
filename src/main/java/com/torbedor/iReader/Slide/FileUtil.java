package com.torbedor.iReader.Slide;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.point.PointInfo;
import com.torbedor.iReader.point.PointManager;
import com.torbedor.iReader.thirdplatform.push.MessageManager;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's data: its groups of rows and the header picture, fetched from the server
 * (refresh), kept in a file for the next start, and handed to the listeners on the main thread.
 * The server's answer also gives the rows' red dots and the message centre's unread count.
 */
public class FileUtil {

    static final String MENU_URL = "http://app.example/app/app.php?ca=Menu.Index";
    private static FileUtil instance;
    private final List<SlideDataListener> listeners = new ArrayList<SlideDataListener>();
    private String headPicUrl = "";

    public static synchronized FileUtil getInstance() {
        if (instance == null)
            instance = new FileUtil();
        return instance;
    }

    public synchronized void addListener(SlideDataListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(SlideDataListener listener) {
        listeners.remove(listener);
    }

    private static File file() {
        return new File(PATH.getCacheDir(), "slide_menu.json");
    }

    /** The groups kept from the last answer (none before the first). */
    public ArrayList<SlideMenuGroup> getMenuData() {
        try {
            RandomAccessFile in = new RandomAccessFile(file(), "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return parseGroups(new JSONArray(new String(data, "UTF-8")));
        } catch (Exception e) {
            return new ArrayList<SlideMenuGroup>();
        }
    }

    public void saveMenuData(ArrayList<SlideMenuGroup> groups) {
        try {
            JSONArray a = new JSONArray();
            for (SlideMenuGroup group : groups) {
                JSONArray g = new JSONArray();
                for (SlideMenuItem item : group)
                    g.put(new JSONObject().put("id", item.id).put("title", item.title).put("url", item.url));
                a.put(g);
            }
            file().getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file());
            out.write(a.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    /** Asks the server for the menu; a failed request leaves the kept data as it is. */
    public void refresh() {
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (event == HttpRequest.EVENT_STRING)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onMenu((String) data);
                        }
                    });
            }
        });
        request.getUrlString(MENU_URL);
    }

    /** The server's menu: {headPic, unread, groups: [[{id, title, url, status, redNum}]]}. */
    void onMenu(String text) {
        ArrayList<SlideMenuGroup> groups;
        try {
            JSONObject o = new JSONObject(text);
            headPicUrl = o.optString("headPic");
            MessageManager.getInstance().setUnreadCount(o.optInt("unread"));
            JSONArray a = o.getJSONArray("groups");
            groups = parseGroups(a);
            for (int i = 0; i < a.length(); i++)
                for (int j = 0; j < a.getJSONArray(i).length(); j++) {
                    JSONObject row = a.getJSONArray(i).getJSONObject(j);
                    PointInfo info = new PointInfo();
                    info.status = row.optInt("status", -1);
                    info.redNum = row.optInt("redNum");
                    PointManager.getInstance().setPointInfo(row.getString("id"), info);
                }
        } catch (Exception e) {
            return;
        }
        List<SlideDataListener> copy;
        synchronized (this) {
            copy = new ArrayList<SlideDataListener>(listeners);
        }
        for (SlideDataListener l : copy)
            l.onMenuDataChanged(groups);
    }

    private static ArrayList<SlideMenuGroup> parseGroups(JSONArray a) throws Exception {
        ArrayList<SlideMenuGroup> groups = new ArrayList<SlideMenuGroup>();
        for (int i = 0; i < a.length(); i++) {
            SlideMenuGroup group = new SlideMenuGroup();
            JSONArray g = a.getJSONArray(i);
            for (int j = 0; j < g.length(); j++) {
                JSONObject row = g.getJSONObject(j);
                group.add(new SlideMenuItem(row.getString("id"), row.getString("title"), row.getString("url")));
            }
            groups.add(group);
        }
        return groups;
    }
}
