// Stand-in for Google Mobile Ads (not available here): a banner view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Every load answers "no fill" on the main looper, to the listener set by then. */
public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The ad unit ID and size are ignored here, unlike Google Mobile Ads, which uses both to
     * request and size the banner.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        });
    }

    /** A destroyed view delivers no further answers. */
    public void destroy() {
        destroyed = true;
    }

    public void pause() {}

    public void resume() {}
}
