// Stand-in for Facebook Audience Network (not available here): renders a native banner ad into a view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeBannerAdView {
    public enum Type { HEIGHT_50, HEIGHT_100 }

    private NativeBannerAdView() {}

    /** An empty view as tall as the type says (50 or 100 dp). */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        // The ad argument is ignored here, whereas Audience Network lays the ad's content into the
        // returned view.
        View view = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumHeight(Math.round((type == Type.HEIGHT_50 ? 50 : 100) * density));
        return view;
    }
}
