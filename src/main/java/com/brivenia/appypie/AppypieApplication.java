package com.brivenia.appypie;

import android.app.Application;

import com.brivenia.appypie.pushNotification.NotificationHelper;

public class AppypieApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // every notification names its channel ("default", "low"); make them once at start
        new NotificationHelper(this);
    }
}
