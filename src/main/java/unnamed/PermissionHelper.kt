package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Runs an action once runtime permissions are held: at once when they are granted already,
 * otherwise after the user grants them in the system dialog. A denial runs nothing, apart from
 * the optional rationale toast.
 */
object PermissionHelper {

    @JvmStatic
    fun requestPermission(context: Context, permission: String, action: () -> Unit) {
        request(context, arrayOf(permission), 0, action)
    }

    @JvmStatic
    fun requestPermission(context: Context, permission: String, rationaleRes: Int, action: () -> Unit) {
        request(context, arrayOf(permission), rationaleRes, action)
    }

    /**
     * requestCode is not needed: the grant comes back through the callback.
     */
    @JvmStatic
    fun requestPermissions(context: Context, permissions: Array<String>, @Suppress("UNUSED_PARAMETER") requestCode: Int, action: () -> Unit) {
        request(context, permissions, 0, action)
    }

    @JvmStatic
    fun requestPermissions(context: Context, permissions: Array<String>, action: () -> Unit) {
        request(context, permissions, 0, action)
    }

    @JvmStatic
    fun request(context: Context, permissions: Array<String>, action: () -> Unit) {
        request(context, permissions, 0, action)
    }

    private fun request(context: Context, permissions: Array<String>, rationaleRes: Int, action: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            action()
            return
        }
        PermissionUtils.permission(*permissions).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = action()

            override fun onDenied() {
                if (rationaleRes != 0) ToastUtils.showShort(rationaleRes)
            }
        }).request()
    }
}
