/*
 * Stand-in for the Android support library's ContextCompat, which no registry reachable here
 * serves. Only the members the app calls; each hands on to the framework's own resources.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public static int getColor(Context context, int id) {
        // Ignores the theme, unlike the library on API 23 and up.
        return context.getResources().getColor(id);
    }
}
