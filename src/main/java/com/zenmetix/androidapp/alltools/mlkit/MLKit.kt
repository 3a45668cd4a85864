/*
 * Drives a back-camera CameraX preview and runs ML Kit barcode scanning and Chinese text
 * recognition on still images. These images come either from a URI or from a photo just taken.
 * Construction registers the object as a lifecycle observer and starts camera setup. The camera
 * provider then binds the preview and capture use cases asynchronously on the main thread, and
 * only after that does cameraControl exist. takePicture saves a JPEG, passes its URI to
 * scanImageUri, which scales the bitmap to the preview width, and scanBitmap chains barcode
 * scanning, text recognition, feedback and the listener.
 */
package com.zenmetix.androidapp.alltools.mlkit

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.BitmapUtils
import unnamed.Feedback

class MLKit(
    private val activity: AppCompatActivity,
    private val previewView: PreviewView,
    private val graphicOverlay: GraphicOverlay,
) : DefaultLifecycleObserver {
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var imageCapture: ImageCapture
    private var feedback: Feedback? = null
    private var showText = true
    private var showBarcodes = true
    /**
     * Mirrors the torch state locally, because it is only flipped after enableTorch is requested.
     */
    private var torchOn: Boolean = false
    /**
     * Assigned only in bindUseCases, so toggleTorch must not run before the provider future has
     * completed and the use cases are bound.
     */
    private lateinit var cameraControl: CameraControl
    private val recognizerOptions: TextRecognizerOptionsInterface =
        ChineseTextRecognizerOptions.Builder().build()
    /**
     * When null, scanBitmap falls back to the default barcode client.
     */
    var scannerOptions: BarcodeScannerOptions? = null

    /**
     * Receives the results only after both detectors succeed; while null, those results are
     * dropped.
     */
    private var listener:
            (
            (
            barcodes: List<Barcode>,
            text: Text,
            overlay: GraphicOverlay,
            inputImage: InputImage) -> Unit
            )? = null

    init {
        // Registered first so that onDestroy later reaches this object and shuts the executor
        // down.
        activity.lifecycle.addObserver(this)
        initialize()
    }

    private fun initCamera() {
        // Built before the provider future resolves because bindUseCases passes this instance to
        // bindToLifecycle.
        imageCapture = ImageCapture.Builder().build()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
        // Runs on the main executor, where CameraX expects bindToLifecycle to be called.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            cameraProvider?.let {
                bindUseCases(it)
            }
        }, ContextCompat.getMainExecutor(activity))

        // Created synchronously so that takePicture and onDestroy find it initialized even before
        // binding finishes.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    private fun bindUseCases(cameraProvider: ProcessCameraProvider) {
        val preview =
            Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        // Tying the camera to the activity lifecycle opens and closes it along with the activity.
        val camera =
            cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture)
        cameraControl = camera.cameraControl
    }

    private fun scanBitmap(bitmap: Bitmap, overlay: GraphicOverlay) {
        // Rotation 0 treats the bitmap as already upright.
        val inputImage = InputImage.fromBitmap(bitmap, 0)

        val scanner = if (scannerOptions != null) {
            BarcodeScanning.getClient(scannerOptions!!)
        } else {
            BarcodeScanning.getClient()
        }

        val recognizer: TextRecognizer = TextRecognition.getClient(recognizerOptions)

        // Text recognition starts only once barcode scanning succeeds, so the two detectors run
        // one after the other.
        scanner.process(inputImage).addOnSuccessListener { barcodes ->
            val result = recognizer.process(inputImage)
            // Closes the recognizer when its own task ends, whether it succeeded or failed.
            result.addOnCompleteListener { recognizer.close() }
            result.addOnSuccessListener { text: Text ->
                if (barcodes.isEmpty() && text.text.isNotEmpty()) {
                    updateFeedback()
                }
                if (barcodes.isNotEmpty()) {
                    updateFeedback()
                }
                listener?.invoke(barcodes, text, overlay, inputImage)
            }
        }.addOnCompleteListener { task ->
            scanner.close()
            // A failed barcode scan means the recognizer never ran, so it is closed here instead.
            if (!task.isSuccessful) recognizer.close()
        }
    }

    private fun updateFeedback() {
        feedback?.update(showBarcodes, showText)
    }

    private fun hasFlashlight(): Boolean {
        return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    fun initialize() {
        // Keep the screen on.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Repeated calls reuse the Feedback, but initCamera still runs again each time.
        if (feedback == null) {
            feedback = Feedback(activity)
        }
        initCamera()
    }

    /**
     * Also reached from the capture executor through onImageSaved.
     */
    @Synchronized
    fun scanImageUri(uri: Uri?) {
        if (uri == null) return
        try {
            // An undecodable URI returns silently, leaving the overlay untouched.
            val bitmap = BitmapUtils.getBitmap(activity.contentResolver, uri) ?: return
            previewView.run {
                graphicOverlay.clear()
                // Scales to the preview width, e.g. a 3000x4000 bitmap in a 1080-wide view gives a
                // ratio of about 2.78, so the result is 1080x1440.
                val ratio = bitmap.width.toFloat() / width
                val resizeWidth = Math.round(bitmap.width.toFloat() / ratio)
                val resizeHeight = Math.round(bitmap.height.toFloat() / ratio)
                val resizeBitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true)
                graphicOverlay.setDisplayStillImage(true)

                scanBitmap(resizeBitmap, graphicOverlay)
            }
        } catch (IO: IOException) {
            IO.printStackTrace()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cameraExecutor.shutdown()
    }

    fun setListener(
        listener: (
            barcodes: List<Barcode>,
            text: Text,
            overlay: GraphicOverlay,
            inputImage: InputImage) -> Unit
    ) {
        this.listener = listener
    }

    fun setDisplayFlags(showBarcodes: Boolean, showText: Boolean) {
        // These flags are read only when updateFeedback fires.
        this@MLKit.showBarcodes = showBarcodes
        this@MLKit.showText = showText
    }

    fun toggleTorch() {
        // Devices without a flash ignore the toggle.
        if (hasFlashlight()) {
            cameraControl.enableTorch(!torchOn)
            torchOn = !torchOn
        }
    }

    fun takePicture() {
        // getExternalFilesDir can return null when storage is unavailable, and then no picture is
        // taken.
        val outputDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        val file = outputDir?.let {
            // The file name is the current time in milliseconds.
            File(it, "${System.currentTimeMillis()}.jpg")
        }

        if (file != null) {
            val outputOptions =
                ImageCapture.OutputFileOptions
                    .Builder(file)
                    .build()

            imageCapture.takePicture(
                outputOptions,
                cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exception: ImageCaptureException) {

                    }

                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        // Runs on cameraExecutor, and a null URI is ignored by scanImageUri.
                        val uri = outputFileResults.savedUri
                        scanImageUri(uri)
                    }
                }
            )
        }
    }
}
