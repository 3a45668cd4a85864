/*
 * Describes one photo or video in a look being edited: its local path, uploaded URL, pixel size,
 * tags and products, plus candidate cover frames that are themselves LookEditorPhotoVo entries.
 * Building one from a path reads the size from the file, while upload code tracks each entry
 * through retryCount and sending. Equality rests on the file path, so list lookups can find an
 * entry from a different instance.
 */
package com.zenmetix.androidapp.vo;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils2;
import unnamed.VideoDurationReader;

public class LookEditorPhotoVo {
    private String filePath = "";
    /**
     * Gson serializes this field under the key "link", so JSON built from this object names the
     * uploaded URL that way.
     */
    @SerializedName("link")
    private String photoUrl = "";
    private int width = 0;
    private int height = 0;
    private List<TagVo> tags = new ArrayList<>();
    private List<ProductBean> products = new ArrayList<>();

    private String video = "";
    /**
     * LookEditorVo.failPhotos reads this count and treats an entry as failed when it equals
     * exactly 3.
     */
    private volatile int retryCount = 0;//重传次数
    private volatile Boolean sending = false;//发送中

    private int currentVideoCoverIndex = 0;
    private List<LookEditorPhotoVo> videoCovers = new ArrayList<>();

    public LookEditorPhotoVo() {

    }

    /**
     * An empty path skips probing and leaves width and height at 0. The video field is still empty
     * at this point, so only a ".mp4" suffix on the path sends it down the video branch.
     */
    public LookEditorPhotoVo(String filePath) {
        this.filePath = filePath;
        if (filePath.isEmpty()) {
            return;
        }
        if (this.isVideo()) {
            int[] size = VideoDurationReader.getVideoSize(this.filePath);
            int angle = VideoDurationReader.getVideoRotation(this.filePath);
            // When the rotation value is 6 or 8, the stored width and height are swapped, so a
            // reported 1920 by 1080 is saved as width 1080 and height 1920.
            if (angle == 6 || angle == 8) {
                this.setWidth(size[1]);
                this.setHeight(size[0]);
            } else {
                this.setWidth(size[0]);
                this.setHeight(size[1]);
            }
        } else {
            int[] size = BitmapUtils2.getImageSize(this.filePath);
            this.setWidth(size[0]);
            this.setHeight(size[1]);
        }
    }


    @Override
    public boolean equals(Object obj) {
        // Two entries with the same file path are equal even if every other field differs, and a
        // null argument returns false.
        LookEditorPhotoVo objPhoto = (LookEditorPhotoVo) obj;
        if (objPhoto == null) {
            return false;
        }
        if(this.filePath.equals(objPhoto.getFilePath())) {
            return true;
        }
        return super.equals(obj);
    }

    /**
     * Returns null when the covers list is empty, as it is by default with index 0, or when the
     * index was set outside the list.
     */
    public LookEditorPhotoVo getCurrentVideoCover() {
        if (currentVideoCoverIndex >= 0 && currentVideoCoverIndex < videoCovers.size()) {
            return videoCovers.get(currentVideoCoverIndex);
        } else {
            return null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public List<TagVo> getTags() {
        return tags;
    }

    public String getVideo() {
        return video;
    }

    public List<LookEditorPhotoVo> getVideoCovers() {
        return videoCovers;
    }

    public int getWidth() {
        return width;
    }

    public Boolean isEmptyPhoto() {
        return this.width == 0 && this.height == 0 &&
                this.filePath.isEmpty() && this.photoUrl.isEmpty();
    }

    public Boolean isSending() {
        return sending;
    }

    public boolean isVideo() {
        return this.filePath.endsWith(".mp4") || (!video.isEmpty());
    }

    public void setCurrentVideoCoverIndex(int currentVideoCoverIndex) {
        this.currentVideoCoverIndex = currentVideoCoverIndex;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public void setRetryCount(int retryCount) {
        // Locks on the shared Integer class object, so writes from every instance go through one
        // monitor; reads rely on the volatile field alone.
        synchronized (Integer.class) {
            this.retryCount = retryCount;
        }
    }

    public void setSending(Boolean sending) {
        synchronized (boolean.class) {
            this.sending = sending;
        }
    }

    public void setTags(List<TagVo> tags) {
        this.tags = tags;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCovers(List<LookEditorPhotoVo> videoCovers) {
        this.videoCovers = videoCovers;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
