package com.brivenia.appypie.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Sizes views from the screen's width, so they look alike on every device.
 */
public class ViewAdjustSizer {

    /**
     * Square params for the mute, share and shuffle buttons of the audio player: a seventh of the
     * screen's width each, with a little space around.
     */
    public static LinearLayout.LayoutParams getLayoutForMuteShareOnAudioPlayerActivity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = metrics.widthPixels / 7;
        int margin = side / 8;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
