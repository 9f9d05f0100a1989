package com.tortarel.womanhairstyle.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortarel.womanhairstyle.support.FroyoAlbumDirFactory;

/**
 * State and helpers shared by the app's screens.
 */
public class CommonMethod {

    /** Where saved pictures go; set by the editor when it starts. */
    public static FroyoAlbumDirFactory mAlbumStorageDirFactory;

    /** Set once the editor has been opened from the launcher. */
    public static boolean FLAG_CHECK_RESUME_MAINACTI = false;

    /**
     * getActiveNetworkInfo gives null when no network is active; that case gives false, as does a
     * network that is not yet connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
