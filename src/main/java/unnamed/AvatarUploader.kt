package unnamed

import com.zenmetix.androidapp.R

/**
 * Changes the signed-in user's avatar: uploads the picked image, then saves its URL as the
 * profile icon. The callback gets the new icon URL, or a message when either step fails.
 */
class AvatarUploader(private val callback: Callback) {

    interface Callback {
        fun onAvatarUpdated(iconUrl: String)

        fun onUploadError(errorMessage: String)
    }

    fun upload(path: String) {
        UserApi.uploadImage(path, object : UploadCallback {
            override fun onUploaded(code: Int, url: String?) {
                if (url.isNullOrEmpty()) {
                    callback.onUploadError(ResourceUtils.getString(R.string.txt_settings_upload_fail))
                    return
                }
                val params = HashMap<String, String>()
                params["icon"] = url
                UserApi.updateUserInfo(params, ResponseCallback(object : ApiCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        callback.onAvatarUpdated(url)
                    }

                    override fun onError(code: Int, msg: String?) {
                        callback.onUploadError(msg ?: ResourceUtils.getString(R.string.txt_settings_upload_fail))
                    }
                }))
            }

            override fun onError(code: Int) {
                callback.onUploadError(ResourceUtils.getString(R.string.txt_settings_upload_fail))
            }
        })
    }
}
