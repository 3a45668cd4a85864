package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Takes the first frame of a local video as its cover: the frame is saved as a JPEG in the app's
 * cache on a background thread, and its path is handed to the callback on the main thread. When
 * no frame can be read the callback is not called.
 */
class VideoCoverExtractor private constructor() {

    private var videoPath: String? = null

    fun setVideoPath(path: String?): VideoCoverExtractor {
        videoPath = path
        return this
    }

    fun extract(callback: (String?) -> Unit) {
        val path = videoPath
        Thread {
            val cover = VideoCoverProcessor.saveFrame(path, 0)
            if (cover != null) mainHandler.post { callback(cover) }
        }.start()
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val instance = VideoCoverExtractor()

        @JvmStatic
        fun getInstance(): VideoCoverExtractor = instance
    }
}
