/*
 * Creates three notification channels, heigh, default and low, on Android O or later, where
 * posting a notification requires a channel; on older versions the constructor only wraps the
 * context. getManager fetches the system NotificationManager on first use and caches it.
 */
package com.brivenia.appypie.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager manager;
    /**
     * The channel IDs are public so that code building notifications can pass them; the text
     * fields are the channel names that users see.
     */
    public static final String PRIMARY_CHANNEL="heigh";
    public String PRIMARY_TEXT="Primary Notification";
    public static final String SECONDARY_CHANNEL="low";
    public String SECONDARY_TEXT="Secondary Notification";
    public static final String DEFAULT_CHANNEL="default";
    public String DEFAULT_TEXT="Default Notification";

    public NotificationHelper(Context context) {
        super(context);
        // NotificationChannel exists only from API 26, so this guard keeps older devices from
        // touching it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
           // Creating a channel with an ID that already exists is allowed, so this set-up can run
           // each time the helper is constructed.
           NotificationChannel notificationChannel=new NotificationChannel(PRIMARY_CHANNEL,PRIMARY_TEXT, NotificationManager.IMPORTANCE_DEFAULT);
           notificationChannel.setLightColor(Color.RED);
           notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
           getManager().createNotificationChannel(notificationChannel);

           // The channel named default gets IMPORTANCE_HIGH, which is above the IMPORTANCE_DEFAULT
           // of the heigh channel.
           NotificationChannel notificationChannel2=new NotificationChannel(DEFAULT_CHANNEL,DEFAULT_TEXT, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel2.setLightColor(Color.GREEN);
            notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(notificationChannel2);

            NotificationChannel notificationChannel3=new NotificationChannel(SECONDARY_CHANNEL,SECONDARY_TEXT, NotificationManager.IMPORTANCE_LOW);
            notificationChannel3.setLightColor(Color.BLUE);
            notificationChannel3.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(notificationChannel3);

        }
    }
    /**
     * Fetched on first use and kept in manager for later calls.
     */
    private NotificationManager getManager() {
        if(manager==null)
        {
            manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
