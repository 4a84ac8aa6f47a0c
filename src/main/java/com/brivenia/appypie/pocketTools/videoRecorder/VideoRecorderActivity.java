/*
 * Lets the user record a video through the device's camera app and then give the saved clip a
 * name. onCreate makes sure a VideoRecorder folder exists under the app storage directory. A tap
 * on the record icon sends a capture intent whose output is temp.mp4 in that folder. When the
 * capture succeeds, onActivityResult asks for a name and renames temp.mp4 to it, adding -1, -2 and
 * so on when the name is taken, then opens the video list. The folder held in the file field is
 * shared by the click handler, the rename step and showVideoList.
 */
package com.brivenia.appypie.pocketTools.videoRecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;

import org.json.JSONObject;

/**
 * Video Recorder module
 */
public class VideoRecorderActivity extends AppCompactView {
    /**
     * Request code that onActivityResult matches to recognise the result of the capture intent
     * started by the record button.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private ImageView bt_record;
    private final String VIDEO_RECORDER_FOLDER = "VideoRecorder";
    /**
     * Default UI strings; changeLanguage replaces each one whose key is present in the Language
     * JSON extra.
     */
    private String FileNameText = "Enter File Name";
    private String FileNameHint = "File name";
    private String OKText = "OK";
    private String CancelText = "Cancel";
    private String RecordText = "RecordText";
    /**
     * Folder that holds temp.mp4 and every renamed clip; it is set in onCreate and read by the
     * click handler, the rename dialog and showVideoList.
     */
    private File file;
    private String vr_cancel_video_capture = "User cancelled video capture!";
    private String vr_video_capture_failed = "Video capture failed!";

    Uri fileUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_video_recorder);
        StaticData.stopAllMediaPlayer(VideoRecorderActivity.this);
        // changeLanguage runs here, before any dialog or toast reads the string fields; a missing
        // or malformed Language extra leaves the defaults in place.
        changeLanguage();
        setTheme();
        bt_record = (ImageView) findViewById(R.id.recording);

        file = new File(StaticData.getStorageDirectory(this), VIDEO_RECORDER_FOLDER);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders of the recordings folder.
            file.mkdirs();
        }

        bt_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Every capture targets the same temp.mp4 name; the rename in onActivityResult
                // gives the clip a lasting name.
                File tempFile = new File(file.getPath(), "temp.mp4");
                Log.i("FILES",getApplicationContext().getPackageName() + ".provider");



                try {
                    // The authority is the package name plus .provider, which has to match a
                    // FileProvider declared for this app; a file outside that provider's
                    // configured roots makes getUriForFile throw, and the catch below logs it.
                    fileUri = FileProvider.getUriForFile(VideoRecorderActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile);
                } catch (Exception e) {
                    Log.e("VideoRecorderActivity", "File Provider ERROR : " + e.getMessage());
                }

                // When no content URI was obtained, a plain file URI is used instead.
                if (fileUri == null)
                    fileUri = Uri.fromFile(tempFile);

                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takeVideoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });
    }

    /**
     * @description Set Multi Lingual Text
     */
    private void changeLanguage() {
        try {
            // A missing or malformed extra ends in the catch, and the fields not yet assigned keep
            // their defaults.
            String language = getIntent().getStringExtra("Language");
            Log.i("VideoRecorderActivity", "Lang" + language);
            JSONObject jsonObject = new JSONObject(language);
            // Each lookup keeps the current value when the key is absent and trims surrounding
            // whitespace from a value that is found.
            FileNameText = jsonObject.has("vr_enter_file_name") ? jsonObject.getString("vr_enter_file_name").trim() : FileNameText;
            FileNameHint = jsonObject.has("vr_file_name") ? jsonObject.getString("vr_file_name").trim() : FileNameHint;
            OKText = jsonObject.has("vr_ok") ? jsonObject.getString("vr_ok").trim() : OKText;
            CancelText = jsonObject.has("vr_cancel") ? jsonObject.getString("vr_cancel").trim() : CancelText;
            RecordText = jsonObject.has("vr_press_record") ? jsonObject.getString("vr_press_record").trim() : RecordText;
            vr_cancel_video_capture = jsonObject.has("vr_cancel_video_capture") ? jsonObject.getString("vr_cancel_video_capture").trim() : vr_cancel_video_capture;
            vr_video_capture_failed = jsonObject.has("vr_video_capture_failed") ? jsonObject.getString("vr_video_capture_failed").trim() : vr_video_capture_failed;
        } catch (Exception e) {
            Log.e("VideoRecorderActivity", "Lang" + e);
        }
    }

    /**
     * @description sets theme
     */
    private void setTheme() {
        setIcon2(android.R.drawable.ic_menu_recent_history);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title comes from the headerTitle extra; the setIcon2 icon is the one whose click
        // opens the video list.
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(VideoRecorderActivity.this, (RelativeLayout) findViewById(R.id.relativeLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Reverse of the slide animation applied in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }

    @Override
    public void setIcon2OnClick() {
        showVideoList();
    }

    /**
     * @description Display a list of recorded videos
     */
    private void showVideoList() {
        Intent intent = new Intent(this, VideoListActivity.class);
        // Passes the full path of temp.mp4 in the recordings folder as the path extra.
        intent.putExtra("path", file.getAbsolutePath() + File.separator + "temp.mp4");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request, any result code other than OK or CANCELED is reported as a failed
        // capture.
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(FileNameText);
                final EditText input = new EditText(this);
                input.setHint(FileNameHint);
                alert.setView(input);
                // Rejects a whole inserted chunk if any character in it is not a letter or digit:
                // returning an empty string drops the chunk, while null accepts it unchanged.
                // Pasting "my clip" therefore inserts nothing, and the name can never contain a
                // dot or a path separator.
                InputFilter filter = new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i))) {
                                return "";
                            }
                        }
                        return null;
                    }
                };
                input.setFilters(new InputFilter[]{filter});
                // The dialog cannot be dismissed without a choice; choosing Cancel leaves the clip
                // named temp.mp4.
                alert.setCancelable(false);
                alert.setPositiveButton(OKText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File from = new File(file.getPath(), "temp.mp4");
                        // An empty name gives ".mp4" as the target. If notes.mp4 already exists,
                        // the loop tries notes-1.mp4, notes-2.mp4 and so on until it finds a free
                        // name.
                        File to = new File(file.getPath(), input.getText().toString() + ".mp4");
                        if (to.exists()) {
                            int i = 1;
                            do {
                                to = new File(file.getPath(), input.getText().toString() + "-" + i + ".mp4");
                                ++i;
                            } while (to.exists());
                        }
                        // Moves temp.mp4 to the chosen name inside the same folder before the list
                        // is shown.
                        from.renameTo(to);
                        showVideoList();
                        dialog.cancel();
                    }
                });
                alert.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();


            } else if (resultCode == RESULT_CANCELED)
                StaticData.showShortToast(this, vr_cancel_video_capture);
            else
                StaticData.showShortToast(this, vr_video_capture_failed);
        }
    }
}
