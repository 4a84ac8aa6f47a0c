package com.brivenia.appypie.radioStream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivenia.appypie.HomeActivity;

/**
 * Opened by a tap on the music notification: brings the app back as the user left it,
 * or starts it when its task is gone.
 */
public class NotificationBuilder extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
