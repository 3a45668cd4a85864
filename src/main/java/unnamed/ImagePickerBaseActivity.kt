/*
 * Base fragment that asks for camera and storage/media permissions and then opens the Matisse
 * picker for images only, with in-app camera capture. Files are shared through the app's file
 * provider. Selected file paths come back through onActivityResult and go to the subclass's
 * onPicked.
 */
package unnamed

import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

abstract class ImagePickerBaseActivity : BaseFragment() {

    abstract fun onPicked(paths: ArrayList<String>)

    /**
     * The parameter sets the maximum number of selectable images. The request code used for the
     * result is always REQUEST_CODE_CHOOSE.
     */
    private fun launchPicker(requestCode: Int) {
        Matisse
            .from(this)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.image_picker_theme)
            .capture(true)
            .countable(true)
            .captureStrategy(CaptureStrategy(true, "com.zenmetix.androidapp.fileprovider", "AppPhotos"))
            .maxSelectable(requestCode)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.image_picker_grid_size))
            .restrictOrientation(0xFFFFFFFF.toInt())
            .thumbnailScale(0.85f)
            .imageEngine(ImageLoaderEngine())
            .showSingleMediaType(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            onPicked(ArrayList(Matisse.obtainPathResult(data)))
        }
    }

    fun requestPermissionsAndPick(requestCode: Int) {
        // Android 13 and later replaced READ_EXTERNAL_STORAGE with per-media permissions, so the
        // set depends on the SDK level.
        val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val required = arrayOf(Manifest.permission.CAMERA, *storagePermissions)
        // The picker is launched from the callback given to PermissionHelper.request, not straight
        // away.
        PermissionHelper.request(hostContext(), required) {
            launchPicker(requestCode)
        }
    }



    companion object {
        private const val REQUEST_CODE_CHOOSE = 2568
    }
}
