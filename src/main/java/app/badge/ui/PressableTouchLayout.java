/*
 * Extends PressableLayout so that a touch event the superclass does not consume clears the pressed
 * state. On finger lift, it also cancels any pending long press. The superclass's handled result
 * is returned unchanged.
 */
package app.badge.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Clears the pressed state when a touch event is not handled.
 */
public class PressableTouchLayout extends PressableLayout {

    public PressableTouchLayout(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!handled) {
            if (event.getAction() == MotionEvent.ACTION_UP)
                cancelLongPress();
            setPressed(false);
        }
        return handled;
    }
}
