/*
 * Lists the .mp4 files in the folder of the file named by the "path" extra, sorted and without
 * temp.mp4, and plays a tapped one in an outside video player. onCreate fills two lists in the
 * same order: the File objects, and their names for the adapter. A row's position therefore
 * indexes both lists. playVideo turns the chosen file into a content URI and hands it to whatever
 * app handles video/mp4. Both the enter and the back transitions slide sideways.
 */
package com.brivenia.appypie.pocketTools.videoRecorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Recorded videos: the .mp4 files in the folder of the recorder's temp.mp4 (extra "path"); a tap plays one
 */
public class VideoListActivity extends AppCompactView {
    private ListView lv_videoList;
    /**
     * Kept in the same order as the adapter's names, so a clicked position picks its file here.
     */
    private ArrayList<File> videoFiles = new ArrayList<File>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_video_list);
        lv_videoList = (ListView) findViewById(R.id.lv_videoList);

        File folder = new File(getIntent().getStringExtra("path")).getParentFile();
        File[] files = folder.listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            // Sorting by path keeps the list order the same between visits, since listFiles gives
            // no fixed order.
            Arrays.sort(files);
            for (File video : files) {
                // temp.mp4 is left out, as it is the recorder's working file named in the extra
                // rather than a finished video.
                if (video.getName().endsWith(".mp4") && !video.getName().equals("temp.mp4")) {
                    videoFiles.add(video);
                    names.add(video.getName());
                }
            }
        }
        lv_videoList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because videoFiles and the adapter's names were filled together, one entry
                // each per matching file.
                playVideo(videoFiles.get(position));
            }
        });
    }

    private void playVideo(File video) {
        // The authority is the package name plus ".provider", so a FileProvider with that
        // authority must cover this folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", video);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        // Without this flag the receiving player could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
