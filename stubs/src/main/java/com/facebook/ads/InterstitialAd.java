/*
 * Stand-in for Facebook Audience Network's interstitial, whose SDK and ad server cannot be had
 * here. Only the members the app calls. There is no ad server, so no ad ever loads: isAdLoaded()
 * stays false and show() has nothing to show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean adLoaded = false;

    public InterstitialAd(Context context) {
    }

    /** Asks the ad server for an ad. None is reachable, so nothing loads. */
    public void loadAd() {
        adLoaded = false;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** Shows a loaded ad; with none loaded there is nothing to show. */
    public boolean show() {
        boolean shown = adLoaded;
        adLoaded = false;
        return shown;
    }

    /** Releases the ad; afterwards it is no longer loaded. */
    public void destroy() {
        adLoaded = false;
    }
}
