package unnamed

import android.graphics.Bitmap

/**
 * Receives the thumbnails of a video, on the main thread: onStart before the first, then each
 * frame with its index and its time in milliseconds.
 */
interface CoverFrameCallback {
    fun onStart()

    fun onFrameExtracted(progress: Int, offset: Long, image: Bitmap)
}
