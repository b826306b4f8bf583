package com.tellenex.photolyricalvideo.sbitlyrics;

import android.app.Application;

import app.data.AdManager;

/**
 * Loads the interstitials at start, so the screens that open behind one find it there.
 */
public class SBitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance().loadAdMobInterstitial(this);
        AdManager.getInstance().loadFacebookInterstitial(this);
    }
}
