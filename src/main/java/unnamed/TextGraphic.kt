package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.google.mlkit.vision.text.Text
import com.zenmetix.androidapp.alltools.mlkit.GraphicOverlay

/**
 * Outlines the blocks of recognised text on the scan overlay; a tap inside a block hands its
 * text to the listener.
 */
class TextGraphic(private val overlay: GraphicOverlay, private val text: Text) : GraphicOverlay.Graphic(overlay) {

    private val boxPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private var textHeight = 0
    private var listener: ((String) -> Unit)? = null

    init {
        invalidateOverlay()
    }

    /**
     * True when the text lies on a still image drawn at its own size: its place on the overlay
     * then depends on the image height (see setTextHeight).
     */
    fun isLarge(): Boolean = isStillImage()

    /** Height of the still image the text was found in. */
    fun setTextHeight(height: Int) {
        textHeight = height
        invalidateOverlay()
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun draw(canvas: Canvas) {
        for ((shown, _) in placeBlocks()) {
            canvas.drawRect(shown, boxPaint)
        }
    }

    override fun handleTouch(event: MotionEvent): Boolean {
        // The overlay sees no further events of a touch it did not take, so the press counts.
        if (event.action != MotionEvent.ACTION_DOWN) return false
        val hit = placeBlocks().firstOrNull { it.first.contains(event.x, event.y) } ?: return false
        listener?.invoke(hit.second)
        return true
    }

    /** Each text block's place on the overlay with its text; blocks without a place are left out. */
    private fun placeBlocks(): List<Pair<RectF, String>> = text.textBlocks.mapNotNull { block ->
        block.boundingBox?.let { box ->
            RectF().also { mapBox(this, box, isLarge(), overlay.height, textHeight, it) } to block.text
        }
    }
}
