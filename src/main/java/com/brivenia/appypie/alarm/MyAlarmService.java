/*
 * Runs as a started service that turns audio playback details from the intent extras into a
 * foreground notification. It saves the track index and a "NotifAudio" flag to the "MyPrefs"
 * preferences, then calls startForeground with notification id 1. Tapping that notification
 * reopens HomeActivity with the same extras. Page identifiers come from the preferences, not from
 * HomeActivity's static fields, which are read first and then overwritten. Static helpers post or
 * cancel a separate notification whose id is the "alarmkey" integer in the default preferences.
 * Any exception in onStartCommand is printed and swallowed, which skips startForeground.
 */
package com.brivenia.appypie.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.NotificationBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class MyAlarmService extends Service
{


    private NotificationManager mManager;
    public boolean isRunning = false;
    /**
     * Period in milliseconds of the repeating task in Timerstart, so 8000 means once every 8
     * seconds.
     */
    static final int updatetime = 8000;
    /**
     * One Timer per service instance; onDestroy cancels it.
     */
    Timer timer = new Timer();
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file this service reads and writes.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    private String radiostreamImageUrl,radiostreamAudioIndex,radiostreamChannelname,radiostreamUrl,videoId,videoInfo,lable,songAppName,pageName;
    private String pageIndetify;
    private String pageIId;
    private String checkAudioType;
    private String enableAutoPlayCheck,disableAutoalbum;
    private static final String TAG = "Hello";
    public String NotifAudio;




    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("== services is start :" );



        try {

            sharedpreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            // Any missing extra leaves its field null and is passed on unchanged; a null intent
            // throws here and jumps straight to the catch.
            videoId = intent.getStringExtra("videoId");
            System.out.println("=== video id in services class : "+videoId);
            videoInfo=intent.getStringExtra("videoInfo");
            radiostreamUrl = intent.getStringExtra("songArray");

            System.out.println("====== radiostreamUrl in MyAlarmService : " + radiostreamUrl);

            radiostreamImageUrl = intent.getStringExtra("imageurl");
            System.out.println("====== radiostreamImageUrl in MyAlarmService : " + radiostreamImageUrl);
            radiostreamChannelname = intent.getStringExtra("channalName");
            System.out.println("====== radiostreamChannelname in MyAlarmService : " + radiostreamChannelname);
            radiostreamAudioIndex = intent.getStringExtra("songlinkindex");
            System.out.println("====== radiostreamAudioIndex in MyAlarmService : " + radiostreamAudioIndex);
            lable = intent.getStringExtra("lable");
            System.out.println("====== lable in MyAlarmService : " + lable);
            enableAutoPlayCheck = intent.getStringExtra("enableAutoPlay");
            disableAutoalbum = intent.getStringExtra("autoUpdateAlbumCheck");
            pageName = intent.getStringExtra("pageName");
            songAppName = intent.getStringExtra("appname");
            System.out.println("====== appName in MyAlarmService : " + songAppName);

            checkAudioType = intent.getStringExtra("AUDIOTYPE");
            System.out.println("====== checkAudioType in MyAlarmService : " + checkAudioType);

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("radiostreamAudioIndex",radiostreamAudioIndex);
            // commit writes synchronously, so "NotifAudio" reads back as "false" a few lines
            // later.
            editor.putString("NotifAudio","false");
            editor.commit();
            pageIndetify = HomeActivity.pageIdentify;
            pageIId = HomeActivity.pageIdentifyId;
            System.out.println("====== pageIndetify in MyAlarmService : " + pageIndetify);
            System.out.println("====== pageIId in MyAlarmService : " + pageIId);


            // These overwrite the HomeActivity values just read, falling back to "" when the keys
            // are absent.
            pageIndetify = sharedpreferences.getString("pageIdentify","");
            pageIId = sharedpreferences.getString("pageIdentifyId","");
            System.out.println("====== pageIndetify in MyAlarmService1 : " + pageIndetify);
            System.out.println("====== pageIId in MyAlarmService : 1"  + pageIId);


            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(this, HomeActivity.class).putExtra("extraValues", "RadioPage").putExtra("frompushnotification","true");
            notificationIntent.putExtra("FROMAUDIOPAGE", "CustomAudio");
            notificationIntent.putExtra("songArray", radiostreamUrl);
            notificationIntent.putExtra("imageurl", radiostreamImageUrl);
            notificationIntent.putExtra("channalName", radiostreamChannelname);
            notificationIntent.putExtra("songlinkindex", radiostreamAudioIndex);
            notificationIntent.putExtra("enableAutoPlay", enableAutoPlayCheck);
            notificationIntent.putExtra("autoUpdateAlbumCheck", disableAutoalbum);
            notificationIntent.putExtra("pageName", pageName);
            notificationIntent.putExtra("appname", songAppName);
            notificationIntent.putExtra("AUDIOTYPE",checkAudioType);
            notificationIntent.putExtra("pageIndetify",pageIndetify);
            notificationIntent.putExtra("pageIId",pageIId);
            // The clear-task flags make HomeActivity start fresh at the root of a new task,
            // carrying these extras.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, one pending intent is reused, and each
            // start replaces its extras with the latest ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.icon_launcher);


            Notification builder = new NotificationCompat.Builder(getApplicationContext(), "default")
                    .setContentTitle(songAppName)
                    .setContentText(lable)
                    .setLargeIcon(icon)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .build();


            NotifAudio = sharedpreferences.getString(("NotifAudio"), "");
            // Because the flag was just set to "false", this branch always runs, leaving "true"
            // stored before startForeground.
            if(NotifAudio.equalsIgnoreCase("false")) {
                SharedPreferences.Editor editor1 = sharedpreferences.edit();
                editor1.putString("NotifAudio", "true");
                editor1.commit();
            }
            // Id 1 is separate from the "alarmkey" id used by the static helpers, unless that
            // stored key is also 1.
            startForeground(1, builder);


        }catch(Exception e) {
            System.out.println("==== exception in servoces :"+e);
            e.printStackTrace();

        }

        return super.onStartCommand(intent, flags, startId);
    }




    public static void removeAlarmNotification(Context context) {
        // Falls back to id 0 when "alarmkey" is not stored; this is the same lookup
        // generateNotification uses, so the two calls pair up.
        int notificationId = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("alarmkey", 0);
        System.out.println("====== ll in remove notification : "+ notificationId);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    private int getNotificationIcon() {
        // API 21 and above use icon_notification; older versions use ic_launcher.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.drawable.ic_launcher;
    }

    public static void generateNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("alarmkey", 0),
                new NotificationCompat.Builder(context, "default").setContentTitle(context.getString(R.string.app_name))
                        .setSmallIcon(R.drawable.icon_notification).build());

    }

    public static boolean isNotificationVisible(Context context) {
        // Only a pending intent made for NotificationBuilder with request code 0 matches this
        // check.
        Intent notificationIntent = new Intent(context, NotificationBuilder.class);

        // FLAG_NO_CREATE yields null when no matching pending intent exists
        return PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    private void Timerstart() {
        // Starts at once and prints every updatetime milliseconds until onDestroy cancels the
        // timer.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                System.out.println(" Your Service is now runing ");
            }
        }, 0, updatetime);
    }



    @Override
    public void onDestroy() {
        // Stops the timer thread so it does not outlive the service.
        timer.cancel();
        super.onDestroy();
    }
}
