package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob AdListener: ad event callbacks that do nothing unless overridden.
 * The stand-in ad classes never serve an ad, so they never call these.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
