package com.albetor.sdk.proxy;

import android.content.Context;

/**
 * Stand-in for the traffic-proxy SDK (com.albetor.sdk.proxy), which no registry serves: its web
 * view support is asked for when the setting maa_switch is on. There is no proxy here, so web
 * views go straight to their hosts.
 */
public class Proxy {
    public static void supportWebview(Context context) {
    }
}
