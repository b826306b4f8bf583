// Stand-in for Facebook Audience Network (not available here): a native banner ad that never gets an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load answers "no fill" on the main looper through the config's listener, unless destroyed first. */
public class NativeBannerAd implements Ad {
    private boolean destroyed;

    /**
     * The context and placement ID are ignored here, whereas Audience Network uses them to request
     * an ad.
     */
    public NativeBannerAd(Context context, String placementId) {}

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onError(this, new AdError(1001, "No fill"));
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        private LoadConfigBuilder() {}

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    public static class LoadAdConfig {
        private final NativeAdListener listener;

        private LoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
