/*
 * Opens an ExifInterface for a file path, throwing NullPointerException for a null path before the
 * ExifInterface constructor ever sees it.
 */
package unnamed

import androidx.exifinterface.media.ExifInterface
import java.io.IOException

object ExifHelper {
    private val TAG: String = ExifHelper::class.java.simpleName

    @Throws(IOException::class)
    fun openExif(filename: String?): ExifInterface {
        if (filename == null) {
            throw NullPointerException("filename should not be null")
        }
        return ExifInterface(filename)
    }
}
