package unnamed

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream

/**
 * Works on the video of the cover screen: extracts a strip of thumbnails spread evenly over the
 * video, and saves the frame at the chosen cover time as a JPEG in the app's cache. Decoding runs
 * on a background thread; results arrive on the main thread.
 */
class VideoCoverProcessor private constructor() {

    private var videoInfo: VideoInfo? = null
    private var coverTime: Long = 0

    fun setVideoInfo(info: VideoInfo): VideoCoverProcessor {
        videoInfo = info
        return this
    }

    /**
     * Starts over with this video: the cover time goes back to the first frame.
     */
    fun prepare(info: VideoInfo): VideoCoverProcessor {
        videoInfo = info
        coverTime = 0
        return this
    }

    fun setCoverTime(timeMs: Long): VideoCoverProcessor {
        coverTime = timeMs
        return this
    }

    fun extractFrames(callback: CoverFrameCallback) {
        val info = videoInfo ?: return
        callback.onStart()
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(info.path)
                for (i in 0 until THUMBNAIL_COUNT) {
                    val offset = info.duration * i / THUMBNAIL_COUNT
                    val frame = retriever.getFrameAtTime(offset * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                    val thumb = Bitmap.createScaledBitmap(frame, THUMBNAIL_SIZE, THUMBNAIL_SIZE * frame.height / maxOf(1, frame.width), true)
                    mainHandler.post { callback.onFrameExtracted(i, offset, thumb) }
                }
            } catch (e: RuntimeException) {
                Logger.error("video frames: " + e.message)
            } finally {
                retriever.release()
            }
        }.start()
    }

    /**
     * Saves the frame at the cover time; the callback gets the JPEG's path, and is not called when
     * no frame can be read.
     */
    fun saveCover(callback: (String) -> Unit) {
        val path = videoInfo?.path
        val time = coverTime
        Thread {
            val cover = saveFrame(path, time)
            if (cover != null) mainHandler.post { callback(cover) }
        }.start()
    }

    companion object {
        private const val THUMBNAIL_COUNT = 10
        private const val THUMBNAIL_SIZE = 120
        private val mainHandler = Handler(Looper.getMainLooper())
        private val instance = VideoCoverProcessor()

        @JvmStatic
        fun getInstance(): VideoCoverProcessor = instance

        /**
         * Writes the frame of the video at timeMs as a JPEG in the cache; null when the video or
         * the frame can't be read.
         */
        @JvmStatic
        fun saveFrame(videoPath: String?, timeMs: Long): String? {
            if (videoPath.isNullOrEmpty()) return null
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(videoPath)
                val frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
                val file = File(Utils.getApp().cacheDir, "cover_" + Math.abs(videoPath.hashCode()) + "_" + timeMs + ".jpg")
                FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file.absolutePath
            } catch (e: Exception) {
                Logger.error("video cover: " + e.message)
                null
            } finally {
                retriever.release()
            }
        }
    }
}
