// Stand-in for the Unity engine's player view (the real engine is not available here).
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An empty view that records what its host hands on, so a run or a test can read it back. */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to the scene, as "object method argument", in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /** This player's calls in order, e.g. "pause", "windowFocusChanged true", "injectEvent KeyEvent 66". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Only prints and records the message, whereas Unity delivers it to the named scene object's
     * method.
     */
    public static void UnitySendMessage(String object, String method, String argument) {
        String message = object + " " + method + " " + argument;
        System.out.println("UnitySendMessage " + message);
        messages.add(message);
    }

    /**
     * Always reports the event as handled, whereas the Unity player passes it on to the engine.
     */
    public boolean injectEvent(KeyEvent event) {
        calls.add("injectEvent KeyEvent " + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        calls.add("injectEvent MotionEvent " + event.getAction());
        return true;
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }
}
