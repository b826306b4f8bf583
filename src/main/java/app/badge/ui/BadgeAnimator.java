/*
 * Shows, updates and hides a badge RelativeLayout that sits inside a RelativeLayout parent.
 * showBadge and updateBadge share the same steps. They set the badge's left margin to half the
 * parent's layout width. Then, in text mode, they style the count text; otherwise they size the
 * text view as a square and clear the parent's padding. showBadge grows the badge from zero scale
 * over 200 ms. updateBadge applies the change at once and also paints an oval background in the
 * config's background colour. hideView shrinks any view to zero scale over 200 ms and then hides
 * it.
 */
package app.badge.ui;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

/**
 * Badge animation helpers.
 */
public class BadgeAnimator {

    /**
     * Shows the badge using animation.
     *
     * @param badge      the badge to show
     * @param badgeConfig the config for badge view
     * @param showNum    whether to show the number
     */
    public static void showBadge(RelativeLayout badge, BadgeConfig badgeConfig, boolean showNum) {
        ViewUtils.show(badge);
        TextView badgeTextView = badge.findViewById(R.id.badge_text_view);
        RelativeLayout parentView = (RelativeLayout) badge.getParent();

        // The parent's layout-param width is used, not its measured width; a parent 120 px wide
        // gives the badge a 60 px left margin.
        int UNIT = parentView.getLayoutParams().width / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        // Only the left margin changes; the top, right and bottom margins are written back as they
        // were.
        layoutParams.setMargins(UNIT, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        badge.setLayoutParams(layoutParams);

        // A text size of -1 selects text mode. With showNum, a count of 150 reads "+99" because
        // the label caps at 99; without it, "150" is shown.
        if (badgeConfig.getTextSize() == -1) {
            badgeTextView.setText(showNum ? badgeConfig.getCountLabel() : badgeConfig.getCountText());
            // A null typeface leaves the text view's current typeface in place.
            if (null != badgeConfig.getTypeface())
                badgeTextView.setTypeface(badgeConfig.getTypeface());
            badgeTextView.setTextColor(badgeConfig.getTextColor());
            badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeConfig.getFontSize());
        } else {
            // Any other size makes the text view a square of that many dp and leaves its text
            // untouched.
            int size = ViewUtils.dpToPx(badgeConfig.getTextSize(), badgeTextView.getContext());
            badgeTextView.getLayoutParams().width = size;
            badgeTextView.getLayoutParams().height = size;
            parentView.setPadding(0, 0, 0, 0);
        }

        // The scale starts at zero so the badge visibly grows even if it was already on screen.
        badge.setScaleX(0);
        badge.setScaleY(0);

        ViewCompat.animate(badge)
                .setDuration(200)
                .scaleX(1)
                .scaleY(1)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        ViewUtils.show(view);
                    }
                }).start();
    }

    /**
     * Creates a circular shape drawable.
     *
     * @param color the color to fill
     * @return ShapeDrawable
     */
    public static ShapeDrawable createOvalDrawable(int color) {
        // The 10 px intrinsic size matters only where the drawable is not stretched; as a view
        // background it fills the view's bounds.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setIntrinsicWidth(10);
        shapeDrawable.setIntrinsicHeight(10);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Hides the view using animation.
     *
     * @param view the view to hide
     */
    public static void hideView(View view) {
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(0)
                .scaleY(0)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // The scale stays at zero after hiding, and updateBadge does not reset it,
                        // so only showBadge brings the badge back to full size.
                        ViewUtils.hide(view);
                    }
                }).start();
    }

    /**
     * Updates the badge view with new values without animation.
     */
    public static void updateBadge(RelativeLayout badge, BadgeConfig badgeConfig, boolean showNum) {
        ViewUtils.show(badge);
        RelativeLayout parentView = (RelativeLayout) badge.getParent();
        int UNIT = parentView.getLayoutParams().width / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        layoutParams.setMargins(UNIT, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        badge.setLayoutParams(layoutParams);
        // setBackground exists from API 16; on older versions the badge keeps its previous
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            badge.setBackground(createOvalDrawable(badgeConfig.getBackgroundColor()));
        }

        TextView badgeTextView = badge.findViewById(R.id.badge_text_view);
        if (badgeConfig.getTextSize() == -1) {
            badgeTextView.setText(showNum ? badgeConfig.getCountLabel() : badgeConfig.getCountText());
            if (null != badgeConfig.getTypeface())
                badgeTextView.setTypeface(badgeConfig.getTypeface());
            badgeTextView.setTextColor(badgeConfig.getTextColor());
            badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeConfig.getFontSize());
        } else {
            int size = ViewUtils.dpToPx(badgeConfig.getTextSize(), badgeTextView.getContext());
            badgeTextView.getLayoutParams().width = size;
            badgeTextView.getLayoutParams().height = size;
            parentView.setPadding(0, 0, 0, 0);
        }
    }


}
