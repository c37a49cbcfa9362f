/*
 * Posts a reminder notification from an activity that shows no screen of its own, then finishes at
 * once. The notification shows the text passed under `AlarmReceiver.CONTENT_KEY`, plays the
 * default sound and vibration, and opens MainActivity when tapped.
 */
package com.dradetor.mobile.register.tgive.remind;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dradetor.mobile.register.tgive.MainActivity;
import com.dradetor.mobile.register.tgive.R;

public class RemindNotification extends Activity {
    private static final String CHANNEL_ID = "remind_notification_channel_id";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        String content = getIntent().getExtras().getString(AlarmReceiver.CONTENT_KEY);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ONE_SHOT lets the tap intent fire only once, and IMMUTABLE is required for apps
        // targeting Android 12 and above.
        int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, flag);

        Notification notification = new Notification(R.mipmap.ic_launcher, content,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.defaults |= Notification.DEFAULT_VIBRATE;

        RemoteViews view = new RemoteViews(getPackageName(),
                R.layout.ustom_notification);
        view.setTextViewText(R.id.text, content);
        notification.contentView = view;
        notification.contentIntent = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Since Android Oreo a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeated
            // reminders are safe to run.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "看診提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
            // Rebuilds the notification through a builder so that it can carry the channel id.
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
        }

        // Fixed id 10, so each new reminder replaces the one still shown.
        notificationManager.notify(10, notification);
        finish();

        super.onCreate(savedInstanceState);
    }


}
