/*
 * Keeps one shared holder for three interstitial ad slots: one from the Facebook Audience Network
 * SDK and two from Google Mobile Ads, each filled by a load method and used by a matching show
 * method. A show call first stores its listener in a single field, then either shows a loaded ad
 * or calls the listener at once. For the AdMob slots the stored listener fires when the ad closes
 * and is then cleared, and the closed ad is reloaded. A load method must run before its show
 * method, or the show call reports that no ad is ready. Each slot holds one pending listener, so a
 * newer show call replaces one that has not fired.
 */
package app.data;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

public class AdManager {

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static AdManager instance;
    /**
     * Computing this during class initialization calls getInstance, so loading the class already
     * creates the shared instance.
     */
    public static String className=AdManager.getInstance().getClass().getName();
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * One-shot listener for the adMobInterstitial slot: showAdMobInterstitial sets it, and it is
     * set back to null right after it fires.
     */
    public AdFailedListener adFailedCallback;
    public static boolean initialized = false;
    /**
     * One-shot listener for the adMobFullscreen slot, set by showAdMobFullscreen and cleared right
     * after it fires.
     */
    public AdClosedListener adClosedCallback;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Listener for the Facebook slot; this class never clears it, so it also hears onAdReady from
     * reloads after a dismissal.
     */
    public AdEventListener adEventCallback;
    /**
     * Created by initTemplateStore only while still null, so later calls keep the store built from
     * the first context.
     */
    public static TemplateStore templateStore;
    /**
     * Second AdMob interstitial, loaded with the same ad unit string as adMobInterstitial but
     * reporting to adClosedCallback instead.
     */
    public com.google.android.gms.ads.InterstitialAd adMobFullscreen;


    public static void initTemplateStore(Context context) {
        if (templateStore == null) {
            templateStore = new TemplateStore(context);
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    /**
     * A fresh request with no extra options is built for each load and reload.
     */
    private com.google.android.gms.ads.AdRequest buildAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }


    /**
     * Shared by the first load and every reload of facebookInterstitial, so readiness after each
     * load reaches the same adEventCallback.
     */
    public InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Reloads the same ad object after it is dismissed, so the next
            // showFacebookInterstitial can find it loaded.
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookListener).build());
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Fires only if a show call has already set the listener; a load that finishes before
            // any show is not reported, and the ad simply stays loaded.
            if (adEventCallback != null)
                adEventCallback.onAdReady();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };


    /**
     * Shows the ad only when it is fully loaded; an absent or still-loading ad reports
     * onAdUnavailable instead, and nothing is queued to show later.
     */
    public void showFacebookInterstitial(AdEventListener adEvent) {
        this.adEventCallback = adEvent;
        if (facebookInterstitial != null) {
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else if (adEventCallback != null) {
                adEventCallback.onAdUnavailable();
            }
        } else if (adEventCallback != null) {
            adEventCallback.onAdUnavailable();
        }
    }
    public void loadFacebookInterstitial(Context context){

        // Each call replaces the previous ad object; the ad unit id comes from the fbinterid
        // string resource.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, context.getResources().getString(R.string.fbinterid));
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookListener).build());

    }

    public interface AdEventListener {
        void onAdUnavailable();

        void onAdReady();
    }

    public void loadAdMobInterstitial(Context context) {
        // Each call builds a new ad object, dropping any earlier one along with its loaded state.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getString(R.string.interid));
        adMobInterstitial.loadAd(buildAdRequest());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The listener fires and is cleared before the reload starts, so it runs once per
                // show.
                if (adFailedCallback != null) {
                    adFailedCallback.onAdFinished();
                    adFailedCallback = null;
                }
                // Reloading keeps the slot ready for the next showAdMobInterstitial call.
                adMobInterstitial.loadAd(buildAdRequest());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load releases any listener still waiting, so the caller can go on
                // without an ad.
                if (adFailedCallback != null) {
                    adFailedCallback.onAdFinished();
                    adFailedCallback = null;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * With a loaded ad the callback waits for the close; otherwise, also before
     * loadAdMobInterstitial, it runs at once.
     */
    public void showAdMobInterstitial(Context context, AdFailedListener callback) {
        // Stored before the checks so the close handler from loadAdMobInterstitial can find it; a
        // later call overwrites a listener that has not fired yet.
        this.adFailedCallback = callback;
        if (adMobInterstitial != null) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else if (!adMobInterstitial.isLoading()) {
                if (adFailedCallback != null) {
                    adFailedCallback.onAdFinished();
                    adFailedCallback = null;
                }
            } else if (adFailedCallback != null) {
                adFailedCallback.onAdFinished();
                adFailedCallback = null;
            }
        } else if (adFailedCallback != null) {
            adFailedCallback.onAdFinished();
            adFailedCallback = null;
        }
    }
    public void loadAdMobFullscreen(Context context) {
        // Makes sure the shared TemplateStore exists before this slot is used.
        initTemplateStore(context);
        adMobFullscreen = new com.google.android.gms.ads.InterstitialAd(context);
        adMobFullscreen.setAdUnitId(context.getString(R.string.interid));
        adMobFullscreen.loadAd(buildAdRequest());
        adMobFullscreen.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Same close handling as the other AdMob slot: fire once, clear, then reload.
                if (adClosedCallback != null) {
                    adClosedCallback.onClosed();
                    adClosedCallback = null;
                }
                adMobFullscreen.loadAd(buildAdRequest());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    public void showAdMobFullscreen(Context context, AdClosedListener callback) {
        // Works like showAdMobInterstitial but uses the fullscreen slot and an AdClosedListener,
        // and it also ensures templateStore exists even when no ad is shown.
        this.adClosedCallback = callback;
        initTemplateStore(context);
        if (adMobFullscreen != null) {
            if (adMobFullscreen.isLoaded()) {
                adMobFullscreen.show();
            } else if (!adMobFullscreen.isLoading()) {
                if (adClosedCallback != null) {
                    adClosedCallback.onClosed();
                    adClosedCallback = null;
                }
            } else {
                if (adClosedCallback != null) {
                    adClosedCallback.onClosed();
                    adClosedCallback = null;
                }
            }
        } else {
            if (adClosedCallback != null) {
                adClosedCallback.onClosed();
                adClosedCallback = null;
            }
        }
    }
    /**
     * Called once when the adMobInterstitial flow ends, whether the ad closed, failed to load or
     * could not be shown.
     */
    public interface AdFailedListener {
        void onAdFinished();
    }
    /**
     * Called once when the adMobFullscreen flow ends, either on close or at once when no loaded ad
     * is ready.
     */
    public interface AdClosedListener {
        void onClosed();
    }

}
