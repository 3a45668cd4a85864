package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenmetix.androidapp.R;

/**
 * A tappable piece of text, such as an @mention, a #tag, a user name or a link label. A tap stores
 * the text as the widget's tag, where the widget's own click listener reads it. The text is drawn
 * without underline, in the colour and weight of its SpanRange or in the link colour.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final String text;
    private final SpanRange range;

    public ClickableLinkSpan(String text) {
        this(text, null);
    }

    public ClickableLinkSpan(String text, SpanRange range) {
        this.text = text;
        this.range = range;
    }

    @Override
    public void onClick(View widget) {
        widget.setTag(text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ColorUtils.getColor(range != null ? range.getColorRes() : R.color.color_text_special));
        ds.setFakeBoldText(range != null && range.isBold());
        ds.setUnderlineText(false);
    }

    /**
     * A stretch of text given by its start and length, drawn in a colour resource, bold if asked.
     */
    public static class SpanRange {
        private final int start;
        private final int length;
        private final int colorRes;
        private final boolean bold;

        public SpanRange(int start, int length, int colorRes) {
            this(start, length, colorRes, false);
        }

        public SpanRange(int start, int length, int colorRes, boolean bold) {
            this.start = start;
            this.length = length;
            this.colorRes = colorRes;
            this.bold = bold;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return start + length;
        }

        public int getColorRes() {
            return colorRes;
        }

        public boolean isBold() {
            return bold;
        }
    }
}
