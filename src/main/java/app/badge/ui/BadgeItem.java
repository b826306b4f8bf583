package app.badge.ui;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * This is the wrapper class that holds attributes for a badge.
 */
public class BadgeItem implements Serializable {

    /**
     * All fields are public and mutable, and none is validated. The count is not capped here.
     */
    public String text;
    public int count;
    public int color;
    public int iconRes;

    /**
     * Simple constructor.
     *
     * @param text  text of the badge
     * @param count count of the badge
     */
    public BadgeItem(String text, int count) {
        // The color defaults to 0, a fully transparent ARGB value.
        this(text, count, 0);
    }

    /**
     * Simple constructor.
     *
     * @param text  text of the badge
     * @param count count of the badge
     * @param color color of the badge
     */
    public BadgeItem(String text, int count, @ColorInt int color) {
        // The icon defaults to 0, which is never a valid resource id, so it means no icon.
        this(text, count, color, 0);
    }

    /**
     * Constructor.
     *
     * @param text  text of the badge
     * @param count count of the badge
     * @param color color of the badge
     * @param src   icon resId for the badge
     */
    public BadgeItem(String text, int count, @ColorInt int color,
                     @DrawableRes int src) {
        // text may be null, since nothing here checks it.
        this.text = text;
        this.count = count;
        this.color = color;
        this.iconRes = src;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setText(String text) {
        this.text = text;
    }
}
