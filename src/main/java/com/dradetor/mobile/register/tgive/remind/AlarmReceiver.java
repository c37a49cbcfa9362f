/*
 * Receives the reminder alarm broadcast and forwards its content extra to RemindNotification under
 * the same key. The activity is started with `FLAG_ACTIVITY_NEW_TASK`, which Android requires when
 * starting an activity from a receiver's context.
 */
package com.dradetor.mobile.register.tgive.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String CONTENT_KEY = "notification content";


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent rIntent = new Intent(context, RemindNotification.class);
        rIntent.putExtra(CONTENT_KEY, intent.getExtras().getString(CONTENT_KEY));
        rIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(rIntent);
    }

}
