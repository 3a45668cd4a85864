package unnamed

import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean

/**
 * Looks up @user and #topic suggestions for a key such as "@an" or "#sum"; a failed lookup shows
 * no suggestions.
 */
class EditMessagePresenter(private val view: CommentUsersView) {

    fun queryUsers(key: String?) {
        val call = ApiClient.getInstance().service.getHintList(key)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<List<CommentUsrBean>> {
            override fun onSuccess(data: List<CommentUsrBean>?) {
                view.showUsers(data)
            }

            override fun onError(code: Int, msg: String?) {
                view.showUsers(null)
            }
        }))
    }
}
