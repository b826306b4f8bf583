/*
 * Receives the outcome of the interstitial that ThemeLoadTask requests after copying a theme's
 * files. When the ad is ready, the theme is applied at once and the home activity finishes. When
 * it is unavailable, an AdMob interstitial is tried and ThemeAdCallback does the same work after
 * it.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.data.AdManager;

import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.io.File;

public class ThemeApplyCallback implements AdManager.AdEventListener {

    public final FrontActivity.ThemeLoadTask loadTask;
    public final File themeFile;

    public ThemeApplyCallback(FrontActivity.ThemeLoadTask loadTask, File themeFile) {
        this.loadTask = loadTask;
        this.themeFile = themeFile;

    }

    @Override public void onAdUnavailable() {
        AdManager.getInstance().showAdMobInterstitial(loadTask.frontActivity.context, new ThemeAdCallback(this));
    }


    @Override public void onAdReady() {
        // The stored context is cast back to FrontActivity, so finishing closes the home screen.
        SBitManagerApp.GetHomeTheme(loadTask.frontActivity.context, themeFile.toString(), FrontActivity.themeIds[loadTask.position]);
        ((FrontActivity)loadTask.frontActivity.context).finish();
    }
}
