package app.badge.ui;

import android.graphics.Typeface;

import androidx.annotation.Size;

import java.io.Serializable;

/**
 * Configuration for Badge notification.
 */
public class BadgeConfig implements Serializable {
    /**
     * Counts above this value are shown as "+99". For example, 150 gives "+99" and 99 gives "99".
     */
    public static final int MAX_COUNT = 99;

    public int backgroundColor;
    public int color;
    public int textColor;
    public int textSize;
    public int fontSize;
    public int count;
    public Typeface typeface;

    /**
     * Constructor.
     *
     * @param textSize the badge size in dp, or -1 to show the count text instead
     * @param backgroundColor the badge background color
     */
    public BadgeConfig(int color, @Size(min = 0) int textSize, int backgroundColor) {
        // The count, text color and font size stay 0, and the typeface stays null. A textSize of
        // -1 selects text mode in BadgeAnimator. Other values set the dot size in dp.
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
    }

    /**
     * Constructor.
     *
     * @param count     the count of badge view
     * @param backgroundColor the badge background color
     * @param textColor the textColor of count's text
     * @param fontSize  the text size of count's text
     */
    public BadgeConfig(int color, int count, int backgroundColor, int textColor, int fontSize) {
        // With no typeface given, the text keeps its current font because BadgeAnimator skips a
        // null typeface.
        this(color, count, backgroundColor, textColor, fontSize, null);
    }

    /**
     * Constructor.
     *
     * @param count     the count of badge view
     * @param backgroundColor the badge background color
     * @param textColor the textColor of count's text
     * @param fontSize  the text size of count's text
     * @param typeface  the text font
     */
    public BadgeConfig(int color, int count, int backgroundColor, int textColor, int fontSize, Typeface typeface) {
        // textSize is not set here, so it stays 0.
        this.color = color;
        this.count = count;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.typeface = typeface;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the raw count with no cap. For example, 150 gives "150".
     */
    public String getCountText() {
        return String.valueOf(count);
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * This is the capped label used when showNum is true.
     */
    public String getCountLabel() {
        return count > MAX_COUNT
                ? "+" + String.valueOf(MAX_COUNT)
                : String.valueOf(count);
    }

    public int getCount() {
        return count;
    }
}
