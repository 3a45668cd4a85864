// Stand-in for SimpleRatingBar (com.willy.ratingbar.ScaleRatingBar): a star rating view; the stars, touch
// input and setRating/getRating come from android.widget.RatingBar.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A five-star rating bar that shows a rating and lets the user set one by touch.
 */
public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyle);
    }
}
