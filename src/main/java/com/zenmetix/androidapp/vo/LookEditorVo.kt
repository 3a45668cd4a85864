/*
 * Collects what the look editor submits: text, visibility flags, location, collection choices and
 * the ordered photo or video list. pendingPhotos picks items whose remote field is still empty,
 * and setNewPhotoURL fills that field once an upload returns. The progress values and
 * isPhotosPostCompleted use the same emptiness test. getPhotosJsonString turns each item and its
 * tags into a JSON array.
 */
package com.zenmetix.androidapp.vo

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class LookEditorVo {
    @SerializedName("list_only")
    var isOnlyList: Int = 0

    var published: Int = 0

    @SerializedName("umid")
    var userMediaId: Int = 0

    var title: String = ""

    @SerializedName("words")
    var message: String = ""

    @SerializedName("images")
    var photos = arrayListOf<LookEditorPhotoVo>()

    @SerializedName("collection_id")
    var collectionId: Int = 0

    @SerializedName("public")
    var isPublic: Int = 1

    var location: LocationVo? = null

    @SerializedName("save_to_collection_ids")
    var saveToCollectionIds: String = ""

    var scheduleTimeStamp: String = ""

    var origin: String? = null

    /**
     * True only for a positive userMediaId; the default of zero gives false.
     */
    fun isEditLook(): Boolean {
        return userMediaId > 0
    }

    /**
     * Only the first item is checked, so a mixed list counts as video only when it starts with
     * one.
     */
    fun isVideo(): Boolean {
        return photos.size > 0 && photos.get(0).isVideo
    }

    /**
     * Finds the stored item by filePath through equals, then copies only video for a video or only
     * photoUrl for a photo; an item not in the list is ignored.
     */
    fun setNewPhotoURL(photo: LookEditorPhotoVo) {
        val index = photos.indexOf(photo)
        if (-1 != index) {
            if (photo.isVideo) {
                photos.get(index).video = photo.video
            } else {
                photos.get(index).photoUrl = photo.photoUrl
            }
        }
    }

    val editorVideoVo: LookEditorPhotoVo?
        get() = if (isVideo() && photos.size != 0) photos.get(0) else null

    /**
     * Each item yields link, width, height and a tags array, and a video also gets video. Every
     * tag carries x, y and position, which is 11 when tagVo.position is 1 and 10 otherwise.
     * tagVo.index then adds one more field, and an index outside 1 to 7 adds nothing.
     */
    fun getPhotosJsonString(): String? {
        val photos = arrayListOf<JsonObject>()
        for (photoVo in this.photos) {
            val photo = JsonObject()
            if (photoVo.isVideo) {
                photo.addProperty("video", photoVo.video)
            }
            photo.addProperty("link", photoVo.photoUrl)
            photo.addProperty("width", photoVo.width)
            photo.addProperty("height", photoVo.height)
            val tags = JsonArray()
            for (tagVo in photoVo.tags) {
                val tag = JsonObject()
                tag.addProperty("x", tagVo.scaleX)
                tag.addProperty("y", tagVo.scaleY)
                tag.addProperty("position", if (tagVo.position == 1) 11 else 10)
                when (tagVo.index) {
                    1 -> {
                        tag.addProperty("designer_name", tagVo.label)
                    }
                    2 -> {
                        tag.addProperty("keywords", tagVo.label)
                    }
                    3 -> {
                        tag.addProperty("blog_id", tagVo.detail)
                    }
                    4 -> {
                        tag.addProperty("collection_id", tagVo.detail)
                    }
                    5 -> {
                        tag.addProperty("lsuser_id", tagVo.detail)
                    }
                    6 -> {
                        tag.addProperty("hashtags", tagVo.label)
                    }
                    7 -> {
                        tag.addProperty("product_id", tagVo.detail)
                        // Only the text before the first line break of the label is sent.
                        tag.addProperty("designer_name", tagVo.label!!.split("\n").get(0))
                    }
                }
                tags.add(tag)
            }
            photo.add("tags", tags)
            photos.add(photo)
        }
        return photos.toString()
    }

    /**
     * Uses the same test as pendingPhotos, so it is true exactly when that list is empty,
     * including when there are no photos.
     */
    fun isPhotosPostCompleted(): Boolean {
        for (i in 0 until photos.size) {
            var statu: Boolean
            if (photos.get(i).isVideo) {
                statu = photos.get(i).video.isEmpty()
                if (statu) {
                    return false
                }
            } else {
                statu = photos.get(i).photoUrl.isEmpty()
                if (statu) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * With 4 photos each one is worth 0.25; with none, float division gives infinity.
     */
    val progressStep: Float
        get() = 1.0f / photos.size

    /**
     * Share already uploaded: 4 photos with 1 pending gives 3 / 4 = 0.75; with no photos the
     * result is NaN.
     */
    val progressPer: Float
        get() = (photos.size - pendingPhotos().size).toFloat() / photos.size

    fun pendingPhotos(): List<LookEditorPhotoVo> {
        val result = arrayListOf<LookEditorPhotoVo>()
        val photoNumber = photos.size
        for (i in 0 until photoNumber) {
            if (photos.get(i).isVideo) {
                if (photos.get(i).video.isEmpty()) result.add(photos.get(i))
            } else {
                if (photos.get(i).photoUrl.isEmpty()) result.add(photos.get(i))
            }
        }
        return result
    }

    /**
     * Picks only items whose retryCount is exactly 3.
     */
    fun failPhotos(): List<LookEditorPhotoVo> {
        val pendingPhotos = arrayListOf<LookEditorPhotoVo>()
        val photoNumber = photos.size
        for (i in 0 until photoNumber) {
            if (photos.get(i).retryCount == 3) {
                pendingPhotos.add(photos.get(i))
            }
        }
        return pendingPhotos
    }
}
