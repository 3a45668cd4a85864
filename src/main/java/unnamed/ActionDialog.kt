package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity

/**
 * Small action dialog in three forms. With no layout type it offers the photo sources (album, camera). With a layout type (2: leave a draft) it shows the save,
 * discard, not-yet and close buttons and reports each tap to the action click listener. For a
 * comment of a look it offers reply, edit (when editable) and delete (when deletable) and hands
 * the choice to the look's screen; for a reply (a comment with a parent) editing and replying stay
 * in the parent's thread.
 */
class ActionDialog private constructor(context: Context, layoutType: Int, private val comment: CommentAction?) :
    Dialog(context, R.style.BottomDialogStyle) {

    private var actionClickListener: View.OnClickListener? = null

    constructor(context: Context, layoutType: Int) : this(context, layoutType, null)

    /** The photo source form: album or camera, each tap reported to the click listener. */
    constructor(context: Context) : this(context, 1, null)

    constructor(activity: LookDetailActivity, commentId: Int, parentId: Int, txt: String, editable: Boolean, deletable: Boolean) :
            this(activity, 0, CommentAction(activity, commentId, parentId, txt, editable, deletable))

    constructor(activity: LookDetailActivity, commentId: Int, txt: String, editable: Boolean, deletable: Boolean) :
            this(activity, 0, CommentAction(activity, commentId, 0, txt, editable, deletable))

    init {
        if (comment == null && layoutType == 1) {
            setContentView(R.layout.dialog_pick_photo)
            for (id in intArrayOf(R.id.id_pic_picker, R.id.id_camera_picker)) {
                findViewById<View>(id).setOnClickListener { v -> actionClickListener?.onClick(v) }
            }
        } else if (comment == null) {
            setContentView(R.layout.dialog_save_or_discard)
            for (id in intArrayOf(R.id.btn_save, R.id.btn_discard, R.id.btn_not_yet, R.id.iv_close)) {
                findViewById<View>(id).setOnClickListener { v -> actionClickListener?.onClick(v) }
            }
        } else {
            setContentView(R.layout.dialog_comment_actions)
            findViewById<View>(R.id.tv_edit).visibility = if (comment.editable) View.VISIBLE else View.GONE
            findViewById<View>(R.id.tv_delete).visibility = if (comment.deletable) View.VISIBLE else View.GONE
            findViewById<View>(R.id.tv_reply).setOnClickListener { comment.start(false); dismiss() }
            findViewById<View>(R.id.tv_edit).setOnClickListener { comment.start(true); dismiss() }
            findViewById<View>(R.id.tv_delete).setOnClickListener {
                comment.activity.deleteComment(comment.commentId)
                dismiss()
            }
            findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        }
    }

    fun setOnActionClickListener(listener: View.OnClickListener) {
        actionClickListener = listener
    }

    fun setClickListener(listener: View.OnClickListener) {
        actionClickListener = listener
    }

    /**
     * The comment the actions apply to; editing or replying fills the look screen's comment box.
     */
    private class CommentAction(
        val activity: LookDetailActivity,
        val commentId: Int,
        val parentId: Int,
        val txt: String,
        val editable: Boolean,
        val deletable: Boolean
    ) {
        fun start(edit: Boolean) {
            if (parentId != 0) {
                activity.startReplyToComment(txt, commentId, parentId, edit)
            } else {
                activity.startComment(txt, commentId, edit)
            }
        }
    }
}
