package app.badge.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a translucent dark overlay over its content while pressed.
 */
public class PressableLayout extends RelativeLayout {

    /**
     * The overlay colour: black at about 20% opacity.
     */
    private static final int PRESSED_OVERLAY = Color.argb(50, 0, 0, 0);

    public PressableLayout(Context context) {
        this(context, null);
    }

    public PressableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own drawing otherwise; the overlay is drawn in dispatchDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the overlay covers them too.
        if (isPressed()) {
            canvas.drawColor(PRESSED_OVERLAY);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed state is part of the drawable state, so redraw when it flips.
        invalidate();
    }
}
