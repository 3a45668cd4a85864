/*
 * Starts the installer for a downloaded APK of this same app once its download finishes, and opens
 * the system downloads list when the download notification is tapped. Both actions run inside the
 * block passed to PermissionHelper.requestPermission. Before installing, installApk checks three
 * things: the download id must point to a finished download whose local file is the expected path,
 * and the file must be an archive with this app's package name and the same signature set as the
 * installed app. Only then is the install screen started, with a content URI on Android N and
 * later or a file URI before that.
 */
package com.zenmetix.androidapp.receiver

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.zenmetix.androidapp.ZenmeTixApp
import unnamed.Logger
import unnamed.PermissionHelper
import java.io.File

class DownloadReceiver : BroadcastReceiver() {
    companion object {
        private fun isDownloadOfFile(downloadManager: DownloadManager, id: Long, file: File): Boolean {
            // A null cursor from the query counts as "not our file".
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(id)) ?: return false
            cursor.use {
                // An id with no row, such as the -1 default from onReceive, ends here with false.
                if (!it.moveToFirst()) return false
                val status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val localUri = it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)) ?: return false
                val localPath = Uri.parse(localUri).path ?: return false
                // Canonical paths make different spellings of one file compare equal, for example
                // "/a/./z.apk" and "/a/z.apk".
                return status == DownloadManager.STATUS_SUCCESSFUL &&
                        File(localPath).canonicalPath == file.canonicalPath
            }
        }

        @Suppress("DEPRECATION")
        private fun isSignedAsApp(context: Context, file: File): Boolean {
            val packageManager = context.packageManager
            // A file that cannot be parsed as an APK gives null here and is rejected.
            val archive = packageManager.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES)
                ?: return false
            val installed = packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSignatures = archive.signatures ?: return false
            val ownSignatures = installed.signatures ?: return false
            // The sets are compared without regard to order. The isNotEmpty guard keeps two empty
            // signature arrays from counting as a match.
            return archive.packageName == context.packageName &&
                    archiveSignatures.isNotEmpty() &&
                    archiveSignatures.toSet() == ownSignatures.toSet()
        }

        private fun installApk(context: Context, id: Long, path: String) {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val intent = Intent(Intent.ACTION_VIEW)
            // This URI is only logged; the install intent is built from the file path below.
            val uri = downloadManager.getUriForDownloadedFile(id)
            val apkFile = File(path)
            if (uri != null && apkFile.isFile &&
                isDownloadOfFile(downloadManager, id, apkFile) &&
                isSignedAsApp(context, apkFile)
            ) {
                Logger.log(uri.toString())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // File URIs passed to other apps fail from Android N on, so a content URI with
                    // a read grant is used. The authority must match a FileProvider that covers
                    // this file's directory, or getUriForFile throws.
                    val apkUri = FileProvider.getUriForFile(
                        context,
                        "com.zenmetix.androidapp.fileprovider",
                        apkFile
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                } else {
                    intent.setDataAndType(
                        Uri.parse("file://$path"),
                        "application/vnd.android.package-archive"
                    )
                }
                // A receiver has no activity task of its own, so starting an activity from it
                // needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                Logger.log("download error")
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        PermissionHelper.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                // -1 is used when the extra is missing.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val path =
                    ZenmeTixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path
                // If the external files dir is unavailable, path is null and this becomes
                // "null/zenmetix.apk", which fails the isFile check.
                installApk(context, id, path + "/" + "zenmetix.apk")
            } else if (intent.action == DownloadManager.ACTION_NOTIFICATION_CLICKED) {
                val i = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
            }
        }
    }
}
