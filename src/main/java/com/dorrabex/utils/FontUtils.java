/*
 * Holds one process-wide asset path for the app font. setCustomFont picks it and getCustomFont
 * loads whichever path is current, so a choice applies only to Typefaces created after it.
 */
package com.dorrabex.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    public static int FONT_TYPE_ZEKTONFREE = 1;
    public static int FONT_TYPE_ARIAL_BLACK = 2;
    public static int FONT_TYPE_ROBOTO_REGULAR = 0;
    private static String path = "fonts/Roboto-Regular.ttf";

    public static Typeface getCustomFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), path);

    }

    public static void setCustomFont(int fontType) {
        if (fontType == FONT_TYPE_ZEKTONFREE) {
            path = "fonts/zektonfree.ttf";
        } else if (fontType == FONT_TYPE_ARIAL_BLACK) {
            path = "fonts/Arial Black.ttf";
        } else {
            path = "fonts/Roboto-Regular.ttf";
        }

    }
}
