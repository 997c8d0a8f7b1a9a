package com.torbedor.iReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import wifi.WifiSender;

import java.util.ArrayList;
import java.util.List;

/**
 * The files this device sends over wifi (WifiSender), each with its state: those sent, those the
 * other device refused, then those still queued; the list follows the sending's progress.
 */
public class WifiSendlistFragment extends BaseFragment {

    private ListView list;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFiles();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        showFiles();
        ActionManager.registerBroadcastReceiver(progressReceiver, new IntentFilter("ACTION_WIFI_SENDING"));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionManager.unregisterBroadcastReceiver(progressReceiver);
    }

    private void showFiles() {
        WifiSender sender = WifiSender.getInstance();
        String[] states = getResources().getStringArray(R.array.wifi_send_states);
        List<String> rows = new ArrayList<String>();
        addRows(rows, sender.getSentFiles(), states[0]);
        addRows(rows, sender.getFailedFiles(), states[1]);
        addRows(rows, sender.getQueuedFiles(), states[2]);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    private static void addRows(List<String> rows, List<IndexedFile> files, String state) {
        for (IndexedFile file : files)
            rows.add(file.name + "  " + state);
    }
}
