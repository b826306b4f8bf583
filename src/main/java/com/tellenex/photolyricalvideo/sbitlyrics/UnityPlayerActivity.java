/*
 * Hosts a UnityPlayer as the activity's whole content view and forwards lifecycle, configuration,
 * focus, memory and input events to it. The player is created in onCreate and every other callback
 * dereferences it, so they assume onCreate has run. Key down and up, touch and generic motion
 * events go straight to player.injectEvent, whose result is returned as whether the event was
 * handled.
 */
package com.tellenex.photolyricalvideo.sbitlyrics;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    public UnityPlayer player;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // ACTION_MULTIPLE events go straight to the player
        return keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE ? this.player.injectEvent(keyEvent) : super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.player.configurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        this.player = new UnityPlayer(this);
        setContentView(this.player);
        // Focus lets key events reach the player view.
        this.player.requestFocus();
    }

    @Override
    public void onDestroy() {
        // The player is torn down before the superclass's own teardown runs.
        this.player.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return this.player.injectEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return this.player.injectEvent(keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return this.player.injectEvent(keyEvent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.player.lowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the new intent so later getIntent calls return it; nothing is passed to the
        // player.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.player.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.player.injectEvent(motionEvent);
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        // Only the critical running level triggers lowMemory; other levels reach just the
        // superclass.
        if (i == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            this.player.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        this.player.windowFocusChanged(z);
    }
}
