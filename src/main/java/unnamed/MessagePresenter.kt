package unnamed

import com.google.gson.JsonObject
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo

/**
 * Loads, posts and removes the comments of a look ("um"), product ("pd") or collection ("cl") for
 * the comments screen, and the replies under a comment ("cm"). A failed post reports no new
 * message (null), and failed replies load as an empty list, so the screen can drop its spinner.
 */
class MessagePresenter(private val view: View) {

    interface View {
        fun onMessagesLoaded(list: List<MessageVo>)
        fun onMessageAdded(vo: MessageVo?)
        fun onCommentsLoaded(parent: MessageVo, childList: List<MessageVo>)
    }

    fun loadMessages(offset: Int, targetId: String?, typ: String) {
        CommentApi.getComments(offset, targetId, typ, ResponseCallback(object : ApiCallback<CommentsReturned> {
            override fun onSuccess(data: CommentsReturned) {
                view.onMessagesLoaded(data.comments.map { MessageVo(it) })
            }
        }))
    }

    fun postMessage(targetId: String?, txt: String, typ: String) {
        CommentApi.addComment(targetId, txt, typ, ResponseCallback(addedCallback()))
    }

    fun replyMessage(commentId: String, txt: String) {
        CommentApi.addComment(commentId, txt, "cm", ResponseCallback(addedCallback()))
    }

    fun removeMessage(vo: MessageVo) {
        CommentApi.deleteComment(vo.msgCid, ResponseCallback<JsonObject>())
    }

    /**
     * Loads the replies to a message; each reply keeps the message as its parent, and the message
     * is marked as showing its replies.
     */
    fun loadComments(parent: MessageVo) {
        CommentApi.getComments(0, parent.msgCid.toString(), "cm", ResponseCallback(object : ApiCallback<CommentsReturned> {
            override fun onSuccess(data: CommentsReturned) {
                parent.repliedMessages = data.comments
                parent.isShowComments = true
                val children = data.comments.map { MessageVo(it).apply { parentMessage = parent.comment } }
                view.onCommentsLoaded(parent, children)
            }

            override fun onError(code: Int, msg: String?) {
                view.onCommentsLoaded(parent, emptyList())
            }
        }))
    }

    private fun addedCallback() = object : ApiCallback<ApiResponseBean<CommentBean>> {
        override fun onSuccess(data: ApiResponseBean<CommentBean>) {
            view.onMessageAdded(data.message?.let { MessageVo(it) })
        }

        override fun onError(code: Int, msg: String?) {
            view.onMessageAdded(null)
        }
    }
}
