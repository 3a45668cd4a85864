/*
 * Process-wide mutable settings for a media picker. getInstance resets every field to its defaults
 * and marks the spec initialised; until that call the mime-type queries return false. Because the
 * object is a singleton, settings changed later persist until the next getInstance call.
 */
package unnamed

import com.zhihu.matisse.R

object SelectionSpec {
    var mimeTypeSet: Set<MimeType>? = null

    var isShowSingleMediaType = false

    var orientation = 0

    var isCountable = false

    var spanCount = 0

    var mediaType = 0
        private set

    var thumbnailType = 0
        private set

    var filters: List<Filter>? = null
        private set
    private var hasInited = false

    var themeId = 0

    var isShowPreview = false

    var imageEngine: ImageEngine? = null

    var maxSelectable = 0
        private set

    var gridColumnCount = 0

    var thumbnailScale = 0f

    var imageLoader: ImageLoader2? = null

    var isEnableSelectionPreview = false
        private set

    var captureStrategy: CaptureStrategy? = null

    var isAutoHideToolbar = false
        private set

    var isSingleSelectionMode = false

    var originalMaxSize = 0
        private set

    var isEnableAnimation = false
        private set

    var onSelectedListener: OnSelectedListener? = null

    val isSingleChoice: Boolean
        get() = !isCountable && (spanCount == 1 || mediaType == 1 && thumbnailType == 1)

    fun hasOrientation(): Boolean {
        // -1 marks no orientation; the reset value 0 counts as having one.
        return orientation != -1
    }

    fun isSingleMimeTypeSelected(): Boolean {
        // True only when the set equals the full set returned by MimeType.ofAll().
        return hasInited && MimeType.ofAll() == mimeTypeSet
    }

    fun isImageOnly(): Boolean {
        // mimeTypeSet is null after a reset, so it must be assigned before this call, or the !!
        // throws.
        return hasInited && MimeType.ofImage().containsAll(mimeTypeSet!!)
    }

    fun isVideoOnly(): Boolean {
        return hasInited && MimeType.ofVideo().containsAll(mimeTypeSet!!)
    }

    private fun resetDefaults() {
        mimeTypeSet = null
        isShowSingleMediaType = true
        hasInited = false
        themeId = R.style.Matisse_Zhihu
        orientation = 0
        isCountable = false
        spanCount = 1
        mediaType = 0
        thumbnailType = 0
        filters = null
        isShowPreview = false
        imageEngine = null
        maxSelectable = 3
        gridColumnCount = 0
        thumbnailScale = 0.5f
        imageLoader = DefaultImageLoader()
        isEnableSelectionPreview = true
        isAutoHideToolbar = false
        isSingleSelectionMode = false
        originalMaxSize = Int.MAX_VALUE
        isEnableAnimation = true
    }

    fun getInstance(): SelectionSpec {
        resetDefaults()
        // Set after the reset because resetDefaults clears it.
        hasInited = true
        return this
    }
}
