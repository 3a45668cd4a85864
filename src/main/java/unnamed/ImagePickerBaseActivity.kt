package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build

abstract class ImagePickerBaseActivity : BaseFragment() {

    abstract fun onPicked(paths: ArrayList<String>)

    private fun launchPicker(requestCode: Int) {
        b32.c
            .b(this)
            .a(m82.c.d(), false)
            .j(2132017508)
            .b(true)
            .d(true)
            .c(ms(true, "com.zenmetix.androidapp.fileprovider", "AppPhotos"))
            .h(requestCode)
            .f(resources.getDimensionPixelSize(2131165406))
            .i(0xFFFFFFFF.toInt())
            .k(0.85f)
            .g(r71())
            .a(true)
            .e(REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this picker's successful result is passed on. A cancelled pick never reaches
        // onPicked.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            onPicked(ArrayList(b32.c.c(data)))
        }
    }

    fun requestPermissionsAndPick(requestCode: Int) {
        // From Android 13 (TIRAMISU), image and video reads need the granular media permissions
        // instead of READ_EXTERNAL_STORAGE.
        val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Camera is always requested along with storage. The picker only launches from the grant
        // callback.
        val required = arrayOf(Manifest.permission.CAMERA, *storagePermissions)
        PermissionHelper.request(hostContext(), required) {
            launchPicker(requestCode)
        }
    }



    companion object {
        private const val REQUEST_CODE_CHOOSE = 2568
    }
}
