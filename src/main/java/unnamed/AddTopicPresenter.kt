package unnamed

import android.text.SpannableStringBuilder
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean
import com.zenmetix.androidapp.mainmodule.bean2vo.TopicVo
import com.zenmetix.androidapp.vo.LooksPopupVo

/**
 * Finds topics for the topic picker: hashtag suggestions from the hint list for the typed text, or
 * the given look topics whose title contains it. Each topic is shown as "#name".
 */
class AddTopicPresenter(private val view: AddTopicView) {

    fun queryTopics(text: String) {
        val key = if (text.startsWith("#")) text else "#$text"
        val call = ApiClient.getInstance().service.getHintList(key)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<List<CommentUsrBean>> {
            override fun onSuccess(data: List<CommentUsrBean>?) {
                view.showTopics((data ?: emptyList()).filter { it.t != "u" }.map { TopicVo(SpannableStringBuilder("#" + it.v.removePrefix("#"))) })
            }

            override fun onError(code: Int, msg: String?) {
                view.showTopics(emptyList())
            }
        }))
    }

    fun queryLooks(looks: List<LooksPopupVo>, text: String) {
        val key = text.removePrefix("#")
        view.showTopics(looks.filter { (it.title ?: "").contains(key, ignoreCase = true) }
            .map { TopicVo(SpannableStringBuilder(it.title ?: "")) })
    }
}
