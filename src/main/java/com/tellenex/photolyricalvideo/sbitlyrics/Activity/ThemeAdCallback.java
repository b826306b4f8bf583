/*
 * Applies the theme that ThemeLoadTask prepared after the fallback AdMob interstitial finishes,
 * using the copied image path and themeIds[position]. It then finishes the home activity, the same
 * work ThemeApplyCallback.onAdReady does.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.data.AdManager;

import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

public class ThemeAdCallback implements AdManager.AdFailedListener {

    public final ThemeApplyCallback applyCallback;

    public ThemeAdCallback(ThemeApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @Override public void onAdFinished() {
        SBitManagerApp.GetHomeTheme(applyCallback.loadTask.frontActivity.context, applyCallback.themeFile.toString(), FrontActivity.themeIds[applyCallback.loadTask.position]);
        ((FrontActivity)applyCallback.loadTask.frontActivity.context).finish();

    }
}
