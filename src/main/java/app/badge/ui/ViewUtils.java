package app.badge.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Small view helpers used by the badge animations.
 */
public class ViewUtils {

    /**
     * Makes the view visible.
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the view, leaving its space in the layout free.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest whole pixel.
     *
     * @param dp      the size in dp
     * @param context any context of the screen
     * @return the size in px
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
