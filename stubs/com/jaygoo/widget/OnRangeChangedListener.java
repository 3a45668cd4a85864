// Stand-in for RangeSeekBar by Jay-Goo (com.jaygoo.widget.OnRangeChangedListener): hears value changes and
// touch tracking of a RangeSeekBar.
package com.jaygoo.widget;

/**
 * Listener of a {@link RangeSeekBar}: value changes (from the user or from code) and the start and
 * end of a drag of one thumb.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
