package com.dradetor.mobile.register.common.libary;

import android.app.NotificationChannel;

public final class FCMHelper$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
