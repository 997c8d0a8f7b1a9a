/*
 * A broadcast receiver that starts LogManagerService when the boot-completed broadcast arrives;
 * other actions are only logged.
 */
package com.evmelor.log4j.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LogManagerReceiver extends BroadcastReceiver
{
  private static final String TAG = "SamsungLogLib_LogManagerReceiver";
  private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d(TAG, "LogManagerReceiver onReceive entry");

    final Intent intentService = new Intent(context, LogManagerService.class);
    // The action is compared by calling equals on it, so the intent's action must be non-null. The
    // service intent is built for every broadcast but started only on boot.
    if (intent.getAction().equals(ACTION_BOOT)) {
      context.startService(intentService);
    }
    Log.d(TAG, "LogManagerReceiver onReceive exit");
  }
}
