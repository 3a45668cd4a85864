package unnamed

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import java.io.File
import java.util.Locale

/**
 * The app's install and update state: where it was installed from, whether the config offers a
 * newer version, whether the privacy consent is in place, and the download of that version (the
 * finished file is installed by DownloadReceiver).
 */
object AppState {

    private const val APK_NAME = "zenmetix.apk"

    private fun context(): Context = ZenmeTixApp.getInstance()

    /**
     * The store or installer the app came from, "unknown" for a side-loaded install.
     */
    @JvmStatic
    fun getChannel(): String {
        val context = context()
        val installer = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            null
        }
        return installer ?: "unknown"
    }

    private fun currentVersionCode(): Long {
        val context = context()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }

    /**
     * True when the loaded config names a version newer than the installed one.
     */
    @JvmStatic
    fun isReady(): Boolean {
        if (!ShopConfigRepository.isHasCompleteConfigs()) return false
        val update = ShopConfigRepository.getInstance().configBean?.getANDROID_UPDATE() ?: return false
        return update.version_code > currentVersionCode()
    }

    /**
     * True when the privacy consent was given, or is not asked for because neither the saved nor
     * the system country is China (the same rule as the launch screen).
     */
    @JvmStatic
    fun isPrivacyAccepted(): Boolean {
        val agreed = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
            .getBoolean("SP_SAVE_AGREE_PRIVACY", false)
        val chinese = LocaleUtils.getSavedCountry().lowercase(Locale.getDefault()) == "cn" ||
                ContextLocaleUtil.systemCountry().lowercase(Locale.getDefault()) == "cn"
        return agreed || !chinese
    }

    /**
     * Starts the download of the new version into the app's download folder and tells the user.
     * Chinese users get the China download address.
     */
    @JvmStatic
    fun showUpdateHint() {
        val context = context()
        val update = ShopConfigRepository.getInstance().configBean?.getANDROID_UPDATE() ?: return
        val chinese = LocaleUtils.getSavedCountry().lowercase(Locale.getDefault()) == "cn"
        val url = if (chinese) update.dl_url_cn else update.dl_url_global
        if (url.isNullOrEmpty()) return
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return
        // An older download of the same name would make the new one get another file name.
        File(dir, APK_NAME).delete()
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(context.getString(R.string.app_name))
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_SHORT).show()
    }
}
