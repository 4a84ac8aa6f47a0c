/*
 * Adds one to a counter stored under "notificationCount" in the private "MyPrefs" preferences each
 * time incNotificationCount runs.
 */
package com.brivenia.appypie.pushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the count of push messages received, in the app's preferences.
 */
public class NotificationCount {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String NOTIFICATION_COUNT = "notificationCount";
    private SharedPreferences sharedpreferences;

    public NotificationCount(Context context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public void incNotificationCount() {
        // An unset key reads as 0, so the first call stores 1.
        int count = sharedpreferences.getInt(NOTIFICATION_COUNT, 0);
        sharedpreferences.edit().putInt(NOTIFICATION_COUNT, count + 1).commit();
    }
}
