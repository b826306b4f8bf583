package com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.RatingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A rating bar of six whole stars, so a rating is always one of 0 to 6.
 */
public class EmojiRatingBar extends RatingBar {

    private static final int STARS = 6;

    public EmojiRatingBar(Context context) {
        super(context);
        setup();
    }

    public EmojiRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // The max is set to match the stars first, so each star is worth exactly one step.
        setNumStars(STARS);
        setMax(STARS);
        setStepSize(1f);
    }
}
