package com.tellenex.photolyricalvideo.sbitlyrics.Ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.style.TextStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a loaded native ad. Only the headline is displayed, in a text view filling the frame.
 */
public class TemplateView extends FrameLayout {

    private final TextView headlineView;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        headlineView.setTextColor(Color.BLACK);
        headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headlineView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        headlineView.setPadding(padding, padding, padding, padding);
        addView(headlineView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Applies the style. Its foreground colour, when set, becomes this view's background.
     */
    public void setStyles(TextStyle styles) {
        if (styles == null) {
            return;
        }
        ColorDrawable foreground = styles.getForeground();
        if (foreground != null) {
            setBackground(foreground);
        }
    }

    /**
     * Shows the ad's headline.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headlineView.setText(nativeAd == null ? null : nativeAd.getHeadline());
    }
}
