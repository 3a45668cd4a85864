/*
 * Collects a look's title, message, schedule, location, collection and ordered photo list, and
 * derives upload state from those photos. A photo counts as pending while its URL is empty and as
 * failed when its retry count is 3. setNewPhotoURL copies a finished upload back into the list,
 * and the progress and completion checks then reflect it. The whole look counts as a video when
 * its first entry is one. getPhotosJsonString builds a JSON array string with local-only fields
 * stripped and tag positions scaled to fractions.
 */
package com.zenmetix.androidapp.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils2;

public class LookEditorVo {
    private String title = "";
    @SerializedName("words")
    private String message = "";
    private int published = 1;

    @SerializedName("umid")
    private int userMediaId = 0;

    private String scheduleTimeStamp = "";

    @SerializedName("images")
    private List<LookEditorPhotoVo> photos = new ArrayList<LookEditorPhotoVo>();

    private LocationVo location = null;

    @SerializedName("collection_id")
    private int collectionId = 0;

    /**
     * 上传失败图片
     */
    public List<LookEditorPhotoVo> failPhotos() {
        // Only a count equal to 3 qualifies, so lower or higher counts leave the photo out of this
        // list.
        List<LookEditorPhotoVo> photosTmp = new ArrayList<LookEditorPhotoVo>();
        for (int i = 0; i < this.getPhotos().size(); i++) {
            if (this.getPhotos().get(i).getRetryCount() == 3) {
                photosTmp.add(this.getPhotos().get(i));
            }
        }
        return photosTmp;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public LookEditorPhotoVo getEditorVideoVo() {
        // Always returns the first entry, or null when the look is not a video or has no photos.
        if (this.isVideo() && photos.size() != 0) {
            return photos.get(0);
        }
        return null;
    }

    public LocationVo getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public List<LookEditorPhotoVo> getPhotos() {
        return photos;
    }

    /**
     * 移除"filePath" "tags" "retryCount" "sending" "products"
     * 视频模式：移除"width" "height" "link"
     */
    public String getPhotosJsonString() {
        List<JsonObject> photosJsonObjectTmp = new ArrayList<JsonObject>();
        for (int i = 0; i < this.getPhotos().size(); i++) {
            // Gson applies @SerializedName here, so the URL appears as "link". Because retryCount
            // and sending are volatile rather than transient, Gson includes them, and they must be
            // removed explicitly.
            JsonElement objectJson = new Gson().toJsonTree(this.getPhotos().get(i));
            JsonObject obj = objectJson.getAsJsonObject();
            obj.remove("products");
            obj.remove("filePath");
            obj.remove("tags");
            obj.remove("retryCount");
            obj.remove("sending");
            // For a video, link, width and height come from the chosen cover frame, not from the
            // video entry. With no cover chosen yet, the video entry keeps its own.
            if (this.isVideo()) {
                // isVideo is true only for a non-empty list, so getEditorVideoVo is non-null here;
                // every entry takes the cover of the first photo.
                LookEditorPhotoVo cover = this.getEditorVideoVo().getCurrentVideoCover();
                if (cover != null) {
                    obj.remove("link");
                    obj.remove("width");
                    obj.remove("height");
                    obj.addProperty("link", cover.getPhotoUrl());
                    obj.addProperty("width", cover.getWidth());
                    obj.addProperty("height", cover.getHeight());
                }
            } else {
                obj.remove("video");
            }
            obj.remove("currentVideoCoverIndex");
            obj.remove("videoCovers");
            JsonArray arrayJson = new JsonArray();
            for (TagVo tag : this.getPhotos().get(i).getTags()) {
                // Tag x and y are divided by the size that BitmapUtils2.computeSizeFor returns for
                // the photo's stored size; for example, x 540 over a returned width of 1080 gives
                // 0.5.
                int[] size = new int[]{this.getPhotos().get(i).getWidth(), this.getPhotos().get(i).getHeight()};
                size = BitmapUtils2.computeSizeFor(ZenmeTixApp.getAppContext(), size);
                JsonObject tagJson = new JsonObject();
                tagJson.addProperty("x", 1.0f * tag.getX() / size[0]);
                tagJson.addProperty("y", 1.0f * tag.getY() / size[1]);
                tagJson.addProperty("position", tag.getPosition());
                tagJson.addProperty("designer_name", tag.getDesignerName());
                tagJson.addProperty("product_id", tag.getProductId());
                arrayJson.add(tagJson);
            }
            obj.add("tags", arrayJson);
            photosJsonObjectTmp.add(obj);
        }
        // List.toString joins each JsonObject's JSON text with ", " inside brackets, which yields
        // a JSON array string.
        return photosJsonObjectTmp.toString();
    }

    /**
     * 上传进度
     */
    public float getProgressPer() {
        // Returns the share of photos that have a URL: 4 photos with 1 pending gives 3/4 = 0.75,
        // and an empty list gives NaN from the float division.
        return (float) (this.getPhotos().size() - this.pendingPhotos().size()) / this.getPhotos().size();
    }

    /**
     * 上传进度每次的变化
     */
    public float getProgressStep() {
        // Returns one photo's share of the total, for example 0.25 for 4 photos; an empty list
        // gives infinity.
        return (float) 1 / this.getPhotos().size();
    }

    public int getPublished() {
        return published;
    }

    public String getScheduleTimeStamp() {
        return scheduleTimeStamp;
    }

    public String getTitle() {
        return title;
    }

    public int getUserMediaId() {
        return userMediaId;
    }

    public boolean isEditLook() {
        return this.getUserMediaId() > 0;
    }

    public Boolean isPhotosPostCompleted() {
        // For images, every URL must be set and an empty list counts as complete; for a video,
        // only the chosen cover's URL matters, not the video entry's own.
        if (!isVideo()) {
            for (int i = 0; i < this.getPhotos().size(); i++) {
                if (this.getPhotos().get(i).getPhotoUrl().isEmpty()) {
                    return false;
                }
            }
        } else {
            return this.getEditorVideoVo().getCurrentVideoCover() != null
                    && !this.getEditorVideoVo().getCurrentVideoCover().getPhotoUrl().isEmpty();
        }
        return true;
    }

    public boolean isVideo() {
        if (photos.size() > 0) {
            return photos.get(0).isVideo();
        }
        return false;
    }

    /**
     * The pending and failed lists can overlap, since pending is judged by the URL and failure by
     * the retry count.
     */
    public List<LookEditorPhotoVo> pendingPhotos() {
        List<LookEditorPhotoVo> photosTmp = new ArrayList<LookEditorPhotoVo>();
        for (int i = 0; i < this.getPhotos().size(); i++) {
            if (this.getPhotos().get(i).getPhotoUrl().isEmpty()) {
                photosTmp.add(this.getPhotos().get(i));
            }
        }
        return photosTmp;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setLocation(LocationVo location) {
        this.location = location;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewPhotoURL(LookEditorPhotoVo photo3) {
        // indexOf uses LookEditorPhotoVo.equals, so any instance with the same file path finds the
        // stored entry; only the URL is copied, and an unknown path is ignored.
        int photoIndex = this.getPhotos().indexOf(photo3);
        if (-1 != photoIndex) {
            this.getPhotos().get(photoIndex).setPhotoUrl(photo3.getPhotoUrl());
        }
    }

    public void setPhotos(List<LookEditorPhotoVo> photos) {
        this.photos = photos;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public void setScheduleTimeStamp(String scheduleTimeStamp) {
        this.scheduleTimeStamp = scheduleTimeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserMediaId(int userMediaId) {
        this.userMediaId = userMediaId;
    }
}
