package com.zenmetix.androidapp.view.picturetag

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmetix.androidapp.view.looksview.TagVo
import kotlin.math.abs

/**
 * Frame that holds a photo (or video) page and draws its tags over it. Each tag is a small label
 * (its icon and text) whose dot sits at the tag's place on the photo, given as fractions of the
 * photo (scaleX, scaleY); position 1 puts the label left of the dot, any other value right of it.
 * The photo is taken to be centred in the frame with the given width/height ratio. In edit mode a
 * tag can be dragged to a new place and a tap flips its side; otherwise a tap is passed to the tag
 * click listener. A tag ArrayList handed in is kept, so tags added later join it; any other list
 * is copied.
 */
class PictureTagFrameLayout @JvmOverloads constructor(context: Context, private val isEdit: Boolean = false) :
    FrameLayout(context) {

    private var tags: MutableList<TagVo> = ArrayList()
    private var ratio = 0f
    private val tagViews = LinkedHashMap<TagVo, TextView>()
    private var tagClickListener: ((TagVo) -> Unit)? = null
    private var tagsShown = true

    fun setTags(tagVos: List<TagVo>?, imageRatio: Float) {
        setTagsWithRatio(tagVos ?: ArrayList(), imageRatio)
    }

    fun setTagsWithRatio(tagVos: List<TagVo>, ratio: Float) {
        this.ratio = ratio
        tags = if (tagVos is ArrayList<TagVo>) tagVos else ArrayList(tagVos)
        for (view in tagViews.values) removeView(view)
        tagViews.clear()
        for (tag in tags) addTagView(tag)
    }

    /**
     * Adds a tag to the photo's tag list and shows it.
     */
    fun addTag(tag: TagVo) {
        if (!tags.contains(tag)) tags.add(tag)
        addTagView(tag)
    }

    fun setTagLayoutClickListener(listener: (TagVo) -> Unit) {
        tagClickListener = listener
    }

    fun hideTags() {
        tagsShown = false
        for (view in tagViews.values) view.visibility = View.GONE
    }

    fun showTags() {
        tagsShown = true
        for (view in tagViews.values) view.visibility = View.VISIBLE
    }

    private fun addTagView(tag: TagVo) {
        if (tagViews.containsKey(tag)) return
        val view = TextView(context)
        view.text = tag.label ?: tag.title ?: ""
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.gravity = Gravity.CENTER_VERTICAL
        val pad = dp(6)
        view.setPadding(pad, pad / 2, pad, pad / 2)
        view.compoundDrawablePadding = pad / 2
        if (tag.type != 0) view.setCompoundDrawablesRelativeWithIntrinsicBounds(tag.type, 0, 0, 0)
        view.background = GradientDrawable().apply {
            setColor(0x99000000.toInt())
            cornerRadius = dp(12).toFloat()
        }
        view.visibility = if (tagsShown) View.VISIBLE else View.GONE
        view.setOnTouchListener(TagTouchListener(tag))
        tagViews[tag] = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** The photo's rectangle in this frame: left, top, width, height. */
    private fun imageRect(): FloatArray {
        val w = width.toFloat()
        val h = height.toFloat()
        if (ratio <= 0f || h <= 0f) return floatArrayOf(0f, 0f, w, h)
        return if (w / h > ratio) {
            val iw = h * ratio
            floatArrayOf((w - iw) / 2, 0f, iw, h)
        } else {
            val ih = w / ratio
            floatArrayOf(0f, (h - ih) / 2, w, ih)
        }
    }

    /**
     * A tag without fractions yet takes them from x and y: values up to 1 are fractions already,
     * larger ones are pixels in this frame.
     */
    private fun settleFractions(tag: TagVo, rect: FloatArray) {
        if (tag.scaleX >= 0f && tag.scaleY >= 0f) return
        if (tag.x <= 1f && tag.y <= 1f) {
            tag.scaleX = tag.x
            tag.scaleY = tag.y
        } else if (rect[2] > 0f && rect[3] > 0f) {
            tag.scaleX = ((tag.x - rect[0]) / rect[2]).coerceIn(0f, 1f)
            tag.scaleY = ((tag.y - rect[1]) / rect[3]).coerceIn(0f, 1f)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val rect = imageRect()
        for ((tag, view) in tagViews) {
            settleFractions(tag, rect)
            val dotX = rect[0] + tag.scaleX.coerceIn(0f, 1f) * rect[2]
            val dotY = rect[1] + tag.scaleY.coerceIn(0f, 1f) * rect[3]
            val w = view.measuredWidth
            val h = view.measuredHeight
            val l = (if (tag.position == 1) dotX - w else dotX).toInt().coerceIn(0, maxOf(0, width - w))
            val t = (dotY - h / 2f).toInt().coerceIn(0, maxOf(0, height - h))
            view.layout(l, t, l + w, t + h)
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * In edit mode drags the tag (its new place is stored as fractions of the photo) and flips its
     * side on a tap; otherwise reports a tap to the click listener.
     */
    private inner class TagTouchListener(private val tag: TagVo) : OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var moved = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                    parent?.requestDisallowInterceptTouchEvent(isEdit)
                }
                MotionEvent.ACTION_MOVE -> if (isEdit) {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (moved || abs(dx) > dp(4) || abs(dy) > dp(4)) {
                        moved = true
                        v.translationX = dx
                        v.translationY = dy
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (isEdit && moved) {
                        val rect = imageRect()
                        if (rect[2] > 0f && rect[3] > 0f) {
                            tag.scaleX = (tag.scaleX + v.translationX / rect[2]).coerceIn(0f, 1f)
                            tag.scaleY = (tag.scaleY + v.translationY / rect[3]).coerceIn(0f, 1f)
                        }
                        v.translationX = 0f
                        v.translationY = 0f
                        requestLayout()
                    } else if (isEdit) {
                        tag.position = if (tag.position == 1) 0 else 1
                        requestLayout()
                    } else {
                        tagClickListener?.invoke(tag)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.translationX = 0f
                    v.translationY = 0f
                }
            }
            return true
        }
    }
}
