/*
 * Measures a collapsing toolbar and, when it fits system windows, was measured with unspecified
 * height and a top inset exists, measures again at an exact height reduced by that inset. The
 * second pass happens only if some child also fits system windows. The inset comes from the parent
 * class's private lastInsets field through reflection.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.CollapsingToolbarLayout

class CustomCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    private fun getTopSystemInset(): Int {
        // getDeclaredField throws NoSuchFieldException if the parent class has no such field; no
        // stored insets yields 0, which skips the second pass.
        val field =
            CollapsingToolbarLayout::class.java.getDeclaredField("lastInsets")
        field.isAccessible = true
        return (field.get(this) as? WindowInsetsCompat)?.systemWindowInsetTop ?: 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (ViewCompat.getFitsSystemWindows(this)) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val topInset = getTopSystemInset()

            if (mode == MeasureSpec.UNSPECIFIED && topInset > 0) {
                // re-measure without the top inset only if a child passes the same check as this layout
                if ((0 until childCount).map { getChildAt(it) }.any { ViewCompat.getFitsSystemWindows(it) }) {
                    // Measured height 300 with an inset of 24 gives an exact height of 276.
                    super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(measuredHeight - topInset, MeasureSpec.EXACTLY)
                    )
                }
            }
        }
    }
}
