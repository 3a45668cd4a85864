/*
 * Runs a live camera scanner that draws detected barcodes and text as tappable graphics over the
 * preview, then searches products for a chosen or typed code. Camera frames, or one gallery image
 * picked through Matisse, go into the MLKit wrapper, whose listener hands the results to
 * drawDetections. Tapping a barcode, or confirming text in the result dialog, leads to
 * searchProducts. That call opens a detail screen, a list screen or a not-found screen. When the
 * response is flagged as debug, it also uploads the code, the matched pids and, if one exists, the
 * frame bitmap as a multipart request.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.mlkit.BitmapGraphic
import com.zenmetix.androidapp.alltools.mlkit.GraphicOverlay
import com.zenmetix.androidapp.alltools.mlkit.MLKit
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import unnamed.ApiCallback
import unnamed.BarcodeGraphic
import unnamed.CodeInputDialog
import unnamed.FrameMetadata
import unnamed.ImageConverter
import com.zhihu.matisse.Matisse
import unnamed.PermissionHelper
import unnamed.ImageLoaderEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.MimeType
import unnamed.ProductApi
import unnamed.ResponseCallback
import unnamed.ResultDialog
import unnamed.StopProcessingException
import unnamed.TextGraphic
import unnamed.UserApi
import unnamed.click

/**
 * Implements CodeInputDialog.Listener so that the ResultDialog can report a confirmed code back
 * through onCodeEntered.
 */
class LivePreviewActivity : BaseActivity(), CodeInputDialog.Listener {

  /**
   * Created on first use in showResultDialog and reused afterwards, so its text and listener are
   * set again before each show.
   */
  private var dialog: ResultDialog? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_live_preview)
    setupViews()
  }

  private fun setupViews() {
    findViewById<ImageView>(R.id.btn_back).click {
      finish()
    }
    findViewById<ImageView>(R.id.btn_question).click{
      WebViewOfBrowserActivity.launch(this, "https://lumora.example/barcode/help/")
    }

    val previewView: PreviewView = findViewById(R.id.previewView)
    val hintView: TextView = findViewById(R.id.tv_hint)
    // The hint hides itself 1500 ms after the views are set up.
    hintView.postDelayed({
      hintView.visibility = View.GONE
    }, 1500)
    val overlay: GraphicOverlay = findViewById(R.id.graphic_overlay)
    findViewById<ImageView>(R.id.btn_take_photo).click{
      mlKit.takePicture()
    }
    findViewById<ImageView>(R.id.btn_local).click{
      // The picker opens only after read-storage permission has been granted through
      // PermissionHelper.
      PermissionHelper.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE){
        requestImagePicker()
      }
    }
    // mlKit is assigned here, so the take-photo, flash and onActivityResult paths depend on
    // setupViews having run in onCreate.
    mlKit = MLKit(this, previewView, overlay).also {
      it.setDisplayFlags(true, false)
      it.scannerOptions = null
      it.setListener { barcodes, text, overlay, inputImage ->
        drawDetections(barcodes, text, overlay, inputImage)
      }
    }
    findViewById<ImageView>(R.id.btn_flash).click {
      mlKit.toggleTorch()
    }
  }

  private lateinit var mlKit: MLKit

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // MAX_SELECT is the request code passed to forResult in requestImagePicker, so only picker
    // results that end with RESULT_OK reach this branch.
    if(requestCode == MAX_SELECT && resultCode == Activity.RESULT_OK){
      val paths:List<Uri>? = Matisse.obtainResult(data)
      // maxSelectable(1) limits the picker to one image, so only the first Uri is scanned.
      mlKit.scanImageUri(paths?.get(0))
    }
  }

  /**
   * Barcode taps pass the frame bitmap and the barcode format as biType. Codes typed into the
   * dialog pass a null bitmap and an empty type.
   */
  private fun searchProducts(code: String, barBitmap: Bitmap?, biType: String) {
    progressHud.show()
    ProductApi.searchProducts(
      code,
      ResponseCallback(
        object : ApiCallback<ProductListBean> {
          override fun onError(code: Int, msg: String?) {
            progressHud.dismiss()
          }

          override fun onSuccess(data: ProductListBean?) {
            progressHud.dismiss()
            // Collects the matched pids as a comma-separated string for the debug upload.
            val pids = StringBuilder("")
            val products = data?.products
            if (!products.isNullOrEmpty()) {
              //find product(s)
              if (products.size == 1) {
                // A single match goes straight to the product detail screen.
                val bean = products[0]
                ProductDetailActivity.launch(this@LivePreviewActivity, bean, false)
                pids.append(bean.pid)
              } else {
                // Several matches go to SingleFragmentActivity with type 34, the code as title,
                // and the whole list as Gson JSON under "p".
                startActivity(
                  Intent(
                    this@LivePreviewActivity,
                    SingleFragmentActivity::class.java
                  ).putExtra("type", 34)
                    .putExtra("title", code)
                    .putExtra("p", Gson().toJson(products))
                )
                // Every pid is prefixed with a comma, so the leading comma must be dropped
                // afterwards. For example, pids 5 and 9 build ",5,9", which becomes "5,9".
                for (bean in products) {
                  pids.append(",");pids.append(bean.pid)
                }
                pids.deleteCharAt(0)
              }
            } else {
              // No products, or a null body, opens the type 33 screen with only the code as its
              // title.
              startActivity(
                Intent(
                  this@LivePreviewActivity,
                  SingleFragmentActivity::class.java
                ).putExtra("type", 33)
                  .putExtra("title", code)
              )
            }
            // The upload runs only when the response reports isDebug. It is posted to run after
            // this callback returns, and the navigation above has already been started.
            if (data?.isDebug() == true)
              Handler().post {
                // When no bitmap exists, the type is sent as empty, so a typed code never reports
                // a barcode format.
                postBarcodeImage(code, barBitmap, if (barBitmap == null) "" else biType, pids.toString())
              }
          }
        }
      )
    )
  }

  /**
   * Opens a single-image picker that also allows capture through a FileProvider. Its result comes
   * back in onActivityResult under MAX_SELECT.
   */
  private fun requestImagePicker(){
    Matisse.from(this@LivePreviewActivity)
      .choose(MimeType.ofImage(), false)
      .theme(R.style.gallery_theme_light)
      .capture(true)
      .captureStrategy(
        CaptureStrategy(true, "com.zenmetix.androidapp.fileprovider", "Lumora")
      )
      .maxSelectable(1) //设置最大选择图片数目
      .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.image_picker))
      .restrictOrientation(-1)
      .thumbnailScale(0.85f)
      .imageEngine(ImageLoaderEngine())
      .showSingleMediaType(true)
      .forResult(MAX_SELECT)
  }

  /**
   * Fills the multipart form fields. The app's versionName is used, and it stays empty if the
   * package lookup fails.
   */
  private fun postBarcodeImage(code: String, barBitmap: Bitmap?, bType: String,pids: String) {
    var versionName = ""
    val packageManager = packageManager
    try {
      val packageInfo = packageManager.getPackageInfo(packageName, 0)
      versionName = packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }
    val fpb = "multipart/form-data".toMediaType()
    val param = HashMap<String, RequestBody>()
    param["typ"] = bType.toRequestBody(fpb)
    param["code"] = code.toRequestBody(fpb)
    param["pids"] = pids.toRequestBody(fpb)
    param["platform"] = "2".toRequestBody(fpb)
    param["version"] = versionName.toRequestBody(fpb)
    // The image part is null when there is no bitmap or no write permission, so the fields can be
    // sent without an image.
    UserApi.postMultipart(buildImagePart(barBitmap), param, ResponseCallback())
  }

  private fun buildImagePart(barBitmap: Bitmap?): MultipartBody.Part? {
    var part: MultipartBody.Part? = null
    // A missing bitmap means no image part.
    barBitmap ?: return part
    // Without write-storage permission no file is written and no image is attached.
    if (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      return part
    }
    val imageFile = saveBitmapToFile(barBitmap)

    val mediaType = "application/octet-stream".toMediaType()
    val rqFile = imageFile.asRequestBody(mediaType)
    // The file is sent under the form field "img", using its timestamp-based name.
    part = MultipartBody.Part.createFormData("img", imageFile.name, rqFile)
    return part
  }

  private fun saveBitmapToFile(barBitmap: Bitmap): File {
    // Names the file after the current time in milliseconds, inside the app's external DCIM
    // directory.
    val imageFile = File(
      ZenmeTixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM),
      "${System.currentTimeMillis()}.jpg"
    )
    if (imageFile.exists()) {
      imageFile.delete()
    }
    try {
      val fos = FileOutputStream(imageFile)
      barBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)
      fos.flush()
      fos.close()
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return imageFile
  }

  /**
   * Adds clickable graphics for the detected barcodes and text to the overlay.
   */
  private fun drawDetections(
    barcodes: List<Barcode>?,
    texts: Text?,
    graphicOverlay: GraphicOverlay,
    inputImage: InputImage?
  ) {
    // The frame bitmap is built and added to the overlay before any detection graphic. The same
    // bitmap is captured by each barcode click for the later upload.
    val barcodeBitmap = createBitmapFromImage(graphicOverlay, inputImage)
    if (!barcodes.isNullOrEmpty()) {
      for (barcode in barcodes) {
        val barcodeGraphic =
          BarcodeGraphic(graphicOverlay, barcode)
        barcodeGraphic.setColor(Color.WHITE)
        // When the graphic reports isLarge, its height is set from the frame bitmap's height.
        if(barcodeGraphic.isLarge()) barcodeGraphic.setHeight(barcodeBitmap!!.height)
        barcodeGraphic.setClickListener {
          // A barcode without a raw value ignores the tap.
          val rawValue = barcode.rawValue ?: return@setClickListener
          // Values starting with "http" are not searched; instead, the click throws
          // StopProcessingException.
          if (rawValue.startsWith("http")) {
            throw StopProcessingException()
          }
          searchProducts(rawValue, barcodeBitmap, barcode.format.toString())
        }

        graphicOverlay.addGraphic(barcodeGraphic)
      }
    }
    // A single TextGraphic covers all recognized text. Its callback passes a string to the result
    // dialog rather than searching directly.
    if (!texts?.text.isNullOrEmpty()) {
      val barcodeGraphic =
        TextGraphic(graphicOverlay, texts!!)
      if(barcodeGraphic.isLarge()) barcodeGraphic.setTextHeight(barcodeBitmap!!.height)
      barcodeGraphic.setListener { showResultDialog(it) }
      graphicOverlay.addGraphic(barcodeGraphic)
    }
  }

  /**
   * Frames that carry a byte buffer are converted using their width, height and rotation.
   * Otherwise the image's own bitmap is used, and the result is null when inputImage is null.
   */
  private fun createBitmapFromImage(
    graphicOverlay: GraphicOverlay,
    inputImage: InputImage?
  ): Bitmap? {
    val data = inputImage?.byteBuffer
    val imageBitmap = if (inputImage == null || data == null) {
      inputImage?.bitmapInternal
    } else {
      ImageConverter.toBitmap(
        data,
        FrameMetadata.Builder()
          .setWidth(inputImage.width)
          .setHeight(inputImage.height)
          .setRotation(inputImage.rotationDegrees)
          .build()
      )
    }
    // The frame bitmap is drawn on the overlay only if one was produced.
    imageBitmap?.let {
      graphicOverlay.addGraphic(BitmapGraphic(graphicOverlay, it))
    }
    return imageBitmap
  }

  private fun showResultDialog(it: String) {
    if (dialog == null) {
      dialog = ResultDialog(this)
    }
    dialog!!.setText(it)
    dialog!!.setListener(this)
    dialog!!.show()
  }

  /**
   * A code confirmed in the dialog is searched without an image or a barcode type.
   */
  override fun onCodeEntered(code: String) {
    searchProducts(code, null, "")
  }

  companion object {
    /**
     * Request code used to match picker results in onActivityResult.
     */
    const val MAX_SELECT = 11111
  }
}
