package unnamed

/**
 * A local video chosen for a cover: its file path and its length in milliseconds (0 until the
 * player knows it).
 */
class VideoInfo {
    var path: String? = null
    var duration: Long = 0
}
