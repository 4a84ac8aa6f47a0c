package com.brivenia.appypie.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for laying out images.
 */
public class DimensionGiftCard {

    /** The screen height in pixels less the pixels given (bars above the content). */
    public static int getHieght(Context context, int minus) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels - minus;
    }
}
