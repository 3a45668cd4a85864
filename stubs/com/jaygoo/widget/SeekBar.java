// Stand-in for RangeSeekBar by Jay-Goo (com.jaygoo.widget.SeekBar): one thumb of a RangeSeekBar, with its
// value and the text shown above it.
package com.jaygoo.widget;

import java.text.DecimalFormat;

/**
 * One thumb of a {@link RangeSeekBar}. It holds the thumb's value and the indicator text drawn
 * above it: the text set with {@link #setIndicatorText}, or else the value in the bar's decimal
 * format, put through the string format when one is set.
 */
public class SeekBar {

    private final RangeSeekBar owner;
    float value;
    private String indicatorText;
    private String stringFormat;
    DecimalFormat decimalFormat;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    /** Sets the text above this thumb; null shows the value again. */
    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }

    /** Sets a {@link String#format} pattern, e.g. "$%s", that the indicator text goes through. */
    public void setIndicatorTextStringFormat(String format) {
        stringFormat = format;
        owner.invalidate();
    }

    /** Returns this thumb's value, within the bar's range. */
    public float getProgress() {
        return value;
    }

    String getShownText() {
        String text = indicatorText;
        if (text == null) {
            text = decimalFormat != null ? decimalFormat.format(value) : String.valueOf(value);
        }
        if (stringFormat != null) {
            text = String.format(stringFormat, text);
        }
        return text;
    }
}
