package com.torbedor.net;

import com.nortetec.smagazine.common.Common;

/**
 * The reader's servers are placeholder hosts (*.example) in its code: a request for one goes to
 * the app's bootstrap host (the setting Common.HOST_PROPERTY, this machine by default), path and
 * query kept. Other addresses stay as they are.
 */
public class ReaderHost {

    public static String resolve(String url) {
        int start = url.indexOf("://");
        if (start < 0)
            return url;
        int end = url.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = url.indexOf(c, start + 3);
            if (i >= 0 && i < end)
                end = i;
        }
        String host = url.substring(start + 3, end);
        int colon = host.indexOf(':');
        if (colon >= 0)
            host = host.substring(0, colon);
        if (!host.endsWith(".example"))
            return url;
        String rest = url.substring(end);
        return Common.getBootstrapHost() + (rest.startsWith("/") || rest.isEmpty() ? rest : "/" + rest);
    }
}
