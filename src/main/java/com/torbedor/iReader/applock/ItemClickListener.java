package com.torbedor.iReader.applock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/**
 * A pick in the forgot-pattern grid. The book on the shelf (or the empty-shelf cell when the shelf
 * is empty) unlocks: the lock screen underneath opens the set-password screen, or closes when it
 * was opened to turn the lock off. Any other pick starts the countdown.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityForgetPassword activity;

    public ItemClickListener(ActivityForgetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView titleView = (TextView) view.findViewById(R.id.forget_password_textview);
        if (!activity.currentBook.equals(titleView.getText().toString())) {
            activity.startCountdown();
            return;
        }
        Intent intent = new Intent(activity, ActivityAppLock.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (activity.closeAppLock) {
            intent.putExtra("is_exit2", true);
            activity.sendBroadcast(new Intent("is_exit2"));
        } else {
            intent.putExtra("is_exit", true);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
