/*
 * Handles push messages delivered through GCM. Each message raises the stored notification count,
 * checks whether the app's process is in the foreground, and splits the settings extra on the
 * #pushAttr# marker into order number, type, external URL and internal URL. In the foreground, a
 * messenger message is handed to the web view's JavaScript handler on the main thread, and any
 * other message except congratulate opens NotificationForeground. Otherwise a NotificationView is
 * built from the same fields. A failure while parsing or reading a field is caught and logged.
 */
package com.brivenia.appypie.pushNotification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.customView.NotificationForeground;
import com.brivenia.appypie.customView.NotificationView;
import com.brivenia.appypie.utils.StaticData;

import java.util.List;

public class GCMPushReceiverService extends GcmListenerService {
    /**
     * Application context that ForegroundCheckTask stores before it checks the process state.
     */
    private Context context;


    @Override
    public void onMessageReceived(String from, final Bundle bundle) {
        Log.i("GCMPushReceiverService","Received message "+bundle);
        try {
            NotificationCount ncm = new NotificationCount(GCMPushReceiverService.this);
            ncm.incNotificationCount();
            // get() blocks this callback until the background check returns its result.
            boolean isInForeground = new ForegroundCheckTask().execute(this).get();
            Log.i("GCMPushReceiverService","Received message "+ bundle.getString("body"));

            // The message text travels in the price extra; body is only logged.
            final String content = bundle.getString("price");
            final String settings = bundle.getString("settings");
            Log.i("GCMPushReceiverService","Toast1 "+ content);

            // A null settings extra throws here and ends in the catch; fewer than four parts makes
            // the index reads below throw in the same way.
            final String settingValues[] = settings.split("#pushAttr#");

            for (int i = 0; i < settingValues.length; i++) {
                Log.i("GCMPushReceiverService","Toast val "+ settingValues[i]);
            }


            final String no_oforder = settingValues[0];
            final String type = settingValues[1];
            final String ex_url = settingValues[2];
            final String int_url = settingValues[3];

            // congratulate messages always take the NotificationView path, even when the app is in
            // the foreground.
            if (isInForeground && !int_url.equalsIgnoreCase("congratulate")) {
                if (int_url.equals("messenger")) {
                        // Messenger messages need a fifth part; if it is absent, the read throws
                        // inside the surrounding try.
                        final String messengerData = settingValues[4];
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                HomeActivity mainActivity = new HomeActivity();
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both arguments go through toJsString, so their contents
                                        // reach the script only as quoted string literals.
                                        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.messengerHandleNotification(" + toJsString(messengerData) + "," + toJsString(content) + ");");
                                    }
                                });
                            }
                        });

                }
                else {

                    Intent intent = new Intent(this, NotificationForeground.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // noUrl is the marker for no external link and is passed on as an empty
                    // string.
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

                // The last argument is an empty string here, while the Firebase service passes an
                // accept status in that position.
                new NotificationView(this, no_oforder, ex_url, int_url, type, content, "");
            }

        } catch (Exception e) {
            Log.e("GCMPushReceiverService", "Cannot Parse ..." + e);
            Log.e("GCMPushReceiverService","Received message "+ bundle.getString("body"));
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters,
            // which are escaped instead.
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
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

        private boolean isAppOnForeground( Context context ) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
            List< ActivityManager.RunningAppProcessInfo > appProcesses = activityManager.getRunningAppProcesses();
            // getRunningAppProcesses can return null, which is treated as not in the foreground.
            if ( appProcesses == null ) {
                return false;
            }

            final String packageName = context.getPackageName();
            for ( ActivityManager.RunningAppProcessInfo appProcess : appProcesses ) {
                // Only a process named exactly like the package and at IMPORTANCE_FOREGROUND
                // counts.
                if ( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals( packageName ) ) {
                    return true;
                }
            }
            return false;
        }
    }
}
