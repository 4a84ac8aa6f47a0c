/*
 * Robolectric tests of the video recorder. A click on the record button starts a camera capture
 * request; the test plays the camera by creating the output file and returning a result, and a
 * name dialog then saves the recording. VideoListActivity lists the saved videos, and its rows
 * open the chosen file through the app's FileProvider. Both tests check the intents that link
 * these screens.
 */
package com.brivenia.appypie.pocketTools.videoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {

    @Before
    public void forgetTheLastTestsStorage() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own external storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private VideoRecorderActivity start() {
        // Language is a JSON object of UI strings; vr_cancel_video_capture is the text the cancel
        // test expects in its toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecorderActivity.class)
                .putExtra("Language", "{\"vr_ok\":\"Save\",\"vr_cancel_video_capture\":\"No video taken\"}")
                .putExtra("headerTitle", "Recorder");
        return Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup().get();
    }

    private void record(VideoRecorderActivity activity, int resultCode) throws Exception {
        activity.findViewById(R.id.recording).performClick();
        // The capture must write to a FileProvider content URI under the app's authority, with a
        // path ending in VideoRecorder/temp.mp4.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.brivenia.appypie.provider", output.getScheme() + "://" + output.getAuthority());
        assertTrue(output.getPath().endsWith("/VideoRecorder/temp.mp4"));
        // No camera runs, so the test creates the temporary file that the activity expects before
        // delivering the result.
        new File(StaticData.getStorageDirectory(activity), "VideoRecorder/temp.mp4").createNewFile();
        shadowOf(activity).receiveResult(capture, resultCode, new Intent());
    }

    private void saveAs(String name) {
        // The name dialog's view is the EditText; confirming and then draining the looper lets the
        // save finish before any check.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsNamesListsAndPlaysVideos() throws Exception {
        VideoRecorderActivity activity = start();
        File folder = new File(StaticData.getStorageDirectory(activity), "VideoRecorder");
        record(activity, Activity.RESULT_OK);
        saveAs("clip");
        // Saving a second recording under the same name gives clip-1.mp4, so the first is not
        // overwritten, and temp.mp4 no longer exists afterwards.
        record(activity, Activity.RESULT_OK);
        saveAs("clip");
        assertTrue(new File(folder, "clip.mp4").exists());
        assertTrue(new File(folder, "clip-1.mp4").exists());
        assertTrue(!new File(folder, "temp.mp4").exists());

        // Saving opens the list screen, and the test builds it itself from that intent.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // A new temp.mp4 is added so that the count of 2 shows the list leaves it out.
        new File(folder, "temp.mp4").createNewFile();
        VideoListActivity listActivity = Robolectric.buildActivity(VideoListActivity.class, list).setup().get();
        ListView listView = (ListView) listActivity.findViewById(R.id.lv_videoList);
        assertEquals(2, listView.getAdapter().getCount());
        // The list shows clip-1.mp4 first, then clip.mp4.
        assertEquals("clip-1.mp4", listView.getAdapter().getItem(0));
        assertEquals("clip.mp4", listView.getAdapter().getItem(1));

        // Row 1 is clip.mp4; opening it sends a view intent with a content URI and the video/mp4
        // type for another app to play.
        shadowOf(listView).performItemClick(1);
        Intent view = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.brivenia.appypie.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/VideoRecorder/clip.mp4"));
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void cancelledCaptureSaysSoAndIcon2OpensTheList() throws Exception {
        VideoRecorderActivity activity = start();
        record(activity, Activity.RESULT_CANCELED);
        assertEquals("No video taken", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.icon2_button).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives the temp file's path in its path extra.
        assertTrue(list.getStringExtra("path").endsWith("/VideoRecorder/temp.mp4"));
    }
}
