// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

  private Util() {}

  public static final int SDK_INT = Build.VERSION.SDK_INT;

  /**
   * Asks for the storage permission when one of the Uris is a local file and it is not granted
   * yet (API 23 and up). Returns whether it asked; the answer reaches the activity's
   * onRequestPermissionsResult.
   */
  @TargetApi(23)
  public static boolean maybeRequestReadExternalStoragePermission(Activity activity, Uri... uris) {
    if (SDK_INT < 23) {
      return false;
    }
    for (Uri uri : uris) {
      if (isLocalFileUri(uri)) {
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
          activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
          return true;
        }
        break;
      }
    }
    return false;
  }

  private static boolean isLocalFileUri(Uri uri) {
    String scheme = uri.getScheme();
    return TextUtils.isEmpty(scheme) || scheme.equals("file");
  }

  /** The content type of a Uri, from its path's extension. */
  @C.ContentType
  public static int inferContentType(Uri uri) {
    String path = uri.getPath();
    return path == null ? C.TYPE_OTHER : inferContentType(path);
  }

  /** The content type of a file name or path, from its extension. */
  @C.ContentType
  public static int inferContentType(String fileName) {
    fileName = fileName.toLowerCase(Locale.US);
    if (fileName.endsWith(".mpd")) {
      return C.TYPE_DASH;
    } else if (fileName.endsWith(".m3u8")) {
      return C.TYPE_HLS;
    } else if (fileName.endsWith(".ism") || fileName.endsWith(".isml")
        || fileName.endsWith(".ism/manifest") || fileName.endsWith(".isml/manifest")) {
      return C.TYPE_SS;
    } else {
      return C.TYPE_OTHER;
    }
  }
}
