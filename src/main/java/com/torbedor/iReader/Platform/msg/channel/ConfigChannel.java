package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

/**
 * The values the server's message channel sends by key (key 10: the book-city pop windows), kept
 * until the next update replaces them. update(key) fetches one key's value.
 */
public class ConfigChannel {

    static final String URL_CONFIG = "http://api.example/zybook3/app/config.php?key=";
    private static final ConfigChannel instance = new ConfigChannel();

    public static ConfigChannel getInstance() {
        return instance;
    }

    public String getValue(String key) {
        return SPHelper.getInstance().getString("channel_" + key, "");
    }

    public void removeValue(String key) {
        SPHelper.getInstance().setString("channel_" + key, "");
    }

    /** Fetches key's value; then runs done (on the request's thread), if given. */
    public void update(final String key, final Runnable done) {
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (event == HttpRequest.EVENT_STRING)
                    SPHelper.getInstance().setString("channel_" + key, String.valueOf(data));
                if (done != null)
                    done.run();
            }
        });
        request.getUrlString(URL.appendURLParam(URL_CONFIG + key));
    }
}
