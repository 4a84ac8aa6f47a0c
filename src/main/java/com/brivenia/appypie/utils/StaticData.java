/*
 * Static helpers used across the app for storage and file I/O, asset loading, toasts and dialogs,
 * connectivity checks, bitmap download, scaling and saving, density-based sizing, and the media
 * playback notifications. Nothing needs to be set up first, but several members share static
 * state. Both music-notification methods post with notification id 0, and removeNotification
 * cancels that same id, so any of them replaces or clears the others' notification.
 * stopAllMediaPlayer reaches into static player fields of the audio, radio-stream and radio
 * service classes. The remote-view, notification and artist/track fields hold whatever the last
 * UpdateNotificationMusic1 call built.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radio.RadioActivity;
import com.brivenia.appypie.radio.player.RadioManager;
import com.brivenia.appypie.radioStream.AudioPlayerActivity;
import com.brivenia.appypie.radioStream.NotificationBuilder;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.radioStream.RemoteControlReciever;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Holds only static members, so its fields act as process-wide state shared by every caller.
 */
public class StaticData {

    /**
     * Layout built by the most recent UpdateNotificationMusic1 call; it is replaced on each call,
     * not updated in place.
     */
    public static RemoteViews remoteViews;
    /**
     * Ongoing notification built by UpdateNotificationMusic1, with remoteViews as its expanded
     * view.
     */
    public static Notification foregroundNote;
    /**
     * Last artist passed to UpdateNotificationMusic1; starts empty rather than null, so readers
     * can use it before any update.
     */
    public static String artistname = "";
    public static String artisttrack = "";
    public static JSONObject jsonObject;
    /**
     * Created lazily on the first UpdateNotificationMusic call and reused afterwards, so every
     * media notification carries the same session token.
     */
    private static MediaSessionCompat mediaSession;

    /**
     * Returns a folder named after the app_name string at the root of external storage, creating
     * it and any parents on first use; the result of mkdirs is not checked.
     */
    public static File getStorageDirectory(Context ctx) {
        File appTempFolder = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name) + File.separator);
        if (!appTempFolder.exists()) appTempFolder.mkdirs();
        return appTempFolder;
    }

    /**
     * Reads the app_name string resource; compare getApplicationName, which reads the manifest
     * label instead.
     */
    public static String getAppName(Context ctx) {
        return ctx.getResources().getString(R.string.app_name);
    }

    public static void showShortToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state; false when the service or its list is null or no entry is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        boolean status = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        status = true;
                        break;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null if the asset cannot be opened or read.
     */
    public static String getJSONFromAsset(Context context,String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Shows a modal dialog whose message is parsed as HTML, so tags in the message are rendered
     * rather than shown literally.
     */
    public static void showAlertDialog(Context context, String Title, String message, final AppypieCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        // set message
        builder.setMessage(Html.fromHtml(message));
        // A null title leaves the dialog without a title bar text.
        if (Title != null) {
            // set title
            builder.setTitle(Title);
        }
        // set other dialog properties
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The dialog is dismissed before the callback runs, and the callback always
                    // receives "success"; a null callback just closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.success("success");

                        }
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // show it
        alertDialog.show();


    }

    /**
     * Two-button confirmation dialog that cannot be dismissed by back or outside touch, so the
     * user must pick one of the buttons.
     */
    public static void showYesAndNoAlertDialog(Context context, String Title, String message, final AppypieCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        // set message
        builder.setMessage(Html.fromHtml(message));
        if (Title != null) {
            // set title
            builder.setTitle(Title);
        }
        // set other dialog properties
        builder.setCancelable(false)
                .setPositiveButton("NO", new DialogInterface.OnClickListener() {
                    // The positive slot is labelled NO and calls callback.success with "failure",
                    // so callers see a refusal through success().
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.success("failure");

                        }
                    }
                }).setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    // The negative slot is labelled YES and calls callback.failure with "success";
                    // callers must treat failure() as the confirm path.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.failure("success");

                        }
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // show it
        alertDialog.show();
    }

    /**
     * Splits on any single character contained in delim and skips empty tokens, e.g. "a,,b" with
     * "," gives ["a","b"]; the array is sized from countTokens before filling.
     */
    public static String[] getArrayFromString(String mytext, String delim) {
        StringTokenizer st = new StringTokenizer(mytext, delim);
        String[] result = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreElements()) {
            String element = (String) st.nextElement();
            result[i++] = element;
        }
        return result;
    }

    /**
     * Counts characters of word that occur anywhere in like, counting repeats in word each time;
     * e.g. like "abc", word "banana" gives 4 (b plus three a). Both strings must be non-null.
     */
    public static int countChars(String like, String word) {
        int count = 0;
        // Raw Set of boxed Characters gives constant-time membership checks for the second loop.
        Set set = new HashSet();
        for (char element : like.toCharArray()) {
            if (!set.contains(element))
                set.add(element);
        }
        for (char element : word.toCharArray()) {
            if (set.contains(element))
                count++;
        }
        return count;
    }

    /**
     * Stops every known player; each player is handled in its own try block so a failure in one
     * does not stop the others from being halted.
     */
    public static void stopAllMediaPlayer(Context context) {
        try {
            if (AudioPlayerActivity.mp != null) {
                // Cancels notification id 0 before pausing, which removes whichever music
                // notification is showing.
                removeNotification(context);
                if (AudioPlayerActivity.mp.isPlaying()) {
                    AudioPlayerActivity.mp.pause();
                }

                // Resets the player button to the play icon so the UI matches the paused state.
                AudioPlayerActivity.btnPlay.setImageResource(android.R.drawable.ic_media_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (RadioPlayerActivity.audioSignal != null) {
                RadioPlayerActivity.audioSignal.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Radio service handling depends on the caller: from a RadioActivity the stream is
            // only paused, elsewhere it is stopped and its time counter reset to -1; both paths
            // call stopForeground(true) to drop the service's foreground notification.
            if (RadioManager.getService() != null) {
                if (context instanceof RadioActivity) {
                    if (RadioManager.getService().isPlaying()) {
                        RadioManager.getService().pause();
                    }
                    RadioManager.getService().stopForeground(true);
                } else {
                    if (RadioManager.getService().isPlaying()) {
                        RadioManager.getService().stop();
                    }
                    RadioManager.getService().stopForeground(true);
                    RadioManager.getService().timeCounter = -1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and decodes an image synchronously, so it must not run on the main thread; returns
     * null for a null URL, any exception, or data BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapDataofAnyUrl(String url, Context context) {
        try {
            System.out.println("url for image bitmap" + url);
            if (url != null) {
                URL ur = new URL(url);
                URLConnection con = ur.openConnection();
                InputStream in = con.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the first item whose id equals vname after trimming both sides, or null when none
     * matches; items with a null id are skipped. vname must be non-null.
     */
    public static VideoItem getVideoItem(List<VideoItem> list, String vname) {
        VideoItem retunval = null;
        for (VideoItem vitem : list) {
            String vid1 = vitem.getVidoeId();
            if (vitem.getVidoeId() != null && vid1.trim().equals(vname.trim())) {
                retunval = vitem;
                break;
            }
        }
        return retunval;
    }

    /**
     * Downloads the image at path and writes it under a folder named after the application label
     * on external storage, then asks the media scanner to index it; returns false if writing
     * fails.
     */
    public static boolean saveImageWithRefresh(String path, Context ctx) {
        Bitmap finalBitmap = getBitmapDataofAnyUrl(path, ctx);

        String root = Environment.getExternalStorageDirectory().toString();
        String fName;
        String type = "";
        try {
            // File name is the text after the last '/', and fName drops everything from the last
            // '.'; e.g. ".../pics/cat.png" gives fName "cat" and type ".PNG" since the check is
            // case-insensitive.
            String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
            fName = fileName.substring(0, fileName.lastIndexOf('.'));
            if (fileName.toUpperCase().endsWith(".PNG")) {
                type = ".PNG";
            } else {
                // Every extension other than .png is saved as JPEG.
                type = ".JPEG";
            }
            final File myDir = new File(root + "/" + getApplicationName(ctx) + "/");
            if (!myDir.exists())
                myDir.mkdir();

        } catch (Exception e) {
            // If the name has no '.', substring throws and the fallback uses the current date
            // string as the name with PNG format.
            e.printStackTrace();
            fName = new Date().toString();
            type = ".PNG";
            new File(root + "/" + getApplicationName(ctx) + "/").mkdir();
        }

        File file = new File(root + "/" + getApplicationName(ctx) + "/", fName + type);
        // When the download returned null, compress throws inside this try and the method returns
        // false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (type.contains("PNG")) {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

            out.flush();
            out.close();
            // Scanning the saved file makes it visible to gallery apps; the completion callback
            // does nothing.
            MediaScannerConnection.scanFile(ctx,
                    new String[]{file.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return true;
        } catch (Exception e) {
            System.out.println("not save iamge");
            return false;
        }
    }

    /**
     * Reads the manifest label through labelRes, so it needs the label to be a string resource
     * rather than a literal.
     */
    public static String getApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Overwrites any existing file with content; returns false on any exception, which is
     * swallowed without logging.
     */
    public static boolean writeContent(String path, String filename, String content) {
        boolean flag = false;
        try {
            File file = new File(path, filename);
            FileWriter frw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(frw);
            bw.write(content);
            bw.close();
            flag = true;
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * Joins lines with '\n', adding one after the last line too; a missing or unreadable file
     * yields whatever was read so far, or an empty string.
     */
    public static String readContent(String path, String filename) {
        File sdcard = new File(path, filename);

        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(sdcard));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    /**
     * Loads a font from the assets path given; returns null if the asset is missing or cannot be
     * parsed.
     */
    public static Typeface getTypeface(Context activity, String url) {
        try {
            Typeface font = Typeface.createFromAsset(activity.getAssets(), url);
            return font;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts an optional leading minus, digits, and an optional fraction with at least one digit:
     * "-12.5" passes, while "+3", ".5" and "1." fail. str must be non-null.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }


    /**
     * Builds a custom-layout ongoing notification for the current track and posts it as id 0; each
     * call also flips the play/pause state flag of the active player, so calls must alternate with
     * actual play/pause changes.
     */
    public static void UpdateNotificationMusic1(Context context, String strArtist, String strtitle) {
        try {
            System.out.println("====== strtitle in update : "+strArtist);
            artistname = strArtist;
            artisttrack = strtitle;
            // A fresh RemoteViews per call means earlier view settings are not carried over.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.audionotificationlayout);

            Intent notificationIntent = new Intent(context, NotificationBuilder.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            foregroundNote = new NotificationCompat.Builder(context, "default")
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .build();
            foregroundNote.bigContentView = remoteViews;
            remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.icon_launcher);
            remoteViews.setTextViewText(R.id.title, strtitle);
            remoteViews.setTextViewText(R.id.text, strArtist);
            // The radio branch is chosen by comparing the RadioPlayerActivity marker string; any
            // other value falls to the audio-player branch.
            if (RadioPlayerActivity.checkradioflag.equalsIgnoreCase("RadioPlayerActivity")) {
                System.out.println("===== UpdateNotificationMusic if is called in staticdata class :");

                 // Flag 1 becomes 0 and shows the pause button; flag 0 becomes 1 and shows the
                 // play button, so the flag toggles on every call.
                 if (RadioPlayerActivity.radioflag == 1) {
                    RadioPlayerActivity.radioflag = 0;
                    remoteViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
                } else {
                    RadioPlayerActivity.radioflag = 1;
                    remoteViews.setViewVisibility(R.id.btnPause, View.GONE);
                    remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }
            }else{

                System.out.println("===== UpdateNotificationMusic else is called in staticdata class :");
                if (AudioPlayerActivity.flagPlay == 1) {
                    AudioPlayerActivity.flagPlay = 0;
                    remoteViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
                } else {
                    AudioPlayerActivity.flagPlay = 1;
                    remoteViews.setViewVisibility(R.id.btnPause, View.GONE);
                    remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }
            }
            // All three button PendingIntents use request code 0 but distinct actions, so the
            // system keeps them as separate intents rather than reusing one.
            Intent playIntent = new Intent("Download_Pause").setPackage(context.getPackageName());
            playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 0, playIntent, 0);
            // The pause button sends Download_Pause and the play button sends Download_Play, each
            // scoped to this package by setPackage.
            remoteViews.setOnClickPendingIntent(R.id.btnPause, pendingPlayIntent);

            Intent pauseIntent = new Intent("Download_Play").setPackage(context.getPackageName());
            pauseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingPauseIntent);

            Intent cancelIntent = new Intent("Download_Cancelled").setPackage(context.getPackageName());
            cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingCanceIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnClose, pendingCanceIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 replaces any notification posted by UpdateNotificationMusic and is the id
            // removeNotification cancels.
            notificationManager.notify(0, foregroundNote);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Posts a MediaStyle notification as id 0 on the "low" channel with one play/pause action and
     * a cancel action, both broadcast to RemoteControlReciever.
     */
    public static void UpdateNotificationMusic(Context context, String Action, String Title, String text, Bitmap largeIcon){

        if (mediaSession == null) {
            // Created on the application context so the session does not hold on to the calling
            // activity.
            mediaSession = new MediaSessionCompat(context.getApplicationContext(), "session tag");
        }
        MediaSessionCompat.Token token = mediaSession.getSessionToken();

        // Defaults to the system play icon and "Play" label when Action matches neither known
        // value; the intent still carries whatever Action was passed.
        int iconResId = android.R.drawable.ic_media_play;
        String actionDownload = "Play";
       Intent downloadPlayIntent = new Intent(context, RemoteControlReciever.class);
        downloadPlayIntent.setAction(Action);
        downloadPlayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 0, downloadPlayIntent, 0);
        // Comparison ignores case, so "download_play" also selects the play icon.
        if (Action.equalsIgnoreCase("Download_Play")) {
            iconResId = R.drawable.play1;
            actionDownload = "Play";
        } else if (Action.equalsIgnoreCase("Download_Pause")) {
            iconResId = R.drawable.pause1;
            actionDownload = "Pause";
        }

        Intent notificationIntent = new Intent(context, NotificationBuilder.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Cancel intent targets the same receiver with a different action, so its PendingIntent
        // stays distinct from the play one despite the shared request code 0.
        Intent cancelIntent = new Intent(context, RemoteControlReciever.class);
        cancelIntent.setAction("Download_Cancelled");
        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent cancelPIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(context, "low")
                        .setStyle(new MediaStyle()
                                .setShowActionsInCompactView()
                                .setMediaSession(token))
                        .setContentTitle(Title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.icon_launcher)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .addAction(iconResId, actionDownload, pendingPlayIntent)
                        .addAction(R.drawable.cancel1, "Cancel", cancelPIntent)
                        .setColor(context.getResources().getColor(R.color.IndianRed));
        // Posting with id 0 replaces any music notification already shown.
        notificationManager.notify(0, notification.build());
    }

    /**
     * Looks up the named package's signing signatures, hashes each with SHA and Base64-encodes the
     * digest; the loop overwrites the value, so the result is from the last signature. Returns
     * null if the package is not installed.
     */
    public static String getHashKey(String Package_name, Context context) {
        String Hash_Value = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(Package_name.trim(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Hash_Value = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        System.out.println("Hask Key Value==" + Hash_Value);
        return Hash_Value;
    }

    /**
     * Cancels id 0, the id both music-notification methods use; other notification ids are
     * untouched.
     */
    public static void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
    }

    /**
     * Tests whether a PendingIntent to NotificationBuilder still exists, since FLAG_NO_CREATE
     * returns null instead of creating one; this reflects that intent, not the notification
     * itself.
     */
    public static boolean isNotificationVisible(Context context) {
        Intent notificationIntent = new Intent(context, NotificationBuilder.class);

        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Decodes each name=value pair of the URL query into an insertion-ordered map; e.g.
     * "a=1&b=x%20y" gives {a=1, b=x y}. A repeated name keeps its first position but takes the
     * later value.
     */
    public static Map<String, String> splitQuery(URL url) {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair with no '=' gives -1 here, so substring throws and that pair is silently
            // skipped.
            int idx = pair.indexOf("=");
            try {
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            } catch (Exception e) {

            }

        }
        return query_pairs;
    }
//  *******************************Setting sp according to density*********************************

    public static int getSpfromDensity(Context mContext, int actual) {
        // Scales a size by the screen density bucket with integer arithmetic; e.g. 10 at low
        // density gives 3*10/4 = 7, at high density 15, and any density not listed is doubled.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        int sp = actual;
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                sp = sp;
                break;
            case DisplayMetrics.DENSITY_LOW:
                sp = 3 * sp / 4;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                sp = (int) (sp * 1.5);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                sp = 2 * sp;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                sp = 3 * sp;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                sp = 4 * sp;
                break;
            default:
                sp = 2 * sp;
                break;
        }
        return sp;
    }

    //  *******************************Setting pixel according to density*********************************
    public static int getPxfromDensity(Context mContext, int Px) {
        // Scales a pixel value by densityDpi/160 for each listed density and then adds 2; e.g. 16
        // at 420 dpi gives 21*16/8 = 42, returned as 44.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int Screendensity = metrics.densityDpi;
        System.out.println("density density::" + Screendensity);
        int Actualpixel = Px;
        int Actualpixelnew = 0;
        switch (Screendensity) {
            case DisplayMetrics.DENSITY_400:
                Actualpixelnew = 5 * Actualpixel / 2;
                break;
            case DisplayMetrics.DENSITY_560:
                Actualpixelnew = 7 * Actualpixel / 2;
                break;
            case DisplayMetrics.DENSITY_420:
                Actualpixelnew = 21 * Actualpixel / 8;
                break;
            // Follows the same dpi/160 ratio as the other cases, written directly as 408/160.
            case 408:
                Actualpixelnew = 408 * Actualpixel / 160;
                break;
            case DisplayMetrics.DENSITY_360:
                Actualpixelnew = 9 * Actualpixel / 4;
                break;
            case DisplayMetrics.DENSITY_340:
                Actualpixelnew = 17 * Actualpixel / 8;
                break;
            case DisplayMetrics.DENSITY_300:
                Actualpixelnew = 15 * Actualpixel / 8;
                break;
            case DisplayMetrics.DENSITY_280:
                Actualpixelnew = 7 * Actualpixel / 4;
                break;
            case DisplayMetrics.DENSITY_260:
                Actualpixelnew = 13 * Actualpixel / 8;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Actualpixelnew = (int) (3.0 / 2.0 * Actualpixel);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Actualpixelnew = 1 * Actualpixel;
                break;
            case DisplayMetrics.DENSITY_LOW:
                Actualpixelnew = 3 * Actualpixel / 4;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                Actualpixelnew = 2 * Actualpixel;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                Actualpixelnew = 3 * Actualpixel;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Actualpixelnew = 4 * Actualpixel;
                break;
            default:
                // Densities not listed are doubled, matching the extra-high case.
                Actualpixelnew = Actualpixel * 2;
                break;
        }

        return (Actualpixelnew + 2);
    }


    /**
     * Reads the platform's status_bar_height dimension in pixels; returns 0 when the resource id
     * is not found.
     */
    public static int getStatusBarHeight(Context c) {

        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Scales to exactly newWidth by newHeight with filtering, so aspect ratio is not kept; e.g.
     * 200x100 to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap getBitmapScale(Bitmap image, int newWidth, int newHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Maps the URL's file extension to a MIME type through the platform table; returns null when
     * the type is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        System.out.println("gallery downloadFilephotofile refreshGallery native:type:" + type);
        return type;
    }



    /**
     * Needs an Activity with a focused view; a non-Activity context or no focus throws, and the
     * exception is swallowed so the call does nothing.
     */
    public static void hideKeyBoard(Context activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((Activity)activity).getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
        }
    }

    /**
     * Posts an auto-cancelling notification with the app name as title and message as text,
     * opening HomeActivity when tapped; any exception is swallowed.
     */
    public static void showNotification(Context mContext, String message, final int notiId, boolean isDissmissNeeded) {
        System.out.println("devuser1 message::" + message);
        try {
            final NotificationManager mNotificationManager;
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext,"default");

            mBuilder.setSmallIcon(R.drawable.icon_launcher);


            mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));
            mBuilder.setContentText(message);
            mBuilder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mBuilder.setShowWhen(true);
            }


            // Sound is a raw resource of this package addressed through an android.resource URI.
            Uri alarmSound =
                    Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.grant);
            if (alarmSound != null) {
                System.out.println("devuser1 uri::" + alarmSound);
                mBuilder.setSound(alarmSound);
            } else {
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);

                } else if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

                } else if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

                }
            }

            // NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task; the extras tell it the
            // launch came from this notification and carry the message.
            Intent notificationIntent = new Intent(mContext, HomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("isFromNoti", true);
            notificationIntent.putExtra("beaconNotiMessage", message);
            // FLAG_UPDATE_CURRENT makes the shared request code 0 PendingIntent take the newest
            // message extras on each call.
            PendingIntent intent =
                    PendingIntent.getActivity(mContext, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(intent);
            mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // notiId allows you to update the notification later on.
            mNotificationManager.notify(notiId, mBuilder.build());

            // Auto-dismiss after 5000 ms needs a Looper on the calling thread for the Handler;
            // without one, the notification stays posted and the exception is swallowed.
            if (isDissmissNeeded) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mNotificationManager.cancel(notiId);
                    }
                }, 5000);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Deletes a file in the app's internal files directory; the result is ignored, so a missing
     * file is not reported.
     */
    public static void deletefile(Context context,String filename)
    {
        File file = context.getFilesDir();
        File f = new File(file, filename);
        f.delete();
    }



}
