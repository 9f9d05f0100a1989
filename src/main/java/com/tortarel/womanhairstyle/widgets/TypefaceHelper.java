package com.tortarel.womanhairstyle.widgets;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts shipped in the app's assets, as assets/fonts/NAME.ttf.
 */
public class TypefaceHelper {

    /**
     * name has no extension: "Bold" loads assets/fonts/Bold.ttf.
     */
    public static Typeface getTypeface(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }
}
