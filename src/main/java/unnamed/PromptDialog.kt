package unnamed

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R

/**
 * A centred prompt with a title, a message, a cancel and a confirm button. It is built either from
 * texts or from a preset type: 4 remove a price alert, 5 unblock a designer, 6 clear the cache,
 * 16 the privacy consent (with links to the privacy policy and the user agreement), 17 turn on the
 * developer mode. Without a confirm listener, confirm goes to the Callback or Listener, or only
 * closes the dialog.
 */
class PromptDialog private constructor(
    context: Context,
    private val titleText: CharSequence?,
    private val messageText: CharSequence?,
    private val cancelText: CharSequence?,
    private val confirmText: CharSequence?,
    private val callback: Callback?,
    private val type: Int
) : Dialog(context, R.style.BaseDialog) {

    /** Answers of the privacy consent prompt (type 16). */
    interface Listener {
        fun onAgreePrivacy()
        fun openUrl(url: String)
        fun dismissAndExit()
    }

    /** Answers of a prompt built from texts. */
    interface Callback {
        fun onPositiveClick()
        fun onNegativeClick()
        fun onLinkClick(url: String)
    }

    private var confirmListener: View.OnClickListener? = null
    private var listener: Listener? = null

    constructor(context: Context, title: String?, message: String?) :
            this(context, title, message, context.getString(R.string.cancel), context.getString(R.string.confirm), null, 0)

    constructor(context: Context, title: String?, message: String?, cancelText: String?, confirmText: String?, callback: Callback?) :
            this(context, title, message, cancelText, confirmText, callback, 0)

    /**
     * A preset prompt; params are accepted for the types that take none.
     */
    constructor(context: Context, type: Int, params: Map<String, Any>?) :
            this(context, presetTitle(context, type), presetMessage(context, type),
                context.getString(if (type == 16) R.string.prompt_btn_disagree else R.string.cancel),
                context.getString(if (type == 16) R.string.prompt_btn_agree else R.string.confirm), null, type)

    init {
        setContentView(R.layout.dialog_prompt)
        // The consent must be answered with a button.
        setCancelable(type != 16)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = titleText
        title.visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        val message = findViewById<TextView>(R.id.tv_message)
        message.text = if (type == 16) privacyText() else messageText
        message.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        message.movementMethod = LinkMovementMethod.getInstance()
        val cancel = findViewById<TextView>(R.id.btn_cancel)
        cancel.text = cancelText
        cancel.visibility = if (cancelText.isNullOrEmpty()) View.GONE else View.VISIBLE
        cancel.setOnClickListener { onCancelClick() }
        val confirm = findViewById<TextView>(R.id.btn_confirm)
        confirm.text = confirmText
        confirm.setOnClickListener { onConfirmClick(it) }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    fun setConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    private fun onConfirmClick(view: View) {
        val onConfirm = confirmListener
        when {
            onConfirm != null -> onConfirm.onClick(view)
            callback != null -> {
                callback.onPositiveClick()
                dismiss()
            }
            listener != null -> listener!!.onAgreePrivacy()
            else -> dismiss()
        }
    }

    private fun onCancelClick() {
        if (listener != null) {
            listener!!.dismissAndExit()
            return
        }
        callback?.onNegativeClick()
        dismiss()
    }

    private fun onLinkClick(url: String) {
        listener?.openUrl(url) ?: callback?.onLinkClick(url)
    }

    /**
     * The consent message followed by the two documents, each opening through the listener.
     */
    private fun privacyText(): CharSequence {
        val text = SpannableStringBuilder(messageText ?: "").append("\n")
        appendLink(text, context.getString(R.string.settings_privacy_policy), WebUrls.getPrivacyUrl())
        text.append("  ")
        appendLink(text, context.getString(R.string.user_agreement_nav_title), WebUrls.getLegalUrl())
        return text
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, url: String) {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLinkClick(url)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private fun presetTitle(context: Context, type: Int): String =
            if (type == 16) context.getString(R.string.prompt_privacy_title) else ""

        private fun presetMessage(context: Context, type: Int): String = when (type) {
            4 -> context.getString(R.string.prompt_remove_price_alert)
            5 -> context.getString(R.string.prompt_unblock_designer)
            6 -> context.getString(R.string.prompt_clear_cache)
            16 -> context.getString(R.string.prompt_privacy_message)
            17 -> context.getString(R.string.prompt_dev_mode)
            else -> ""
        }
    }
}
