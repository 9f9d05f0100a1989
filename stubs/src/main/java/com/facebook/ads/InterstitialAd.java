/*
 * Stand-in for Facebook Audience Network's interstitial, whose SDK and ad server cannot be had
 * here. Only the members the app calls. There is no ad server, so no ad ever loads: isAdLoaded()
 * is always false and nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Would ask the ad server for an ad; none is reachable, so nothing loads. */
    public void loadAd() {
    }

    /**
     * The real SDK turns true after a successful load.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Would show a loaded ad; none ever loads. */
    public void show() {
    }

    /** Would release a loaded ad; there is none to release. */
    public void destroy() {
    }
}
