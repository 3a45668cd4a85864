package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.ScrollView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.zenmetix.androidapp.ZenmeTixApp
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures of the share image screen: the QR code of a link, a view or the whole content of a
 * scroll view drawn into a bitmap, and a bitmap written to a JPEG file in the app's pictures folder.
 */
object ShareImageUtils {

    private const val QR_SIZE = 400

    /** The QR code of the link, black on white, or null without a link. */
    @JvmStatic
    fun createQrBitmap(content: String?): Bitmap? {
        if (content.isNullOrEmpty()) return null
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** The view as it is laid out, drawn on white. */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /** The whole content of the scroll view, also the part scrolled out of sight. */
    @JvmStatic
    fun captureScrollView(scrollView: ScrollView): Bitmap {
        var height = 0
        for (i in 0 until scrollView.childCount) {
            height += scrollView.getChildAt(i).height
        }
        val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        scrollView.draw(canvas)
        return bitmap
    }

    /** Writes the bitmap to "<name>.jpg" in the app's pictures folder and returns the file. */
    @JvmStatic
    fun saveBitmapFile(bitmap: Bitmap, name: String): File {
        val app = ZenmeTixApp.getInstance()
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(app.filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, name.replace('/', '_') + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }
}
