/*
 * The letters are spread over equal-height cells, and touches use the same cell maths to find the
 * letter under the finger. touchedIndex holds the last cell reported, so a drag reports only when
 * the cell changes. Lifting or cancelling clears it and hides the host's bubble. IndexLayout sets
 * itself as the host through setHost.
 */
package com.zenmetix.androidapp.view.indexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of index letters. Touching or dragging over it reports the letter under the finger
 * to the listener each time it changes, and to the hosting {@link IndexLayout} for its bubble.
 */
public class IndexBar extends View {

    /** Told the index name under the finger. */
    public interface IndexChangeListener {
        void onIndexChange(String indexName);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexs = new ArrayList<>();
    private IndexChangeListener listener;
    private IndexLayout host;
    /**
     * -1 means no finger is down; it is reset on lift so the next touch reports even the same
     * letter again.
     */
    private int touchedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 scaled pixels, so the size follows the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    void setHost(IndexLayout host) {
        this.host = host;
    }

    public void setIndexsList(List<String> indexs) {
        // Null becomes an empty list; a given list is kept as it is, not copied.
        this.indexs = indexs != null ? indexs : new ArrayList<>();
        requestLayout();
        invalidate();
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexs.isEmpty()) {
            return;
        }
        // For example, a height of 520 with 26 letters gives 20-pixel cells.
        float cellHeight = (float) getHeight() / indexs.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this centres the text in its cell: cell 20, ascent -10 and
        // descent 3 put the baseline (20 + 10 - 3) / 2 = 13.5 below the cell top.
        float baselineOffset = (cellHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < indexs.size(); i++) {
            canvas.drawText(indexs.get(i), getWidth() / 2f, i * cellHeight + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no letters lets the touch go to views below.
        if (indexs.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, y 250 on a 520-high bar with 26 letters gives 12.5, cut to 12. A
                // drag above or below the bar is clamped to the first or last letter.
                int index = (int) (event.getY() / getHeight() * indexs.size());
                index = Math.max(0, Math.min(indexs.size() - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    String name = indexs.get(index);
                    if (host != null) {
                        host.showIndex(name);
                    }
                    if (listener != null) {
                        listener.onIndexChange(name);
                    }
                }
                // Claiming ACTION_DOWN keeps the MOVE, UP and CANCEL events of the gesture coming
                // here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (host != null) {
                    host.hideIndex();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
