/*
 * Launches the player's host activity from a launcher intent. It checks that the activity puts its
 * player first in the content view with focus. It also checks that input, focus, memory and
 * lifecycle calls are passed to the player in order.
 */
package com.tellenex.photolyricalvideo.sbitlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launcherHostsThePlayerAndHandsItLifecycleAndInput() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.tellenex.photolyricalvideo.sbitlyrics", UnityPlayerActivity.class.getName());
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.player, content.getChildAt(0));
        assertTrue(activity.player.hasFocus());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onWindowFocusChanged(false);
        // Two trim levels are passed, yet only one lowMemory entry is expected among the recorded
        // calls.
        activity.onTrimMemory(15);
        activity.onTrimMemory(5);
        // No stop entry is expected: only pause and then destroy follow the focus and memory
        // calls.
        controller.pause().stop().destroy();

        // The slice starts at the first "resume", so calls recorded while the activity was being
        // created are not compared.
        assertEquals(Arrays.asList("resume", "injectEvent KeyEvent 66", "injectEvent MotionEvent 0",
                "windowFocusChanged false", "lowMemory", "pause", "destroy"),
                activity.player.calls.subList(activity.player.calls.indexOf("resume"), activity.player.calls.size()));
    }
}
