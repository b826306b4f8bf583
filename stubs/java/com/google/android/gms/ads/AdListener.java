// Stand-in for Google Mobile Ads (not available here): ad event callbacks.
package com.google.android.gms.ads;

/** Callbacks with empty bodies; the app overrides the ones it needs. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdOpened() {}

    public void onAdClicked() {}
}
