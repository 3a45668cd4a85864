package unnamed

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils

/**
 * Finds the newest picture on the device whose title contains a web page's title (for example a
 * saved screenshot of that page) and hands its file path to the callback on the main thread. When
 * there is none the callback is not called.
 */
class FilePathHelper {

    fun requestFilePath(title: String, callback: (String) -> Unit) {
        Thread {
            val path = findPath(title)
            if (!path.isNullOrEmpty()) Handler(Looper.getMainLooper()).post { callback(path) }
        }.start()
    }

    @Suppress("DEPRECATION")
    private fun findPath(title: String): String? {
        if (title.isBlank()) return null
        return try {
            Utils.getApp().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA),
                MediaStore.Images.Media.TITLE + " LIKE ?",
                arrayOf("%$title%"),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        } catch (e: RuntimeException) {
            null
        }
    }
}
