/*
 * Stand-in for AdMob's ad listener (see InterstitialAd here): only the callback the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Abstract here; in AdMob it has an empty default body.
     */
    public abstract void onAdClosed();
}
