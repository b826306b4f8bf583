/*
 * Holds text styling values (size, colors, typefaces, stroke, shadow, letter spacing and color
 * drawables), usually filled in through the nested Builder. Each Builder method calls the matching
 * static setter on one shared TextStyle, which writes a field and returns the value, and build()
 * returns that same instance. Getters read the fields back. For the foreground, background,
 * highlight and outline drawables, the field used carries another property's name, but a value set
 * under one name always comes back from the getter of the same name.
 */
package app.style;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class TextStyle {
    /**
     * All fields are public, so writing them directly skips the name mapping; e.g. assigning
     * style.outline changes what getForeground() returns.
     */
    public float textSize;
    public int textColor;
    public Typeface typeface;
    /**
     * Written by setBackground and read by getBackground.
     */
    public ColorDrawable foreground;
    public float strokeWidth;
    public int strokeColor;
    public Typeface boldTypeface;
    /**
     * Written by setHighlight and read by getHighlight.
     */
    public ColorDrawable background;
    public float shadowRadius;
    public int shadowColor;
    public Typeface italicTypeface;
    /**
     * Written by setOutline and read by getOutline.
     */
    public ColorDrawable highlight;
    /**
     * Written by setForeground and read by getForeground.
     */
    public ColorDrawable outline;
    public float letterSpacing;
    public int highlightColor;
    public Typeface fallbackTypeface;
    public ColorDrawable selectedBackground;

    // The drawable setters and getters are paired by method name; each pair stores its value in another field.

    public static float setShadowRadius(TextStyle textStyle, float value) {
        textStyle.shadowRadius = value;
        return value;
    }

    public static int setShadowColor(TextStyle textStyle, int value) {
        textStyle.shadowColor = value;
        return value;
    }

    public static Typeface setItalicTypeface(TextStyle textStyle, Typeface value) {
        textStyle.italicTypeface = value;
        return value;
    }

    /**
     * Builder.outline(d) followed by getOutline() returns d, and getHighlight() is left unchanged.
     */
    public static ColorDrawable setOutline(TextStyle textStyle, ColorDrawable value) {
        textStyle.highlight = value;
        return value;
    }

    public static float setTextSize(TextStyle textStyle, float value) {
        textStyle.textSize = value;
        return value;
    }

    public static int setHighlightColor(TextStyle textStyle, int value) {
        textStyle.highlightColor = value;
        return value;
    }

    public static Typeface setTypeface(TextStyle textStyle, Typeface value) {
        textStyle.typeface = value;
        return value;
    }

    /**
     * Builder.foreground(d) ends up in the outline field, and getForeground() reads it from there.
     */
    public static ColorDrawable setForeground(TextStyle textStyle, ColorDrawable value) {
        textStyle.outline = value;
        return value;
    }

    public static float setStrokeWidth(TextStyle textStyle, float value) {
        textStyle.strokeWidth = value;
        return value;
    }

    public static int setTextColor(TextStyle textStyle, int value) {
        textStyle.textColor = value;
        return value;
    }

    public static Typeface setBoldTypeface(TextStyle textStyle, Typeface value) {
        textStyle.boldTypeface = value;
        return value;
    }

    public static ColorDrawable setSelectedBackground(TextStyle textStyle, ColorDrawable value) {
        textStyle.selectedBackground = value;
        return value;
    }

    /**
     * Builder.background(d) ends up in the foreground field, and getBackground() reads it from
     * there.
     */
    public static ColorDrawable setBackground(TextStyle textStyle, ColorDrawable value) {
        textStyle.foreground = value;
        return value;
    }

    public static float setLetterSpacing(TextStyle textStyle, float value) {
        textStyle.letterSpacing = value;
        return value;
    }

    public static int setStrokeColor(TextStyle textStyle, int value) {
        textStyle.strokeColor = value;
        return value;
    }

    public static Typeface setFallbackTypeface(TextStyle textStyle, Typeface value) {
        textStyle.fallbackTypeface = value;
        return value;
    }

    /**
     * Builder.highlight(d) ends up in the background field, and getHighlight() reads it from
     * there.
     */
    public static ColorDrawable setHighlight(TextStyle textStyle, ColorDrawable value) {
        textStyle.background = value;
        return value;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public ColorDrawable getForeground() {
        return outline;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public ColorDrawable getBackground() {
        return foreground;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public Typeface getItalicTypeface() {
        return italicTypeface;
    }

    public ColorDrawable getHighlight() {
        return background;
    }

    public ColorDrawable getOutline() {
        return highlight;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public Typeface getFallbackTypeface() {
        return fallbackTypeface;
    }

    public ColorDrawable getSelectedBackground() {
        return selectedBackground;
    }

    /**
     * Every method changes the same style object and returns the builder for chaining. build()
     * returns that object without copying, so later builder calls, or a second build(), change a
     * TextStyle already handed out.
     */
    public static class Builder {
        /**
         * Fields start at Java defaults (0, 0f and null) until set, so unset typefaces and
         * drawables come back as null.
         */
        public TextStyle style = new TextStyle();
        public Builder textSize(float value) {
            setTextSize(style, value); return this;
        }
        public Builder textColor(int value) {
            setTextColor(style, value); return this;
        }
        public Builder typeface(Typeface value) {
            setTypeface(style, value); return this;
        }
        public Builder boldTypeface(Typeface value) {
            setBoldTypeface(style, value); return this;
        }
        public Builder italicTypeface(Typeface value) {
            setItalicTypeface(style, value); return this;
        }
        public Builder fallbackTypeface(Typeface value) {
            setFallbackTypeface(style, value); return this;
        }
        public Builder letterSpacing(float value) {
            setLetterSpacing(style, value); return this;
        }
        public Builder highlightColor(int value) {
            setHighlightColor(style, value); return this;
        }
        public Builder background(ColorDrawable value) {
            setBackground(style, value); return this;
        }
        public Builder foreground(ColorDrawable value) {
            setForeground(style, value); return this;
        }
        public Builder selectedBackground(ColorDrawable value) {
            setSelectedBackground(style, value); return this;
        }
        public Builder strokeWidth(float width) {
            setStrokeWidth(style, width); return this;
        }
        public Builder strokeColor(int value) {
            setStrokeColor(style, value); return this;
        }
        public Builder shadowRadius(float value) {
            setShadowRadius(style, value); return this;
        }
        public Builder shadowColor(int value) {
            setShadowColor(style, value); return this;
        }
        public Builder highlight(ColorDrawable value) {
            setHighlight(style, value); return this;
        }
        public Builder outline(ColorDrawable value) {
            setOutline(style, value); return this;
        }
        /**
         * Repeated calls return the same instance.
         */
        public TextStyle build() {
            return style;
        }
    }
}
