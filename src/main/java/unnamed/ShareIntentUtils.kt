package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Hands a picture to the system share sheet: the bitmap is written to the cache folder and shared
 * through the app's file provider.
 */
object ShareIntentUtils {

    @JvmStatic
    fun shareBitmap(activity: Activity, bitmap: Bitmap) {
        val dir = File(activity.cacheDir, "share")
        dir.mkdirs()
        val file = File(dir, "share_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
