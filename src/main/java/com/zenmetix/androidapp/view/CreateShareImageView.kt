package com.zenmetix.androidapp.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CreateShareImageView : AppCompatImageView {
    constructor(context: Context?) : super(context!!)

    /**
     * The super measurement is replaced, and height becomes seven eighths of the width spec size:
     * 800 gives 700.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (MeasureSpec.getSize(widthMeasureSpec) * 7f / 8).toInt())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)
}
