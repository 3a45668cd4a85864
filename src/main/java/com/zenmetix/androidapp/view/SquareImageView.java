package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The type Square image view.
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * Instantiates a new Square image view.
     *
     * @param context the context
     */
    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Square image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Square image view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions take the width value, so the height always follows the width and the
        // view stays square. This replaces whatever super.onMeasure stored, which still runs
        // first.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
