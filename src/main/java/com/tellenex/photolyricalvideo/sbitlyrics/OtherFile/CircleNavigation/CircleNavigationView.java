package com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.CircleNavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.badge.ui.BadgeItem;
import app.badge.ui.CurveView;
import app.badge.ui.PressableTouchLayout;
import app.badge.ui.ResultListener;
import app.badge.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar with a round centre button. The items are split in two halves, the first
 * half left of the centre button and the rest right of it. Items are added first and the bar is
 * then created by buildNavigation.
 */
public class CircleNavigationView extends RelativeLayout {

    /**
     * Colour of the bar and of the hump behind the centre button.
     */
    private static final int BAR_COLOR = Color.parseColor("#212121");
    private static final int DEFAULT_ITEM_COLOR = Color.WHITE;
    private static final float UNSELECTED_ALPHA = 0.6f;

    private static final int BAR_HEIGHT_DP = 56;
    private static final int CENTRE_SIZE_DP = 56;
    private static final int HUMP_WIDTH_DP = 140;
    private static final int HUMP_HEIGHT_DP = 16;
    private static final int ICON_SIZE_DP = 24;

    private List<BadgeItem> items = new ArrayList<>();
    private List<View> itemViews = new ArrayList<>();
    private ImageView centreButton;
    private CurveView curveView;
    private ResultListener listener;
    private boolean centreButtonSelectable = false;
    /**
     * Index of the selected item, or -1 when no item is selected.
     */
    private int selectedIndex = -1;
    private int centreIconRes = 0;
    private int centreBackgroundRes = 0;

    public CircleNavigationView(Context context) {
        super(context);
    }

    public CircleNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When true, a tap on the centre button clears the item selection, so the next tap on any
     * item reports onItemClick.
     */
    public void setCentreButtonSelectable(boolean selectable) {
        this.centreButtonSelectable = selectable;
    }

    /**
     * Adds an item. It shows up only once buildNavigation runs.
     */
    public void addItem(BadgeItem item) {
        items.add(item);
    }

    /**
     * Sets the icon the centre button shows when the bar is built.
     */
    public void setCenterButtonSelectedIcon(int drawableRes) {
        this.centreIconRes = drawableRes;
        applyCentreIcon();
    }

    /**
     * Sets the drawable drawn behind the centre button's icon.
     */
    public void setCenterButtonResourceBackground(int drawableRes) {
        this.centreBackgroundRes = drawableRes;
        if (centreButton != null && drawableRes != 0) {
            centreButton.setBackgroundResource(drawableRes);
        }
    }

    /**
     * Replaces the centre button's icon.
     */
    public void setCustomResource(int drawableRes) {
        this.centreIconRes = drawableRes;
        applyCentreIcon();
    }

    /**
     * The listener is read at tap time, so it may be set before or after buildNavigation.
     */
    public void setCircleOnClickListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the bar from the added items. Calling it again rebuilds the bar from scratch.
     */
    public void buildNavigation() {
        removeAllViews();
        itemViews.clear();
        if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
        Context context = getContext();

        // Laid out from the top down (hump, then the bar under it) so that a wrap_content height
        // is exactly the hump plus the bar.
        int humpWidth = ViewUtils.dpToPx(HUMP_WIDTH_DP, context);
        int humpHeight = ViewUtils.dpToPx(HUMP_HEIGHT_DP, context);
        curveView = new CurveView(context, BAR_COLOR);
        curveView.setId(View.generateViewId());
        curveView.setWillNotDraw(false);
        curveView.configure(humpWidth, humpHeight, false);
        RelativeLayout.LayoutParams humpParams = new RelativeLayout.LayoutParams(humpWidth, humpHeight);
        humpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        humpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(curveView, humpParams);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(BAR_COLOR);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(BAR_HEIGHT_DP, context));
        barParams.addRule(RelativeLayout.BELOW, curveView.getId());
        addView(bar, barParams);

        // Items: the first half on the left, then a gap for the centre button, then the rest.
        int leftCount = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == leftCount) {
                addCentreGap(bar, context);
            }
            View itemView = createItemView(context, i, items.get(i));
            itemViews.add(itemView);
            bar.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (leftCount == items.size()) {
            addCentreGap(bar, context);
        }

        // The round centre button, raised so its top meets the top of the hump.
        int centreSize = ViewUtils.dpToPx(CENTRE_SIZE_DP, context);
        centreButton = new ImageView(context);
        centreButton.setContentDescription("centre");
        centreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        centreButton.setClickable(true);
        if (centreBackgroundRes != 0) {
            centreButton.setBackgroundResource(centreBackgroundRes);
        }
        applyCentreIcon();
        centreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCentreClick();
            }
        });
        RelativeLayout.LayoutParams centreParams = new RelativeLayout.LayoutParams(centreSize, centreSize);
        centreParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        centreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(centreButton, centreParams);

        updateSelection();
    }

    private void addCentreGap(LinearLayout bar, Context context) {
        View gap = new View(context);
        bar.addView(gap, new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(CENTRE_SIZE_DP, context), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View createItemView(Context context, final int index, final BadgeItem item) {
        int color = item.getColor() != 0 ? item.getColor() : DEFAULT_ITEM_COLOR;

        PressableTouchLayout layout = new PressableTouchLayout(context);
        layout.setClickable(true);
        layout.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        icon.setColorFilter(color);
        int iconSize = ViewUtils.dpToPx(ICON_SIZE_DP, context);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView label = new TextView(context);
        label.setText(item.getText());
        label.setTextColor(color);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER);
        content.addView(label, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(content, contentParams);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(index, item.getText());
            }
        });
        return layout;
    }

    private void onItemClick(int index, String text) {
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onItemReselected(index, text);
            }
            return;
        }
        selectedIndex = index;
        updateSelection();
        if (listener != null) {
            listener.onItemClick(index, text);
        }
    }

    private void onCentreClick() {
        if (centreButtonSelectable) {
            selectedIndex = -1;
            updateSelection();
        }
        if (listener != null) {
            listener.onCentreButtonClick();
        }
    }

    /**
     * The selected item is drawn at full opacity and the others dimmed.
     */
    private void updateSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            view.setSelected(i == selectedIndex);
            view.setAlpha(i == selectedIndex ? 1f : UNSELECTED_ALPHA);
        }
    }

    private void applyCentreIcon() {
        if (centreButton != null && centreIconRes != 0) {
            centreButton.setImageResource(centreIconRes);
        }
    }
}
