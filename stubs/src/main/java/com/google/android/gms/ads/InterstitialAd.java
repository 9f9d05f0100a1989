/*
 * Stand-in for the AdMob interstitial, whose SDK and ad server cannot be had here. Only the
 * members the app calls. There is no ad server, so no ad ever loads: isLoaded() stays false and
 * show() has nothing to show, and every flow of the app goes on without an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks the ad server for an ad. None is reachable, so nothing loads. */
    public void loadAd(AdRequest request) {
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad, which the user then closes. With none loaded there is nothing to show. */
    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
