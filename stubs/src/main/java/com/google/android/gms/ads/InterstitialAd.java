/*
 * Stand-in for the AdMob interstitial, whose SDK and ad server cannot be had here. Only the
 * members the app calls. There is no ad server, so no ad ever loads: isLoaded() is always false,
 * nothing is ever shown, and the listener is never called. Every flow of the app goes on without
 * an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Dropped here; AdMob calls onAdClosed when a shown ad is closed.
     */
    public void setAdListener(AdListener adListener) {
    }

    /** Would ask the ad server for an ad; none is reachable, so nothing loads. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Would show a loaded ad; none ever loads. */
    public void show() {
    }
}
