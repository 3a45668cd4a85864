/*
 * Uploads a look's photos and videos in the background, then posts the look and reports progress
 * and failures through broadcasts whose action is the package name. onStartCommand takes three
 * extras in order: a photo list to merge and upload, the editor VO that starts posting, and a
 * retry flag. Each upload result is written into its photo; before posting starts it is broadcast,
 * and during posting it is handed to lookEditorVo. While posting, a Timer calls checkPostStatus
 * every second to advance progress, fail, or submit once every photo has its result; a successful
 * submit stops the service.
 */
package com.zenmetix.androidapp.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo
import java.util.Timer
import java.util.TimerTask
import unnamed.ApiCallback
import unnamed.LookApi
import unnamed.Logger
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import unnamed.UploadCallback
import unnamed.UserApi

/**
 * Assembles data to POST Look and covers unexpected interruptions during the posting process.
 */

class PublishLookService : Service() {

    /**
     * Set from the editor extra; retryPost, checkPostStatus and upload results during posting
     * dereference it with !!, so they need it set first.
     */
    private var lookEditorVo: LookEditorVo? = null
    /**
     * Photos known to this service; each entry carries its own isSending flag, retry count and
     * returned file name.
     */
    private val photos = mutableListOf<LookEditorPhotoVo>()
    private var progressTimer: Timer? = null
    /**
     * Shown progress is progressBase + extraProgress capped at 0.98; the base follows
     * lookEditorVo.progressPer and the extra creeps up between its changes.
     */
    private var progressBase = 1f
    private var extraProgress = 0f
    /**
     * False until the editor VO arrives; it decides whether an upload result is broadcast or
     * written into lookEditorVo.
     */
    private var posting = false
    /**
     * Caches a true result of allPhotosUploaded so later calls return without scanning again.
     */
    private var photosReady: Boolean = false


    /**
     * Entries are compared with indexOf, so equals decides duplicates, and only against the
     * existing list: photos [A,B] plus new [B,C] gives [A,B,C], but a repeat inside newPhotos is
     * kept.
     */
    private fun mergePhotos(newPhotos: List<LookEditorPhotoVo>) {
        if (photos.size == 0) {
            photos.addAll(newPhotos)
        } else {
            val tempPhotos = mutableListOf<LookEditorPhotoVo>()
            for (i in newPhotos.indices) {
                if (photos.indexOf(newPhotos[i]) == -1) {
                    tempPhotos.add(newPhotos[i])
                }
            }
            photos.addAll(tempPhotos)
        }
    }

    /**
     * The editor VO is serialized into every failure broadcast, unlike progress broadcasts.
     */
    private fun callBackFail(progress: Float, errorString: String) {
        Logger.tag("PublishLookService").debug("callBackFail: $progress|$errorString")
        val intent = Intent(packageName)
        intent.putExtra(EXTRAS_POST_LOOK_PROGRESS, progress)
        intent.putExtra(EXTRAS_POST_LOOK_MESSAGE, errorString)
        intent.putExtra(EXTRAS_POST_LOOK_EDITOR_VO, Gson().toJson(lookEditorVo))
        sendBroadcast(intent)
    }

    /**
     * The VO is attached only when isClear is true; in-progress ticks send progress and the
     * new-photo flag alone.
     */
    private fun callBackProgress(progress: Float, isNewPhoto: Boolean, isClear: Boolean) {
        Logger.tag("PublishLookService").debug("callBackProgress: $progress$isNewPhoto$isClear")
        val intent = Intent(packageName)
        intent.putExtra(EXTRAS_POST_LOOK_PROGRESS, progress)
        intent.putExtra(EXTRAS_POST_LOOK_IS_NEW_PHOTO, isNewPhoto)

        if (isClear) {
            intent.putExtra(EXTRAS_POST_LOOK_EDITOR_VO, Gson().toJson(lookEditorVo))
        }
        sendBroadcast(intent)
    }

    /**
     * A photo is sent again only if it still has no result and is not sending, so one already in
     * flight is not uploaded twice.
     */
    private fun resendPendingPhotos() {

        photos.forEach {
            if (it.isVideo) {
                if (it.video.length <= 0 && !it.isSending) {
                    uploadPhoto(it)
                }

            } else {
                if (it.photoUrl.length <= 0 && !it.isSending) {
                    uploadPhoto(it)
                }
            }
        }
    }

    /**
     * The first photo still lacking its result returns false; an empty photo list returns true and
     * is cached.
     */
    private fun allPhotosUploaded(): Boolean {

        if (photosReady) {
            return true
        }
        photosReady = true

        return run loop@{
            photos.forEach {
                if (it.isVideo) {
                    if (it.video.isEmpty()) {
                        photosReady = false
                        return@loop photosReady
                    }
                } else {
                    if (it.photoUrl.isEmpty()) {
                        photosReady = false
                        return@loop photosReady
                    }
                }
            }
            true
        }
    }

    private fun uploadPhoto(photoVo: LookEditorPhotoVo) {

        Logger.tag("PublishLookService").debug("POST Begin: %s", photoVo.filePath)

        // Set before the call so resendPendingPhotos skips this photo while its upload runs.
        photoVo.isSending = true
        UserApi.uploadFile(photoVo.filePath, PhotoUploadCallback(photoVo, this))
    }

    /**
     * Only fileName decides success; the error code is not read and onProgress does nothing.
     */
    private class PhotoUploadCallback(
            val photo: LookEditorPhotoVo,
            val service: PublishLookService
    ) : UploadCallback {

        override fun onProgress(current: Int) {

        }

        override fun onResult(error: Int, fileName: String?) {
            // nothing came back: try again, at most three times
            if (fileName.isNullOrEmpty()) {
                photo.retryCount = photo.retryCount + 1
                // Once retries stop, isSending stays true, so resendPendingPhotos skips this photo
                // until a retry resets it.
                if (photo.retryCount < 3) {
                    service.uploadPhoto(photo)
                }
                return
            }

            // These are the fields that allPhotosUploaded and resendPendingPhotos check for a
            // result.
            if (photo.isVideo) {
                photo.video = fileName!!
            } else {
                photo.photoUrl = fileName!!
            }

            photo.isSending = false

            if (!service.posting) {
                service.sendBroadcast(
                        Intent(service.packageName)
                                .putExtra(EXTRAS_POST_LOOK_PHOTO_VO, Gson().toJson(photo))
                )
            } else {

                service.lookEditorVo!!.setNewPhotoURL(photo)
            }

            Logger.tag("PublishLookService").debug("POST Success: %s", if (photo.isVideo) photo.video else photo.photoUrl)
        }
    }

    /**
     * Success means "umid" is not JSON null; otherwise the "error" member, as JSON text, is
     * reported at 0.99.
     */
    private fun submitLook() {
        LookApi.postLook(lookEditorVo, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(obj: JsonObject) {
                Logger.tag("PublishLookService").info("onSuccess: %s", obj.toString())

                if (!obj.get("umid").isJsonNull) {
                    callBackProgress(1f, false, true)

                    // Clear out Post Look Draft after success.
                    PreferenceManager.getInstance().remove("LOOK_DRAFT_BOX")
                    // Only a posted look stops the service; after a refusal or onFailure it stays
                    // alive, so a retry extra can resubmit.
                    this@PublishLookService.stopSelf()
                } else {
                    callBackFail(0.99f, obj.get("error").toString())
                }
            }

            override fun onFailure(code: Int, msg: String) {
                this@PublishLookService.callBackFail(0.99f, msg)
            }
        }))
    }

    /**
     * When the VO says its photos are done, the look is submitted at once; otherwise the photo
     * list is rebuilt from the VO and uploads and polling restart at 0.15.
     */
    private fun retryPost() {
        if (lookEditorVo!!.isPhotosPostCompleted()) {
            callBackProgress(0.99f, false, true)
            submitLook()
        } else {
            photos.clear() // clear the old one
            mergePhotos(lookEditorVo!!.photos) // cut-off the duplication
            // Failed uploads are started again.
            photos.forEach {
                // Clearing isSending and retryCount lets resendPendingPhotos start these photos
                // again with three fresh tries.
                if ((if (it.isVideo) it.video else it.photoUrl).isEmpty()) {
                    it.isSending = false
                    it.retryCount = 0
                }
            }
            resendPendingPhotos()

            callBackProgress(0.15f, false, true)
            startPolling()
        }
    }

    @Synchronized
    private fun checkPostStatus() {
        Logger.tag("PublishLookService").debug("run: %s", photos.size)
        // All local photos done: their names are copied into the VO and the look submitted. The
        // timer is cancelled first so no later tick submits again.
        if (allPhotosUploaded()) {
            progressTimer!!.cancel()
            progressTimer = null

            for (item in photos) {
                lookEditorVo!!.setNewPhotoURL(item)
            }

            callBackProgress(0.99f, true, true)// progress bar
            submitLook()

        } else if (!lookEditorVo!!.isPhotosPostCompleted()) {
            // Every pending photo has failed, so none can still finish and polling ends with a
            // failure.
            if (lookEditorVo!!.pendingPhotos().size == lookEditorVo!!.failPhotos().size) {

                progressTimer!!.cancel()// progress bar stops
                progressTimer = null

                // Reports the larger of the VO's progressPer and the local sum, capped at 0.98:
                // progressPer 0.4 with a sum of 0.45 gives 0.45.
                callBackFail(Math.min(Math.max(lookEditorVo!!.progressPer, (progressBase + extraProgress)).toDouble(), 0.98).toFloat(), String.format(resources.getString(R.string.look_post_photo_fail), lookEditorVo!!.failPhotos().size))

            } else {
                // The extra grows by 2% of progressStep per tick until it reaches progressStep: a
                // step of 0.2 adds 0.004 a tick.
                if (extraProgress < lookEditorVo!!.progressStep) {
                    extraProgress = Math.min((extraProgress + lookEditorVo!!.progressStep * 0.02), 0.98).toFloat()
                }

                // A new progressPer resets the extra to 0, and that tick reports isNewPhoto true.
                // On the first tick the base starts at 1, so it takes progressPer whenever that
                // differs.
                if (progressBase != lookEditorVo!!.progressPer) {
                    progressBase = lookEditorVo!!.progressPer
                    extraProgress = 0f
                }

                callBackProgress(Math.min((progressBase + extraProgress).toDouble(), 0.98).toFloat(), extraProgress == 0f, false)
            }
        } else {
            progressTimer!!.cancel()
            progressTimer = null

            callBackProgress(0.99f, true, true)
            submitLook()
        }
    }

    private fun startPolling() {

        // First check after 500 ms, then every 1000 ms until a branch of checkPostStatus cancels
        // it.
        progressTimer = Timer()
        progressTimer!!.schedule(object : TimerTask() {
            override fun run() {
                checkPostStatus()
            }
        }, 500, 1000)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the ticks so checkPostStatus does not run after the service is destroyed.
        if (progressTimer != null)
            progressTimer!!.cancel()
    }

    @Synchronized
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart after the process was killed brings a null intent.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }

        // Receive photos
        if (intent.hasExtra(EXTRAS_WILL_POST_PHOTOS)) {
            val photosJson = intent.getStringExtra(EXTRAS_WILL_POST_PHOTOS)
            // The TypeToken keeps the generic element type so Gson builds LookEditorPhotoVo
            // objects rather than maps.
            val tempPhotos = Gson().fromJson<List<LookEditorPhotoVo>>(photosJson, object : TypeToken<List<LookEditorPhotoVo>>() {

            }.type)
            mergePhotos(tempPhotos)
            resendPendingPhotos()
        }

        // The Look Editor is mount
        if (intent.hasExtra(EXTRAS_POST_LOOK_EDITOR_VO)) {
            val editorVoJson = intent.getStringExtra(EXTRAS_POST_LOOK_EDITOR_VO)
            this.lookEditorVo = Gson().fromJson(editorVoJson, LookEditorVo::class.java)
            // From here upload results go straight into the VO instead of being broadcast.
            this.posting = true
            if (lookEditorVo!!.isPhotosPostCompleted()) {
                callBackProgress(0.99f, false, true)
                submitLook()
            } else {
                callBackProgress(0.15f, false, true)
                startPolling()
            }
        }

        // Try to repost fail look.
        if (intent.hasExtra(EXTRAS_POST_LOOK_RETRY)) {
            retryPost()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val EXTRAS_WILL_POST_PHOTOS = "com.zenmetix.android.extra.WILL_POST_PHOTOS"
        const val EXTRAS_POST_LOOK_EDITOR_VO = "com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"
        const val EXTRAS_POST_LOOK_RETRY = "com.zenmetix.android.extra.POST_LOOK_RETRY"
        const val EXTRAS_POST_LOOK_PROGRESS = "com.zenmetix.android.extra.POST_LOOK_PROGRESS"
        const val EXTRAS_POST_LOOK_MESSAGE = "com.zenmetix.android.extra.POST_LOOK_MESSAGE"
        const val EXTRAS_POST_LOOK_IS_NEW_PHOTO = "com.zenmetix.android.extra.POST_LOOK_IS_NEW_PHOTO"
        const val EXTRAS_POST_LOOK_PHOTO_VO = "com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"
    }
}
