package app.format;

import androidx.annotation.NonNull;

import com.tellenex.photolyricalvideo.sbitlyrics.Circularprogressindicator.CircularProgressIndicator;

/**
 * Forms a string based on a given pattern.
 */
public final class PatternFormatter implements CircularProgressIndicator.NumberFormatter {

    public String pattern;

    public PatternFormatter(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Returns the formatted string for a specified percentage.
     *
     * @param percentage the percentage to format.
     * @return the formatted string.
     */
    @NonNull
    @Override
    public String format(double percentage) {
        // The pattern receives one double, so it needs a floating conversion: "%.1f%%" turns 42.37
        // into "42.4%", while %d throws.
        return String.format(pattern, percentage);
    }
}
