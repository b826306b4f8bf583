package com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.UltraViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager with an optional dot indicator and optional auto-scroll. It wraps a ViewPager that
 * fills the whole view; the indicator is drawn on top of it.
 */
public class UltraViewPager extends RelativeLayout {

    /**
     * Scroll mode of the pager.
     */
    public enum ScrollMode {
        HORIZONTAL
    }

    /**
     * Orientation in which the indicator lines up its dots.
     */
    public enum Orientation {
        HORIZONTAL
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Indicator indicator;
    private boolean infiniteLoop = false;
    /**
     * Auto-scroll interval in ms. 0 means auto-scroll is off.
     */
    private int autoScrollInterval = 0;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            scheduleAutoScroll();
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the inner pager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The pager scrolls horizontally, its only mode.
     */
    public void setScrollMode(ScrollMode mode) {
    }

    /**
     * Replaces the adapter. The pager starts again at the first page.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    /**
     * Creates the indicator if there is none yet. The same indicator is kept on later calls.
     *
     * @return the indicator
     */
    public Indicator initIndicator() {
        if (indicator == null) {
            indicator = new Indicator(getContext(), viewPager);
            addView(indicator, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return indicator;
    }

    /**
     * Returns the indicator, or null before initIndicator() has created it.
     */
    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * When true, auto-scroll goes from the last page back to the first. When false, it stays on
     * the last page.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /**
     * Advances one page every intervalMs milliseconds. A new call replaces the previous schedule;
     * a value of 0 or less stops auto-scroll.
     */
    public void setAutoScroll(int intervalMs) {
        this.autoScrollInterval = Math.max(intervalMs, 0);
        handler.removeCallbacks(autoScrollTask);
        scheduleAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoScrollTask);
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Posts the next step only while attached, so a pager that left the screen stops scrolling.
     * onAttachedToWindow starts it again.
     */
    private void scheduleAutoScroll() {
        if (autoScrollInterval > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    private void showNextPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count < 2) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next < count) {
            viewPager.setCurrentItem(next, true);
        } else if (infiniteLoop) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Dot indicator drawn over the pager. One dot per page; the dot of the current page has the
     * focus colour. The setters return the indicator so they can be chained.
     */
    @SuppressLint("ViewConstructor")
    public static class Indicator extends View {

        private final ViewPager pager;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect container = new Rect();
        private final Rect dots = new Rect();
        private int focusColor = Color.WHITE;
        private int normalColor = Color.GRAY;
        private int radius;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private final int margin;

        Indicator(Context context, ViewPager pager) {
            super(context);
            this.pager = pager;
            this.radius = dp(4);
            this.margin = dp(8);
            paint.setStyle(Paint.Style.FILL);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
            pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    invalidate();
                }
            });
        }

        /**
         * Sets how the dots line up: side by side, the only orientation.
         */
        public Indicator setOrientation(Orientation orientation) {
            return this;
        }

        /**
         * Sets the colour of the current page's dot.
         */
        public Indicator setFocusColor(int color) {
            this.focusColor = color;
            invalidate();
            return this;
        }

        /**
         * Sets the colour of the other dots.
         */
        public Indicator setNormalColor(int color) {
            this.normalColor = color;
            invalidate();
            return this;
        }

        /**
         * Sets the dot radius in pixels.
         */
        public Indicator setRadius(int radiusPx) {
            this.radius = Math.max(radiusPx, 0);
            invalidate();
            return this;
        }

        /**
         * Sets where the dots sit inside the pager, as a Gravity combination.
         */
        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            invalidate();
            return this;
        }

        /**
         * Applies the settings and shows the indicator.
         */
        public Indicator build() {
            setVisibility(View.VISIBLE);
            invalidate();
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            PagerAdapter adapter = pager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count == 0 || radius == 0) {
                return;
            }
            int diameter = radius * 2;
            // The gap between two dots equals one radius.
            int length = count * diameter + (count - 1) * radius;

            container.set(margin, margin, getWidth() - margin, getHeight() - margin);
            Gravity.apply(gravity, length, diameter, container, dots, getLayoutDirection());

            int current = pager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                canvas.drawCircle(dots.left + i * (diameter + radius) + radius, dots.top + radius, radius, paint);
            }
        }

        private int dp(int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics()));
        }
    }
}
