package unnamed

/**
 * Uploads a local photo and hands its uploaded URL to the callback; a failed upload calls nothing.
 */
class PhotoUploader {

    fun upload(path: String, callback: (String) -> Unit) {
        UserApi.uploadImage(path, object : CoverResultCallback {
            override fun onSuccess(coverId: Int, photoPath: String) {
                callback(photoPath)
            }

            override fun onFailure(errorCode: Int) {}
        })
    }
}
