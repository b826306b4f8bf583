// Stand-in for Google Mobile Ads (not available here): a full-screen ad that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load answers "no fill" on the main looper, to the listener set by then; nothing is ever shown. */
public class InterstitialAd {
    private AdListener listener;
    private int pending;

    public InterstitialAd(Context context) {}

    /**
     * Ignored here, whereas Google Mobile Ads uses the ad unit ID to request ads.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        pending++;
        new Handler(Looper.getMainLooper()).post(() -> {
            pending--;
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        });
    }

    public boolean isLoading() {
        return pending > 0;
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is never a loaded ad to show. */
    public void show() {}
}
