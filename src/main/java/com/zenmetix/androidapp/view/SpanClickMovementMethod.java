/*
 * Movement method, shared as one lazily created instance, that maps a touch on a TextView to a
 * character offset and fires the first ClickableSpan at that offset when the finger lifts.
 */
package com.zenmetix.androidapp.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The type Span click movement method.
 */
public class SpanClickMovementMethod extends BaseMovementMethod {
    private static SpanClickMovementMethod instance;

    private SpanClickMovementMethod() {
        super();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            synchronized (SpanClickMovementMethod.class) {
                if (instance == null) {
                    instance = new SpanClickMovementMethod();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are mapped. The span fires on up alone, and a down over a span does
        // nothing beyond being consumed.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates become layout coordinates by removing padding and adding scroll: a
            // touch at x=50 with 10 px total left padding and no scroll lands at x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
            }
        }
        // Every event is reported as handled, whether or not a span was hit.
        return true;
    }
}
