/*
 * Shared image-acquisition flow for screens that need pictures. It can open the Matisse gallery
 * picker, the app's own SelectImageActivity or the camera app, and can pass the first result on to
 * the system crop screen. Each entry point starts an activity under its own request code.
 * onActivityResult then dispatches on the request code and the result code: it either hands file
 * paths to onImagesSelected or launches cropImage. The crop result comes back under MULTIPLE_CROP
 * and is saved as a JPEG in the app's external DCIM folder. The camera target is kept in photoFile
 * and survives instance-state save and restore.
 */
package com.zenmetix.androidapp.mainmodule.base

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activitys.SelectImageActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import com.zhihu.matisse.internal.entity.CaptureStrategy
import unnamed.ImageLoaderEngine
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
import unnamed.PermissionHelper

@SuppressLint("Registered")
abstract class BaseImageActivity : BaseActivity() {
    /**
     * Read once when the activity is constructed; getExternalFilesDir returns null when shared
     * storage is unavailable.
     */
    private val dcimDir: File? = ZenmeTixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM)
    
    /**
     * Asks the system crop action for a 1:1 crop scaled to 300×300 and returned inline as the
     * "data" bitmap extra, which the MULTIPLE_CROP branch reads. The read and write grants let the
     * crop app open FileProvider URIs.
     */
    private fun cropImage(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("scaleUpIfNeeded", true) //黑边
        intent.putExtra("return-data", true)
        startActivityForResult(intent, MULTIPLE_CROP)
    }
    
    /**
     * Builds the Matisse picker: image-only or all MIME types, optional in-grid capture through
     * the FileProvider authority, numbered selection up to maxCount, and one media type at a time.
     * restrictOrientation(-1) equals SCREEN_ORIENTATION_UNSPECIFIED. The crop request code returns
     * content URIs, and the plain code returns file paths.
     */
    private fun showImagePicker(maxCount: Int, onlyPhotos: Boolean, imageCapture: Boolean, imageCrop: Boolean) {
        Matisse.from(this)
            .choose(if (onlyPhotos) MimeType.ofImage() else MimeType.ofAll(), false)
            .theme(R.style.Matisse_Dracula)
            .capture(imageCapture)
            .countable(true)
            .captureStrategy(CaptureStrategy(true, "com.zenmetix.androidapp.fileprovider", "ZenmeTix"))
            .maxSelectable(maxCount)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.album_cell_margin))
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .imageEngine(ImageLoaderEngine())
            .showSingleMediaType(true)
            .forResult(if (imageCrop) REQUEST_CODE_CHOOSE_CROP else REQUEST_CODE_CHOOSE)
    }
    
    companion object {
        // Result of the system crop screen
        private const val MULTIPLE_CROP = 112
        // Picker result whose first image goes on to cropping
        private const val REQUEST_CODE_CHOOSE_CROP = 118
        // Picker result delivered as file paths
        private const val REQUEST_CODE_CHOOSE = 2568
        // The app's own picker (SelectImageActivity), which answers with result code 8, without
        // and with cropping
        private const val REQUEST_CODE_PICK = 0x07
        /**
         * 0x10 is 16, not 10. The hex codes are 7, 16, 9 and 145, none of which collide with 112,
         * 118 or 2568.
         */
        private const val REQUEST_CODE_PICK_CROP = 0x10
        /**
         * Only this result counts as success from SelectImageActivity; RESULT_OK (-1) or
         * RESULT_CANCELED (0) from it falls through every branch.
         */
        private const val RESULT_PICKED = 0x08
        // A photo from the camera app, delivered as it is or cropped
        private const val REQUEST_CODE_CAMERA = 0x09
        private const val REQUEST_CODE_CAMERA_CROP = 0x91
        /**
         * Same authority string as the one given to CaptureStrategy in showImagePicker.
         */
        private const val FILE_PROVIDER = "com.zenmetix.androidapp.fileprovider"
    }
    
    /**
     * Writes bmp as a quality-100 JPEG named after name, so 42 becomes 42.jpg, replacing any file
     * of that name. It returns the absolute path, or null on IOException. mkdir creates only the
     * last folder level.
     */
    private fun saveBitmapToFile(name:String, bmp: Bitmap?): String? {
        if (!(dcimDir!!.exists())) {
            dcimDir.mkdir()
        }
        val fileName = "$name.jpg"
        val f = File(dcimDir, fileName)
        try {
            FileOutputStream(f).use { fOut ->
                bmp!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
            return f.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
    
    /**
     * Asks for camera plus image-read permission, which is READ_MEDIA_IMAGES from Android 13 and
     * READ_EXTERNAL_STORAGE before. It then opens the image-only picker with capture enabled.
     * requestCode only reaches PermissionHelper, and crop selects REQUEST_CODE_CHOOSE_CROP.
     */
    fun openOnlyPhotoAlbumWithPermission(maxCount: Int, crop: Boolean,requestCode: Int=0) {
        val readStorage = if (Build.VERSION.SDK_INT< Build.VERSION_CODES.TIRAMISU)  android.Manifest.permission.READ_EXTERNAL_STORAGE else android.Manifest.permission.READ_MEDIA_IMAGES
        val perm = arrayOf( android.Manifest.permission.CAMERA,readStorage)
        PermissionHelper.requestPermissions(this,perm, requestCode) {
            showImagePicker(maxCount, true,true,crop)
        }
    }
    
    /**
     * Opens the Matisse picker with in-grid capture and all media types, not the camera app
     * directly. On Android 13 and later it requests both image and video read permissions.
     */
    fun openCameraWithPermission(maxCount: Int) {
        val readStorage = if (Build.VERSION.SDK_INT< Build.VERSION_CODES.TIRAMISU)  arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE) else arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES,android.Manifest.permission.READ_MEDIA_VIDEO)
        val perm = arrayOf(android.Manifest.permission.CAMERA, *readStorage)
        PermissionHelper.requestPermissions(this,perm) {
            showImagePicker(maxCount, false,true,false)
        }
    }

    /**
     * Every branch of onActivityResult delivers here. Overriding this without calling super means
     * onImagesPicked is never reached.
     */
    open fun onImagesSelected(images: ArrayList<String>) = onImagesPicked(images)

    /**
     * The picked paths under the name the older screens override; it is reached through
     * onImagesSelected.
     */
    open fun onImagesPicked(selectedImages: ArrayList<String>) {}

    /**
     * Target file of the latest requestCamera call. The camera app writes into it through
     * EXTRA_OUTPUT, and the camera branches read it back. It is never cleared.
     */
    private var photoFile: File? = null

    /**
     * The activity can be recreated while the camera app is in front. Without this save, photoFile
     * would be null on return and the photo would be silently dropped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photoFile", it.absolutePath) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("photoFile")?.let { photoFile = File(it) }
    }

    /**
     * Opens the app's picker for up to maxImage images. With shouldCrop the first pick goes on to
     * the crop screen; otherwise the paths come to onImagesSelected.
     */
    fun pickImages(maxImage: Int, shouldCrop: Boolean) {
        startActivityForResult(
            Intent(this, SelectImageActivity::class.java).putExtra("sum", maxImage),
            if (shouldCrop) REQUEST_CODE_PICK_CROP else REQUEST_CODE_PICK
        )
    }

    /**
     * Preselects the given paths with a fixed cap of 9. The result goes through REQUEST_CODE_PICK,
     * so it is never cropped.
     */
    fun pickImagesWithSelected(selectedImages: ArrayList<String>) {
        startActivityForResult(
            Intent(this, SelectImageActivity::class.java).putExtra("selecteds", selectedImages).putExtra("sum", 9),
            REQUEST_CODE_PICK
        )
    }

    /**
     * Takes a photo with the camera app once the camera permission is held. With shouldCrop the
     * photo goes on to the crop screen; otherwise its path comes to onImagesSelected.
     */
    fun requestCamera(shouldCrop: Boolean) {
        PermissionHelper.requestPermission(this, android.Manifest.permission.CAMERA) {
            // mkdirs creates any missing parent folders. The file is named after the current
            // milliseconds, so consecutive photos get distinct names.
            dcimDir?.mkdirs()
            val file = File(dcimDir, "${System.currentTimeMillis()}.jpg")
            photoFile = file
            // With EXTRA_OUTPUT set, the image is written to the FileProvider URI instead of being
            // returned in the result intent. That is why the camera branches read photoFile.
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(capture, if (shouldCrop) REQUEST_CODE_CAMERA_CROP else REQUEST_CODE_CAMERA)
        }
    }

    /**
     * super runs first. The branches are matched by request code and result code, so a cancelled
     * result matches none and does nothing. Crop flows take two round trips: the first result
     * launches cropImage, and the crop result returns here under MULTIPLE_CROP.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when {
            requestCode==MULTIPLE_CROP&&resultCode== RESULT_OK -> {
                val extras = intent!!.extras
                // If there are no extras or no bitmap, onImagesSelected is not called.
                if (extras != null) {
                    val photo = extras.getParcelable<Bitmap>("data") ?: return
                    // If saving fails, path is null and onImagesSelected still runs, with an empty
                    // list.
                    val path= saveBitmapToFile("" + System.currentTimeMillis(), photo)
                    val list=ArrayList<String>()
                    if(path!=null)list.add(path)
                    onImagesSelected(list)
                }
            }
            requestCode== REQUEST_CODE_CHOOSE&&resultCode== RESULT_OK-> {
                val list= Matisse.obtainPathResult(intent)
                onImagesSelected(ArrayList(list))
            }
            requestCode == REQUEST_CODE_PICK && resultCode == RESULT_PICKED -> {
                // Nothing is delivered when the "data" extra is missing.
                intent?.getStringArrayListExtra("data")?.let { onImagesSelected(it) }
            }
            requestCode == REQUEST_CODE_PICK_CROP && resultCode == RESULT_PICKED -> {
                // Only the first picked path is cropped. It is wrapped in a FileProvider URI so
                // the crop app can open it under the granted permissions.
                intent?.getStringArrayListExtra("data")?.firstOrNull()?.let {
                    cropImage(FileProvider.getUriForFile(this, FILE_PROVIDER, File(it)))
                }
            }
            requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK -> {
                // Delivered as a one-element list holding the file the camera was told to write.
                photoFile?.let { onImagesSelected(arrayListOf(it.absolutePath)) }
            }
            requestCode == REQUEST_CODE_CAMERA_CROP && resultCode == RESULT_OK -> {
                photoFile?.let { cropImage(FileProvider.getUriForFile(this, FILE_PROVIDER, it)) }
            }
            requestCode==REQUEST_CODE_CHOOSE_CROP&&resultCode== RESULT_OK->{
                // Matisse already returns content URIs, so the first one goes to the crop screen
                // unchanged and any further picks are dropped.
                val uriList= Matisse.obtainResult(intent)!!
                if(uriList.isNotEmpty()){
                    cropImage(uriList[0])
                }
            }
        }
    }
}
