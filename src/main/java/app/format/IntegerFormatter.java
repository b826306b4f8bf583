package app.format;

import com.tellenex.photolyricalvideo.sbitlyrics.Circularprogressindicator.CircularProgressIndicator;

/**
 * Number Formatter that returns the integer value of the percentage of the progress bar.
 */
public final class IntegerFormatter implements CircularProgressIndicator.NumberFormatter {

    /**
     * Returns the formatted string for an integer percentage.
     */
    @Override
    public String format(double percentage) {
        // The cast drops the fraction toward zero, so 99.9 shows as 99 and -0.7 as 0.
        int progress = (int) percentage;
        return "" + progress;
    }
}
