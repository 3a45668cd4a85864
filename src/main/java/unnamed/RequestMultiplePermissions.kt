/*
 * Activity-result contract that requests a set of runtime permissions and yields a map from each
 * permission name to whether it was granted. getSynchronousResult can answer without showing a
 * dialog. Otherwise createIntent builds the request intent, and parseResult reads back the two
 * parallel extras.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Companion.createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request answers at once with an empty map. Returning null below means the
        // intent must be launched.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            return SynchronousResult(input.associate { it to true })
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // Handle cancellations
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) return emptyMap()

        val resultSize = grantResults.size
        val result = ArrayList<Boolean>(resultSize)
        for (i in 0 until resultSize) {
            result.add(i, grantResults[i] == PackageManager.PERMISSION_GRANTED)
        }
        // zip stops at the shorter side, so 3 names with 2 grant results give 2 entries. Dropping
        // null names shifts later names onto earlier results.
        return permissions.filterNotNull().zip(result).toMap()
    }

    companion object {
        fun createIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }
}
