/*
 * Builds a FrameLayout that shows an image in its centre with TagView children laid over it at
 * positions taken from each TagVo. The Looks2ImageVo constructor copies the image URL, tag list
 * and size, then builds the children once. The same width and height are passed to the image
 * loader and, when either is nonzero, become this view's measured size. handleTouch tells taps
 * from drags by how far the pointer moved between down and up, and passes taps to
 * tagClickListener.
 */
package com.zenmetix.androidapp.view.looksview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenmetix.androidapp.vo.Looks2ImageVo
import kotlin.math.abs
import unnamed.ImageLoader

class LooksView : FrameLayout {
    private lateinit var context: Context

    private var tagVos: List<TagVo>? = null
    private var imageUrl: String? = null
    var tags: List<TagView>? = null
    var show = false
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    /**
     * Keeps one listener instance that sends each event to handleTouch.
     */
    private val touchListener = OnTouchListener { v, event -> handleTouch(v, event) }
    var edit = false
    private var enabled = true
    private var tagClickListener: OnTagClickListener? = null
    /**
     * Zero in both width and height leaves measuring to FrameLayout, as onMeasure checks.
     */
    private var width = 0
    private var height = 0

    constructor(context: Context?, circleImageViewVo: Looks2ImageVo) : super(context!!) {
        imageUrl = circleImageViewVo.image
        tagVos = circleImageViewVo.tagVos
        this.context = context!!
        edit = false
        width = circleImageViewVo.width
        height = circleImageViewVo.height
        buildLayout()

    }

    /**
     * The image is added before the tags, and FrameLayout draws later children on top, so the tags
     * appear above the picture.
     */
    private fun buildLayout() {
        val imageView = ImageView(context)
        val layoutParamsImageView = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParamsImageView.gravity = Gravity.CENTER
        ImageLoader.load(context, imageView, imageUrl, width, height)

        imageView.layoutParams = layoutParamsImageView
        addView(imageView)

        // Each TagVo x and y sets the TagView position in this layout's pixel coordinates. The tag
        // gets the edit value current at build time, which is false when called from the
        // Looks2ImageVo constructor.
        tagVos?.forEach { tagVo ->
            val param = TagView(context, tagVo).apply {
                this.x = tagVo.x
                this.y = tagVo.y
                setEdit(this@LooksView.edit)
                setCallback(null)
            }

            addView(param)
        }

    }

    /**
     * A touch counts as a tap when the up point lies less than 5 pixels from the down point on
     * both axes. For example, down at (100, 100) and up at (103, 98) gives differences of 3 and 2,
     * so onTagTouched runs. Every branch returns true, so the view keeps receiving each gesture it
     * sees.
     */
    private fun handleTouch(v: View, event: MotionEvent) =
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                true
            }
            MotionEvent.ACTION_MOVE -> true
            MotionEvent.ACTION_UP ->
                if (abs(downX - event.x) < 5 && abs(downY - event.y) < 5) {//点击事件
                    tagClickListener!!.onTagTouched(event)
                    true
                } else {//滑动事件
                    true
                }

            else -> true
        }

    /**
     * super runs first so the children get measured, then, when a size was taken from the image
     * vo, the view's own size is replaced, ignoring the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The override runs when either value is nonzero, so width 0 with height 300 measures as 0
        // by 300.
        if (width != 0 || height != 0) {
            setMeasuredDimension(width, height)
        }
    }

    interface OnTagClickListener {
        fun onTagTouched(event: MotionEvent)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(
        context: Context?, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context!!, attrs, defStyleAttr)
}
