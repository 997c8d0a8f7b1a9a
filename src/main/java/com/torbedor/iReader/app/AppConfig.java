package com.torbedor.iReader.app;

import android.net.Uri;

/**
 * The store's navigation pages (ActivityOnline's tabs: home, category, rank, discover, user), the
 * page to open at the store's next showing, and the user a page was loaded for.
 */
public class AppConfig {
    public static final String[] NAVI_URLS = {
            "http://bookstore.example/zybook3/app/store.php?tab=home",
            "http://bookstore.example/zybook3/app/store.php?tab=category",
            "http://bookstore.example/zybook3/app/store.php?tab=rank",
            "http://bookstore.example/zybook3/app/store.php?tab=discover",
            "http://bookstore.example/zybook/u/p/user.php?key=1U1"};

    /** Loaded by the store screen when it shows next, then cleared. */
    public static String pendingUrl;

    /** The usr parameter of a page's address, or null. */
    public static String getUserFromUrl(String url) {
        if (url == null)
            return null;
        try {
            return Uri.parse(url).getQueryParameter("usr");
        } catch (Exception e) {
            return null;
        }
    }
}
