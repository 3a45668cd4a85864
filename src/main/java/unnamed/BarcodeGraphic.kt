package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.google.mlkit.vision.barcode.common.Barcode
import com.zenmetix.androidapp.alltools.mlkit.GraphicOverlay

/**
 * Outlines a found barcode on the scan overlay and writes its value; a tap inside the outline
 * runs the click action.
 */
class BarcodeGraphic(private val overlay: GraphicOverlay, private val barcode: Barcode) :
    GraphicOverlay.Graphic(overlay) {

    private val boxPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private val textPaint = Paint().apply {
        textSize = 40f
        color = Color.WHITE
    }
    private var height = 0
    private var clickListener: (() -> Unit)? = null
    private val shownBox = RectF()

    init {
        invalidateOverlay()
    }

    fun setColor(color: Int) {
        boxPaint.color = color
        textPaint.color = color
        invalidateOverlay()
    }

    /**
     * True when the barcode lies on a still image drawn at its own size: its place on the overlay
     * then depends on the image height (see setHeight).
     */
    fun isLarge(): Boolean = isStillImage()

    /** Height of the still image the barcode was found in. */
    fun setHeight(height: Int) {
        this.height = height
        invalidateOverlay()
    }

    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    override fun draw(canvas: Canvas) {
        if (!placeBox()) return
        canvas.drawRect(shownBox, boxPaint)
        barcode.rawValue?.let { canvas.drawText(it, shownBox.left, shownBox.top - 8f, textPaint) }
    }

    override fun handleTouch(event: MotionEvent): Boolean {
        // The overlay sees no further events of a touch it did not take, so the press counts.
        if (event.action != MotionEvent.ACTION_DOWN || !placeBox() || !shownBox.contains(event.x, event.y)) return false
        try {
            clickListener?.invoke()
        } catch (e: StopProcessingException) {
            // The action declined this barcode.
        }
        return true
    }

    /** Puts the barcode's place on the overlay into shownBox; false when the barcode has none. */
    private fun placeBox(): Boolean {
        val box = barcode.boundingBox ?: return false
        mapBox(this, box, isLarge(), overlay.height, height, shownBox)
        return true
    }
}

/**
 * Places an image rectangle on the overlay: on a still image drawn at its own size and centred
 * vertically (as BitmapGraphic draws it), else through the overlay's image-to-view mapping. The
 * result is at least 48 pixels high and wide so that flat (one-dimensional) codes can be tapped.
 */
internal fun mapBox(
    graphic: GraphicOverlay.Graphic,
    box: Rect,
    stillImage: Boolean,
    overlayHeight: Int,
    imageHeight: Int,
    out: RectF
) {
    if (stillImage) {
        val top = (overlayHeight - imageHeight) / 2f
        out.set(box.left.toFloat(), box.top + top, box.right.toFloat(), box.bottom + top)
    } else {
        val x0 = graphic.translateX(box.left.toFloat())
        val x1 = graphic.translateX(box.right.toFloat())
        out.set(minOf(x0, x1), graphic.translateY(box.top.toFloat()), maxOf(x0, x1), graphic.translateY(box.bottom.toFloat()))
    }
    if (out.height() < 48f) out.inset(0f, (out.height() - 48f) / 2f)
    if (out.width() < 48f) out.inset((out.width() - 48f) / 2f, 0f)
}
