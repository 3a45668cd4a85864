package com.zenmetix.androidapp.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.zenmetix.androidapp.R;

/**
 * The type Tag clickable span.
 */
public class TagClickableSpan extends ClickableSpan {
    private String tag;
    private SpanStyle style;

    /**
     * Visual settings for one tag span. Padding and margin are only stored here and exposed
     * through the getters.
     */
    public static class SpanStyle {
        private int padding;
        private int margin;
        private int color = ColorUtils.getColor(R.color.tag_span_text);
        private boolean bold = false; // default FakeBold is false;

        public SpanStyle(int padding, int margin, int colorId) {
            this.padding = padding;
            this.margin = margin;
            this.color = ColorUtils.getColor(colorId);
        }

        public SpanStyle(int padding, int margin, int colorId, boolean hasBold) {
            this.padding = padding;
            this.margin = margin;
            this.color = ColorUtils.getColor(colorId);
            this.bold = hasBold;
        }

        /**
         * Gets total spacing.
         *
         * @return the total spacing
         */
        public int getTotalSpacing() {
            // The sum of both spacings: a padding of 4 and a margin of 6 give 10.
            return padding + margin;
        }

        /**
         * Gets color.
         *
         * @return the color
         */
        public int getColor() {
            return color;
        }

        /**
         * Is bold boolean.
         *
         * @return the boolean
         */
        public boolean isBold() {
            return bold;
        }

        /**
         * Gets padding.
         *
         * @return the padding
         */
        public int getPadding() {
            return padding;
        }
    }


    /**
     * Instantiates a new Tag clickable span.
     *
     * @param s the s
     */
    public TagClickableSpan(String s) {
        tag = s;
    }

    /**
     * Instantiates a new Tag clickable span.
     *
     * @param s     the s
     * @param style the style
     */
    public TagClickableSpan(String s, SpanStyle style) {
        tag = s;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // A click only records this span's tag on the widget, where getTag() returns it
        // afterwards.
        v.setTag(tag);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color and underline are not applied. Bold is
        // only ever switched on, never off.
        if (style != null) {
            ds.setColor(style.getColor());
            if (style.isBold()) {
                ds.setFakeBoldText(true);
            }
        } else {
            ds.setColor(ColorUtils.getColor(R.color.tag_span_pressed_text));
        }
    }
}
