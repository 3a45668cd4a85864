/*
 * Uploads a look's photos in the background, then posts the look, reporting progress through
 * broadcasts whose action is the package name. Each start intent may carry a photo list, which is
 * merged into the pending list and uploaded; a serialized editor VO, which turns on editor mode
 * and either posts at once or starts a one-second polling timer; or a retry flag. The timer's
 * updateProgress reads upload state from the shared photos list and editorVo, and either keeps
 * reporting progress, reports failure, or posts the look. A successful post stops the service; a
 * failed post leaves it running so a retry intent can resume from editorVo.
 */
package com.zenmetix.androidapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.u;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.zenmetix.androidapp.vo.LookEditorVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.LookApi;
import unnamed.ZenmeTixApi;

public class PublishLookService extends Service
{
    /**
     * Set from the editor extra. Upload callbacks write photo URLs into it once editor mode is on,
     * and every progress and failure broadcast serializes it.
     */
    private LookEditorVo editorVo;
    private Timer progressTimer;
    /**
     * Until true, each finished upload is broadcast on its own instead of being written into
     * editorVo.
     */
    private boolean isEditorMode = false;
    private List<LookEditorPhotoVo> photos = new ArrayList<>();
    private boolean allPhotosUploaded = false;
    /**
     * Starts at 1 so that the first poll normally sees a different editor percentage, adopts it
     * and resets stepPercent.
     */
    private float basePercent = 1;
    /**
     * Grows between editor percentage changes so the reported progress keeps creeping forward,
     * capped at 0.98 when reported.
     */
    private float stepPercent = 0;

    public PublishLookService() {

    }

    private synchronized void addPhotos(List<LookEditorPhotoVo> willPostPhotos) {
        // With an empty list every incoming photo is added. Otherwise a photo is skipped only if
        // LookEditorPhotoVo's equals finds it already in the list; repeats inside the incoming
        // list itself are not checked against each other.
        if (photos.size() == 0) {
            photos.addAll(willPostPhotos);
        } else {
            List<LookEditorPhotoVo> additionalContainer = new ArrayList<>();
            for (int i = 0; i < willPostPhotos.size(); i++) {
                if (photos.indexOf(willPostPhotos.get(i)) == -1) {
                    additionalContainer.add(willPostPhotos.get(i));
                }
            }
            photos.addAll(additionalContainer);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null) {
            // A null intent, as on a sticky restart, carries no work.
            return super.onStartCommand(intent, flags, startId);
        }
        // The three extras are checked independently, so one intent can carry several and they run
        // in this order.
        if (intent.hasExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS")) {
            String willPostPhotoString = intent.getStringExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS");
            List<LookEditorPhotoVo> willPostPhotos = new Gson().fromJson(willPostPhotoString, new TypeToken<List<LookEditorPhotoVo>>()
            {
            }.getType());
            addPhotos(willPostPhotos);
            uploadPendingPhotos();
        }
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO")) {
            String editorVoString = intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO");
            editorVo = new Gson().fromJson(editorVoString, LookEditorVo.class);
            isEditorMode = true;
            // Videos need no photo upload, so they are posted at once without a progress broadcast
            // first.
            if (editorVo.isVideo()) {
                postLook();
            } else if (editorVo.isPhotosPostCompleted()) {
                callBackProgress(0.99f, false, true);
                postLook();
            } else {
                // Shows 0.15 right away; the timer's polling then drives progress from here.
                callBackProgress(0.15F, false, true);
                startProgressTimer();
            }
        }
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_RETRY")) {
            //重试
            retryPost();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service only works through start intents.
        return null;

    }

    private boolean checkAllPhotosUploaded() {
        if (allPhotosUploaded) {
            return true;
        } else {
            // An empty list leaves the flag false. Once true, the result is cached and the list is
            // not scanned again.
            for (LookEditorPhotoVo photo : photos) {
                if (photo.getPhotoUrl().isEmpty()) {
                    allPhotosUploaded = false;
                    break;
                } else {
                    allPhotosUploaded = true;
                }
            }
        }
        return allPhotosUploaded;
    }

    private synchronized void updateProgress() {
        Log.e("PublishLookService", "run: " + photos.size());
        //所有图片都上传完成
        if (checkAllPhotosUploaded()) {
            progressTimer.cancel();
            progressTimer = null;
            for (LookEditorPhotoVo photo : photos) {
                // Uploads that finished before editor mode only went out as broadcasts, so every
                // URL is copied into editorVo before posting.
                editorVo.setNewPhotoURL(photo);
            }
            callBackProgress(0.99f, true, true);
            postLook();
            //list中都是失败的数据
        } else if (!editorVo.isPhotosPostCompleted()) {
            // When the editor's pending and failed photo counts match, nothing is still uploading,
            // so polling stops and the failure message reports the failed count.
            if ((editorVo.pendingPhotos().size() == editorVo.failPhotos().size())) {
                progressTimer.cancel();
                progressTimer = null;
                // Reports the larger of the editor's percentage and the local estimate, capped at
                // 0.98. For example, editor 0.5 and estimate 0.5 + 0.1 gives 0.6.
                float per = Math.min(Math.max(editorVo.getProgressPer(), basePercent + stepPercent), 0.98f);
                String message = String.format(getResources().getString(R.string.posted_looks_failed_retry_msg), editorVo.failPhotos().size());
                callBackFail(per, message);
            } else {
                //只更新progress
                if (stepPercent < editorVo.getProgressStep()) {
                    // Each tick adds 2% of the editor's step. With a step of 0.2 that is 0.004 per
                    // tick, so about 50 ticks reach the step.
                    stepPercent = (float) Math.min(stepPercent + editorVo.getProgressStep() * 0.02, 0.98);
                }
                // A changed editor percentage means a new upload landed. The base moves to it and
                // the step resets, which discards this tick's increment and marks the broadcast as
                // a new photo.
                if (basePercent != editorVo.getProgressPer()) {
                    basePercent = editorVo.getProgressPer();
                    stepPercent = 0;
                }
                callBackProgress(Math.min(basePercent + stepPercent, 0.98f), stepPercent == 0, false);
            }
        } else {
            // editorVo reports its photos complete even though the local list still has photos
            // without a URL, so the look is posted anyway.
            progressTimer.cancel();
            progressTimer = null;
            callBackProgress(0.99f, true, true);
            postLook();
        }
    }

    private void startProgressTimer() {
        // Runs on the Timer's own thread after 500 ms and then every second. This is why
        // updateProgress is synchronized with the methods that touch photos.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                updateProgress();
            }
        }, 500, 1000);
    }

    private synchronized void retryPost() {
        // With every photo uploaded, only the post itself has to be repeated.
        if (editorVo.isPhotosPostCompleted()) {
            callBackProgress(0.99f, false, true);
            postLook();
        } else {
            // Retry rebuilds the list from editorVo's photos, restarts failed uploads and resumes
            // polling at 0.15.
            photos.clear();
            addPhotos(editorVo.getPhotos());
            for (LookEditorPhotoVo photo : photos) {
                if (photo.getPhotoUrl().isEmpty()) {
                    photo.setSending(false);
                    photo.setRetryCount(0);
                }
            }
            uploadPendingPhotos();
            callBackProgress(0.15F, false, true);
            startProgressTimer();
        }
    }

    private synchronized void uploadPendingPhotos() {
        for (int i = 0; i < photos.size(); i++) {
            // Photos that already have a URL or are still in flight are skipped, so calling this
            // again does not duplicate uploads.
            if (photos.get(i).getPhotoUrl().isEmpty() && !photos.get(i).isSending()) {
                uploadPhoto(photos.get(i));
            }
        }
    }

    private void uploadPhoto(LookEditorPhotoVo photo) {
        //上传图片
        Log.e("PublishLookService", "POST Begin: " + photo.getFilePath());
        // Marked before the request starts so that a concurrent uploadPendingPhotos does not start
        // a second upload of the same photo.
        photo.setSending(true);
        ZenmeTixApi.uploadImage(photo.getFilePath(), new ZenmeTixApi.UploadCallback()
        {
            @Override
            public void onComplete(int code, String url)
            {
                // An empty URL counts as failure and is retried while retryCount stays below 3;
                // starting from 0 that is three attempts. After the last failure, sending stays
                // true, so uploadPendingPhotos does not resend the photo until a retry resets it.
                if (url.isEmpty()) {
                    photo.setRetryCount(photo.getRetryCount() + 1);
                    if (photo.getRetryCount() < 3) {
                        uploadPhoto(photo);
                    }
                } else {
                    photo.setPhotoUrl(url);
                    photo.setSending(false);
                    // This reads the field, not callBackProgress's parameter of the same name.
                    if (!isEditorMode) {
                        //尚未收到LookEditorVo时，广播单张图片的上传结果
                        Intent intent = new Intent(getPackageName())
                                .putExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO", new Gson().toJson(photo));
                        sendBroadcast(intent);
                    } else {
                        editorVo.setNewPhotoURL(photo);
                    }
                    Log.e("PublishLookService", "POST Success: " + photo.getPhotoUrl());
                }
            }

            @Override
            public void onProgress(int per)
            {

            }
        });
    }

    private void callBackFail(Float progress, String message) {
        Log.e("PublishLookService", "callBackFail: " + progress + "|" + message);
        // Receivers must register for an action equal to the package name. The serialized editorVo
        // lets the receiver keep the failed state.
        Intent intent = new Intent(getPackageName());
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_PROGRESS", progress);
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_MESSAGE", message);
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        sendBroadcast(intent);
    }

    /**
     * The isEditorMode parameter shadows the field and only decides whether editorVo is attached.
     */
    private void callBackProgress(Float progress, Boolean isNewPhoto, Boolean isEditorMode) {
        Log.e("PublishLookService", "callBackProgress: " + progress + isNewPhoto + isEditorMode);
        Intent intent = new Intent(getPackageName());
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_PROGRESS", progress);
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_IS_NEW_PHOTO", isNewPhoto);
        if (isEditorMode) {
            intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        }
        sendBroadcast(intent);
    }

    private void postLook() {
        LookApi.postMedia(editorVo, new CallbackWrapper<>(new ApiCallback<JsonObject>()
        {
            @Override
            public void onSuccess(JsonObject jsonObject)
            {
                String log = "onSuccess: " + jsonObject.toString();
                // Only a non-null "umid" in the response counts as a published look. Anything else
                // is broadcast as a failure at 0.99 using the response's "error" element.
                if (!jsonObject.get("umid").isJsonNull()) {
                    callBackProgress(1.0f, false, true);
                    u.b().s("LOOK_DRAFT_BOX");
                    // The service ends only here. On failure it stays alive, with editorVo kept
                    // for a retry.
                    stopSelf();
                } else {
                    callBackFail(0.99f, jsonObject.get("error").toString());
                }
            }

            @Override
            public void onFailure(String msg)
            {
                // Network or API failures also report 0.99, so the receiver sees everything done
                // but the post.
                callBackFail(0.99f, msg);
            }
        }));
    }
}
