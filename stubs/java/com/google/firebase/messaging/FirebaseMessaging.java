// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the real one needs Google Play services
// and Google's servers). The token is a random UUID made once and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static final String PREFERENCES = "firebase_messaging_stand_in";

    private static final String TOKEN_KEY = "token";

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The device token; FirebaseApp.initializeApp must have run.
     */
    public synchronized Task<String> getToken() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN_KEY, token).apply();
        }
        return new Task<String>(token);
    }
}
