/*
 * Builds and posts system notifications for push messages. The four-argument constructor posts a
 * simple notification with the fixed id 1 that opens the given intent. The seven-argument
 * constructor stores the web URL and order status in "MyPrefs" and, unless the image URL is
 * "noImage", downloads the image on an AsyncTask. It then calls showNotification, which chooses
 * between the standard layout and a custom RemoteViews layout by whether webUrl contains "http".
 * showNotification also picks the sound and posts the notification under an id from the shared
 * counter.
 */
package com.brivenia.appypie.customView;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationView {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static so all instances draw from one sequence; the first id handed out is 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    SharedPreferences sharedpreferences;
    /**
     * The fixed request code 0 with FLAG_UPDATE_CURRENT makes the newest intent's extras replace
     * earlier ones, and the fixed id 1 makes each call replace the previous notification; below
     * JELLY_BEAN nothing is posted.
     */
    public NotificationView(Context context, Intent intent, String message, String channelID) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new NotificationCompat.Builder(context, channelID)
                    .setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build();
        }

        if (notification != null) {
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        }
    }

    public NotificationView(final Context context, final String alertSound, final String webUrl, final String internalUrl, final String imageurl, final String message, String ORDERPAGESTATUS) {

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("pageorderid", webUrl);
        editor.putString("ORDERPAGESTATUS", ORDERPAGESTATUS);
        // commit writes synchronously, so the values are stored before the notification exists and
        // can be tapped.
        editor.commit();


        // "noImage" skips the download and shows the notification right away without a picture.
        if (!imageurl.equalsIgnoreCase("noImage")) {
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Bitmap doInBackground(String... params) {

                    // A malformed URL or I/O error returns null, and showNotification still runs
                    // without the big picture.
                    try {
                        URL url = new URL(imageurl);
                        HttpURLConnection connection = (HttpURLConnection) url
                                .openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        connection.disconnect();
                        return bitmap;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // onPostExecute runs on the main thread, so the notification is built there
                    // after the download ends.
                    showNotification(context, alertSound, webUrl, internalUrl, bitmap, message);

                }
            }.execute();
        } else
            showNotification(context, alertSound, webUrl, internalUrl, null, message);
    }


    /**
     * The icon and large-icon bitmap come from app resources, and the title is always the app
     * name.
     */
    private void showNotification(Context context, String alertSound, String webUrl, String internalUrl, Bitmap imageBitmap, String message) {

        int icon = getNotificationIcon();
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notication);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);

        String title = context.getString(R.string.app_name);

        Notification.Builder notificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the notification goes to channel id "default"; Android does not
            // show notifications whose channel has not been created.
            notificationBuilder = new Notification.Builder(context, "default");
        } else {
            notificationBuilder = new Notification.Builder(context);
        }

        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setWhen(when);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            notificationBuilder.setShowWhen(true);
        }

        Intent notifintent = new Intent(context, HomeActivity.class);
        notifintent.putExtra("frompushnotification", "true");
        notifintent.putExtra("message", message);
        Log.i("RAviNotif", "webUrl  " + webUrl + "internalUrl" + internalUrl);

        // Example: webUrl "noUrl" with internalUrl "page1" sends "page1" as extraValues; if both
        // lack content, HomeActivity gets no extraValues.
        if (webUrl.contains("http"))
            notifintent.putExtra("extraValues", webUrl);
        else if (!internalUrl.equals(""))
            notifintent.putExtra("extraValues", internalUrl);

        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity at the top of its task, which
        // then gets the intent through onNewIntent.
        notifintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fresh request code keeps each notification's extras apart under FLAG_UPDATE_CURRENT;
        // notify takes the next id, so the first notification uses request code 1 and id 2.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, getID(), notifintent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        // Without "http" in webUrl the standard layout is used; otherwise the custom layout shows
        // the URL as a link along with the title, message and optional image.
        if (webUrl.equals("noUrl") || !webUrl.contains("http")) {
            if (imageBitmap != null) {
                notificationBuilder.setSmallIcon(icon);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle().bigPicture(imageBitmap);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
            }
        } else {
            notificationBuilder.setContent(remoteViews);

            remoteViews.setTextViewText(R.id.textViewUrl, Html.fromHtml("<a href='" + webUrl + "'>" + webUrl + "</a>"));
            remoteViews.setImageViewResource(R.id.imageSmall, icon);
            remoteViews.setTextViewText(R.id.textViewTitle, title);
            remoteViews.setTextViewText(R.id.textViewMessage, message);
            if (imageBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.imageBig, imageBitmap);
                notificationBuilder.setSmallIcon(icon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle().bigPicture(imageBitmap);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
            }

        }

        // Example: "chime.mp3" checks for a raw resource named "chime"; the getIdentifier check
        // guards getId, which throws when no such field exists.
        if (alertSound.length() > 0 && !(alertSound.equals("default"))
                && context.getResources().getIdentifier(alertSound.split("\\.")[0], "raw", context.getPackageName()) != 0) {
            String sound[] = alertSound.split("\\.");
            int resID = getId(sound[0], R.raw.class);
            notificationBuilder.setSound(
                    Uri.parse("android.resource://"
                            + context.getPackageName() + "/" + resID));
        } else {
            AudioManager audio = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Each setDefaults call replaces the flags, and only one ringer mode can match, so
            // exactly one default applies.
            if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }
            if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
            if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        // High priority affects pre-O devices; from API 26 on the channel's importance governs.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(getID(), notificationBuilder.build());
        }

    }


    /**
     * Reads a static int field of an R class by reflection; the argument to getInt is ignored for
     * static fields, and any failure is rethrown as RuntimeException.
     */
    public static int getId(String resourceName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + c, e);
        }
    }

    private int getNotificationIcon() {

        // From Lollipop on, small icons are drawn from their alpha channel only, so a separate
        // notification icon is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.drawable.ic_launcher;

    }

    /**
     * Thread-safe and increments on every call, so each call yields a new id.
     */
    public int getID() {
        return idCounter.incrementAndGet();
    }
}
