/*
 * Uploads a saved draft box of look images as a series of multipart posts. onCreate parses the
 * draft box from the "DRAFT_BOX_LOOK" preference, and onStartCommand posts draft 0. The success
 * callback for that post reads a umid from the response and posts every remaining draft with that
 * umid as linkto_id. postedCount is shared by all callbacks. When it reaches draftCount, the
 * stored draft box is cleared, a success toast is shown and the service stops. A failure on any
 * post stops the service without clearing the preference.
 */
package com.zenmetix.androidapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.LooksDraftBoxVo;
import com.zenmetix.androidapp.vo.LooksDraftVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.PreferenceManager;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostLooksService extends Service {

    /**
     * Counts successful uploads, first draft included, and is compared with draftCount to detect
     * completion.
     */
    private volatile int postedCount = 0;
    private LooksDraftBoxVo draftBox;
    /**
     * Set only in onCreate from the parsed list size and sent as the "count" field of every post.
     */
    private int draftCount;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through startService.
        return null;
    }

    /**
     * A null or empty path throws before any request is built. The file is sent under form field
     * "image" with its own file name.
     */
    private MultipartBody.Part createImagePart(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) throw new NullPointerException("path == null");
        File file = new File(imagePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData("image", file.getName(), imageBody);
    }

    // Posts the first draft; the remaining drafts are linked to it by its umid.
    private void postFirstDraft() {
        // Draft 0 is always sent with order "0" and no linkto_id.
        Map<String,RequestBody> params = new HashMap();
        params.put("typ", RequestBody.create(MediaType.parse("multipart/form-data"),"m"));
        params.put("words", RequestBody.create(MediaType.parse("multipart/form-data"),draftBox.getEditContent()));
        params.put("order", RequestBody.create(MediaType.parse("multipart/form-data"),"0"));
        params.put("count", RequestBody.create(MediaType.parse("multipart/form-data"),""+draftCount));
        JsonArray tagArray = new JsonArray();
        int width = draftBox.getDrafts().get(0).getWidth();
        int height = draftBox.getDrafts().get(0).getHeight();
        for(TagVo tagVo: draftBox.getDrafts().get(0).getTags()){
            JsonObject tag = new JsonObject();
            // Tag positions are sent as fractions of the image size, e.g. x=300 on a 1200-wide
            // image gives 0.25.
            tag.addProperty("x",tagVo.getX()*1.0f / width);
            tag.addProperty("y",tagVo.getY()*1.0f/ height);
            tag.addProperty("position",tagVo.getPosition());
            tag.addProperty("designer_name",tagVo.getTitle());
            tag.addProperty("product_id",tagVo.getProductId());
            tagArray.add(tag);
        }
        params.put("tags",RequestBody.create(MediaType.parse("multipart/form-data"),tagArray.toString()));
        UserApi.postLooks(createImagePart(draftBox.getDrafts().get(0).getImageUrl()), params, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                Logger.tag("PostLooksService").debug("postLooks:ooooo ");
                // With a single draft there is nothing to link, so the upload finishes here
                // without reading the umid.
                if (draftBox.getDrafts().size() == 1) {
                    PreferenceManager.getInstance().putString("DRAFT_BOX_LOOK", "");
                    ToastUtils.showShort(R.string.post_upload_success);
                    stopSelf();
                    return;
                }
                String umid = data.get("umid").getAsString();
                postedCount++;
                // All linked posts start at once without waiting on each other, so they can
                // complete in any order; only the count tells when all are done.
                for (int i = 1; i < draftCount; i++) {
                    postLinkedDraft(i, umid);
                }
            }

            @Override
            public void onFailure(int code, String data) {
                Logger.tag("PostLooksService").debug("postLooks failed: %s %s", code, data);
                stopSelf();
            }
        }));

    }

    private void postLinkedDraft(int order, String umid) {
        Map<String, RequestBody> params = new HashMap();
        params.put("typ", RequestBody.create(MediaType.parse("multipart/form-data"), "m"));
        params.put("words", RequestBody.create(MediaType.parse("multipart/form-data"), draftBox.getEditContent()));
        // The order is the draft's list index, e.g. 2 of count 3 for the last of three drafts.
        params.put("order", RequestBody.create(MediaType.parse("multipart/form-data"), "" + order));
        params.put("count", RequestBody.create(MediaType.parse("multipart/form-data"), "" + draftCount));
        // linkto_id ties this image to the first draft's post.
        params.put("linkto_id", RequestBody.create(MediaType.parse("multipart/form-data"), umid));
        JsonArray tagArray = new JsonArray();
        int width = draftBox.getDrafts().get(order).getWidth();
        int height = draftBox.getDrafts().get(order).getHeight();
        for (TagVo tagVo : draftBox.getDrafts().get(order).getTags()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("x", tagVo.getX() * 1.0f / width);
            tag.addProperty("y", tagVo.getY() * 1.0f / height);
            tag.addProperty("position", tagVo.getPosition());
            tag.addProperty("designer_name", tagVo.getTitle());
            tag.addProperty("product_id", tagVo.getProductId());
            tagArray.add(tag);
        }
        Logger.tag("PostLooksService").debug("post: %s", tagArray.toString());
        params.put("tags", RequestBody.create(MediaType.parse("multipart/form-data"), tagArray.toString()));

        UserApi.postLooks(createImagePart(draftBox.getDrafts().get(order).getImageUrl()), params, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Locking on Integer.class serializes the increment and comparison across
                // callbacks. With 3 drafts, the first post sets the count to 1 and the two linked
                // posts bring it to 3, which clears and stops.
                synchronized(Integer.class) {
                    postedCount++;
                    Logger.tag("PostLooksService").debug("post: %s", postedCount);
                    if (postedCount == draftCount) {
                        PreferenceManager.getInstance().putString("DRAFT_BOX_LOOK", "");
                        ToastUtils.showShort(R.string.post_upload_success);
                        stopSelf();
                    }
                }

            }

            @Override
            public void onFailure(int code, String data) {
                // The service stops on the first failure; other posts already in flight still run
                // their callbacks.
                Logger.tag("PostLooksService").debug("post failed: %s %s", code, data);
                stopSelf();
            }
        }));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The draft box is parsed only when the preference holds text; otherwise draftBox stays
        // null and draftCount stays 0.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString("DRAFT_BOX_LOOK"))) {
            Gson gson = new Gson();
            draftBox = gson.fromJson(PreferenceManager.getInstance().getString("DRAFT_BOX_LOOK"), LooksDraftBoxVo.class);
            draftCount = draftBox.getDrafts().size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts the whole draft box again from draft 0, using the data parsed
        // in onCreate.
        postFirstDraft();
        return super.onStartCommand(intent, flags, startId);
    }
}
