/*
 * Starts the search plugin with the trimmed text of the fragment's search field, after logging a
 * "search" behavior event tagged with pos "loadbk".
 */
package com.torbedor.iReader.local.filelocal;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginFactory;

class LaunchSearchClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    LaunchSearchClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Without a current activity the click does nothing. Any exception from the event or
            // the launch is printed and swallowed, so the click never crashes.
            if (APP.getCurrentActivity() != null) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pos", "loadbk");
                BEvent.event("search", map);
                Bundle bundle = new Bundle();
                // The keyword is trimmed, so "  tolstoy " is sent as "tolstoy", and only spaces
                // yields an empty keyword. The 3 passed with it goes to launchSearchPlugin
                // unchanged.
                bundle.putString("keyWord", fragment.searchEdit.getText().toString().trim());
                PluginFactory.launchSearchPlugin(APP.getCurrentActivity(), bundle, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
