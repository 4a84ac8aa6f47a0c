/*
 * Shows the message carried in the "Extras" string extra as the whole screen: a TextView with 16dp
 * padding and 18sp text. With no extra, the view is left empty.
 */
package com.brivenia.appypie.geofences;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows a geofence message; opened with extra "Extras" = "GeofenceMsg@@==@@<message>".
 */
public class GeofencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extras = getIntent().getStringExtra("Extras");
        String message = "";
        if (extras != null) {
            String[] split = extras.split("@@==@@", 2);
            // The split stops after the first separator, so any later "@@==@@" stays in the
            // message. With no separator there is one element and the whole extra is shown. For
            // example, "GeofenceMsg@@==@@Hi" gives "Hi".
            message = split[split.length - 1];
        }
        TextView textView = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(message);
        setContentView(textView);
    }
}
