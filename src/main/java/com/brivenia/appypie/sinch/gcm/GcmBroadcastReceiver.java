package com.brivenia.appypie.sinch.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.customView.NotificationView;

/**
 * Receives the extras of a push whose data has an "action" and shows that push as a notification
 * whose tap opens HomeActivity with the push's extras.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Intent homeIntent = new Intent(context, HomeActivity.class);
        if (intent.getExtras() != null) {
            homeIntent.putExtras(intent.getExtras());
        }
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        new NotificationView(context, homeIntent, message, "default");
    }
}
