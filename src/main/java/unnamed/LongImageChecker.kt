/*
 * Decides whether an image behind a content Uri is at least three times taller than it is wide by
 * reading only its bounds. It returns false if the stream cannot be opened or anything throws.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.InputStream

object LongImageChecker {
    fun isLongImage(context: Context, uri: Uri): Boolean {
        return try {
            val inputStream: InputStream = context.contentResolver.openInputStream(uri) ?: return false

            val options = BitmapFactory.Options().apply {
                // Decoding with inJustDecodeBounds fills outWidth and outHeight without allocating
                // pixels.
                inJustDecodeBounds = true
            }

            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            val width = options.outWidth
            val height = options.outHeight

            // For example, 400 by 1200 passes and 400 by 1199 fails; the width > 0 check rejects
            // streams whose bounds were not read.
            return width > 0 && width * 3 <= height

        } catch (e: Exception) {
            false
        }
    }
}
