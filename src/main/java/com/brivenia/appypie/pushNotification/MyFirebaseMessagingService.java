/*
 * Handles Firebase Cloud Messaging messages. Each message raises the notification count and checks
 * whether the app's process is in the foreground. A data payload with price is decoded like the
 * GCM path: settings is split on #pushAttr# into order number, type, external URL and internal
 * URL. An accept status comes from the seventh part when more than eight parts arrive, or from the
 * text after a pipe in the internal URL. Foreground messages open NotificationForeground, while
 * foodcourt_customer, congratulate and background messages go to NotificationView. A payload with
 * action is rebroadcast to GcmBroadcastReceiver through an alarm.
 */
package com.brivenia.appypie.pushNotification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brivenia.appypie.customView.NotificationForeground;
import com.brivenia.appypie.customView.NotificationView;
import com.brivenia.appypie.sinch.gcm.GcmBroadcastReceiver;
import com.brivenia.appypie.utils.StaticData;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Data map of the latest message, replaced on every message that has a data payload.
     */
    Map<String,String> notificationData;
    private Context context;
    /**
     * acceptStatus is reset for each price message; internalUrl holds the part before the pipe
     * from the last message that had one.
     */
    String acceptStatus,internalUrl;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Notification From: " + remoteMessage.getFrom());


        NotificationCount ncm = new NotificationCount(MyFirebaseMessagingService.this);
        ncm.incNotificationCount();



        // The check runs directly on this thread, while the GCM service runs it through an
        // AsyncTask.
        boolean isInForeground = isAppOnForeground(getApplicationContext());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            notificationData = remoteMessage.getData();
            try {
                // Messages with price take priority; action is considered only when price is
                // absent.
                if (notificationData.containsKey("price")) {
                    final String content = notificationData.get("price");
                    String settings = notificationData.get("settings");

                    Log.i("GCMPushReceiverService", "Toast1 " + content);

                    // A null settings value throws here and is caught below, so no notification is
                    // shown.
                    String settingValues[] = settings.split("#pushAttr#");

                    for (int i = 0; i < settingValues.length; i++) {
                        Log.i("GCMPushReceiverService", "Toast val " + settingValues[i]);
                    }


                    String no_oforder = settingValues[0];
                    String type = settingValues[1];
                    String ex_url = settingValues[2];
                    String int_url = settingValues[3];
                    acceptStatus = null;
                    // The driver and time fields are read only when at least nine parts exist; of
                    // these, only acceptStatus is used afterwards.
                    if (settingValues.length > 8) {
                        String deliveryDriverId = settingValues[4];
                        String deliveryDriverName = settingValues[5];
                        acceptStatus = settingValues[6];
                        String acceptTime = settingValues[7];
                        String deliveryTime = settingValues[8];

                    }


                    if (int_url.equalsIgnoreCase("foodcourt_customer")) {


                    }
                    // An internal url of the form "url|status" carries the accept status after the pipe
                    if (int_url.contains("|"))
                    {
                        // Example: "orders|1" gives int_url "orders" and acceptStatus "1", which
                        // overrides any status from the seventh part. "orders|" yields a single
                        // part after split, so reading parts[1] throws into the catch.
                        String[] parts = int_url.split("\\|");
                        internalUrl =parts[0];
                        int_url=internalUrl;
                        acceptStatus =parts[1];
                    }

                    if (isInForeground && !int_url.equalsIgnoreCase("congratulate")) {
                        if (int_url.equalsIgnoreCase("foodcourt_customer")) {

                            new NotificationView(this, no_oforder, ex_url, int_url, type, content, acceptStatus);

                        } else {
                            Intent intent = new Intent(this, NotificationForeground.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (!ex_url.equals("noUrl")) {
                                intent.putExtra("Ext_URL", ex_url);
                            } else {
                                intent.putExtra("Ext_URL", "");
                            }
                            intent.putExtra("INT_URL", int_url);
                            intent.putExtra("message", content);
                            intent.putExtra("appName", StaticData.getAppName(this));

                            startActivity(intent);
                        }
                    } else {
                        // Line breaks are removed and runs of whitespace collapsed only for
                        // NotificationView; the foreground activity gets the raw text. Example:
                        // "Order\n ready" becomes "Order ready".
                        String msg = content.replace("\n", "")
                                .replaceAll("\\s+", " ");

                        new NotificationView(this, no_oforder, ex_url, int_url, type, msg, acceptStatus);
                    }
                } else if (notificationData.containsKey("action")){
                    Intent intent = new Intent(this, GcmBroadcastReceiver.class);
                    // Copies every extra of the message, so the receiver gets the same key-value
                    // data.
                    intent.putExtras(remoteMessage.toIntent().getExtras());
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // replaces its extras with those of the newest message.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                            0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP can wake the device to deliver the broadcast.
                    am.set(AlarmManager.RTC_WAKEUP, 100, pendingIntent);
                }
            }
            catch(Exception e){
                Log.e("FirebaseMessage","Notification ERROR : "+e.getMessage());
            }




            scheduleJob();
        }




        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * @description logs the refreshed token and passes it to sendRegistrationToServer
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }
    /**
     * Check apps foreground status
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground( final Context... params ) {

            context = params[0].getApplicationContext();
            return isAppOnForeground( context );
        }
    }

    /**
     * Returns true only when a process named exactly like the package reports
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    private boolean isAppOnForeground( Context context ) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        List< ActivityManager.RunningAppProcessInfo > appProcesses = activityManager.getRunningAppProcesses();
        if ( appProcesses == null ) {
            return false;
        }

        final String packageName = context.getPackageName();
        for ( ActivityManager.RunningAppProcessInfo appProcess : appProcesses ) {
            if ( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals( packageName ) ) {
                return true;
            }
        }
        return false;
    }
}
