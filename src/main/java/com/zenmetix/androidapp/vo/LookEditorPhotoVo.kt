/*
 * Describes one photo or video in the look editor. It is built either from a local file path,
 * whose size the path constructor reads, or from deserialized fields such as the uploaded link.
 * The path suffix or a non-empty video field makes an item a video, and that decides which remote
 * field the upload tracking checks. isSending and retryCount hold upload state, and their setters
 * lock a shared class object.
 */
package com.zenmetix.androidapp.vo

import com.google.gson.annotations.SerializedName
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.view.looksview.TagVo
import unnamed.ImageLoader
import unnamed.VideoUtil

@Suppress("UNCHECKED_CAST")
class LookEditorPhotoVo {
    var filePath: String = ""
    var width: Int = 0
    var height: Int = 0

    @SerializedName("link")
    var photoUrl: String = ""

    var video: String = ""

    var videoCoverPath: String = ""

    var tags: ArrayList<TagVo> = arrayListOf()
    var products: ArrayList<ProductBean> = arrayListOf()

    var videoCovers = arrayListOf<LookEditorPhotoVo>()

    var currentVideoCoverIndex: Int = 0

    /**
     * Null whenever the index falls outside videoCovers, including when that list is empty.
     */
    val currentVideoCover: LookEditorPhotoVo?
        get() {
            return if (currentVideoCoverIndex >= 0 && currentVideoCoverIndex < videoCovers.size) videoCovers[currentVideoCoverIndex] else null
        }

    @Volatile
    var isSending: Boolean = false
        set(value) = synchronized(Boolean::class.javaPrimitiveType as Class<Boolean>) {
            field = value
        }

    @Volatile
    var retryCount: Int = 0
        set(value) = synchronized(Int::class.javaPrimitiveType as Class<Int>) {
            field = value
        }

    /**
     * True when nothing is loaded: both sizes are zero and both the path and the link are empty,
     * as after the path constructor is given an empty path.
     */
    val isEmptyPhoto: Boolean
        get() {
            return width == 0 && height == 0 && this.filePath.isEmpty() && photoUrl.isEmpty()
        }

    constructor()
    constructor(path: String) {
        this.filePath = path
        // An empty path leaves width and height at zero.
        if (path.isEmpty()) return
        if (this.isVideo) {
            val srcSize = VideoUtil.getVideoSize(this.filePath)
            val rotation = VideoUtil.getVideoRotation(this.filePath)
            // rotated videos report their size with width and height swapped
            if (rotation == 6 || rotation == 8) {
                this.width = srcSize[1]
                this.height = srcSize[0]
            } else {
                this.width = srcSize[0]
                this.height = srcSize[1]
            }
        } else {
            val size = ImageLoader.getImageSize(this.filePath!!)
            this.width = size[0]
            this.height = size[1]
        }
    }

    val isVideo: Boolean
        get() = filePath.endsWith(".mp4") || video.isNotEmpty()

    /**
     * Items with the same filePath count as equal; otherwise it falls back to identity, and
     * indexOf in LookEditorVo relies on this.
     */
    override fun equals(other: Any?): Boolean {
        val obj = other as LookEditorPhotoVo? ?: return false
        if (this.filePath == obj.filePath) return true
        return super.equals(other)
    }
}
