/*
 * Shows a screen where the user enters a URL and a tag and creates a short link through
 * UserApi.createShortLink, with a spinner shown while the request runs. On success the short URL
 * and code are displayed, and the copy, copy-code and test buttons turn black and clickable. The
 * copy buttons put the link or the code on the clipboard, and the test button opens the link in
 * WebViewOfBrowserActivity. A URL passed to newInstance prefills the URL field. onCreateView must
 * inflate the layout, then call readArguments before initViews, because initViews uses both
 * parentView and shareUrl.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.kaopiz.kprogresshud.KProgressHUD
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean2vo.ShortLinkVo
import com.zenmetix.androidapp.R

/**
 * The fragment itself is the click listener for all four buttons, and onClick routes each click by
 * view id.
 */
class ShortLinkFragment : BaseFragment(), View.OnClickListener {

    /**
     * Inflated in onCreateView; every lateinit view field below is looked up from it in initViews,
     * so none may be touched before that.
     */
    private lateinit var parentView: View
    private lateinit var progressHUD: KProgressHUD

    private lateinit var btnCreate: TextView
    private lateinit var btnTest: TextView
    private lateinit var btnCopy: TextView
    private lateinit var tvLink: TextView
    private lateinit var tvCode: TextView
    private lateinit var btnCopyCode: TextView

    /**
     * Stays empty until a create call succeeds; the copy-code branch checks it before copying.
     */
    private var shortCode = ""

    /**
     * Set by readArguments, and becomes an empty string when no URL was passed.
     */
    private lateinit var shareUrl: String
    private lateinit var etUrl: EditText
    private lateinit var etTag: EditText

    private fun initViews() {
        btnCreate = parentView.findViewById(R.id.btn_create)
        btnCreate.setOnClickListener(this)
        btnCopy = parentView.findViewById(R.id.btn_copy)
        btnCopy.setOnClickListener(this)
        btnTest = parentView.findViewById(R.id.btn_test)
        btnTest.setOnClickListener(this)
        btnCopyCode = parentView.findViewById(R.id.btn_copy_code)
        btnCopyCode.setOnClickListener(this)

        tvLink = parentView.findViewById(R.id.tv_link)
        tvCode = parentView.findViewById(R.id.tv_code)

        etUrl = parentView.findViewById(R.id.et_url)
        etTag = parentView.findViewById(R.id.et_tag)
        // Shows the create button as enabled (black, clickable) while the URL field has text, and
        // as disabled otherwise. onClick still checks for an empty URL on its own.
        etUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable) {
                if (text.isNotEmpty()) {
                    btnCreate.setBackgroundColor(resources.getColor(R.color.black))
                    btnCreate.isClickable = true
                } else {
                    btnCreate.setBackgroundColor(resources.getColor(R.color.disable_black))
                    btnCreate.isClickable = false
                }
            }
        })

        // Runs after the watcher is attached, so a prefilled URL fires afterTextChanged and shows
        // the create button as enabled.
        if (!TextUtils.isEmpty(shareUrl))
            etUrl.setText(shareUrl)
    }

    private fun readArguments() {
        // The key must match the one written in newInstance; a missing value becomes "".
        shareUrl = requireArguments().getString("com.zenmetix.android.extra.SHARE_URL") ?: ""
    }

    companion object Factory {
        /**
         * Passes the URL through the argument bundle rather than a field, so readArguments can
         * read it back from arguments.
         */
        fun newInstance(url: String): ShortLinkFragment {
            val fragment = ShortLinkFragment()
            val bundle = Bundle()
            bundle.putString("com.zenmetix.android.extra.SHARE_URL", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_create -> {
                val url = etUrl.text.toString()
                val tag = etTag.text.toString()
                // An empty URL is ignored without any message.
                if (TextUtils.isEmpty(url)) return
                if (!url.startsWith("http")) {
                    ToastUtils.showShort(getString(R.string.msg_malformed_url))
                    return
                }

                // Both callbacks dismiss the spinner first, whether the call succeeds or fails.
                progressHUD.show()
                UserApi.createShortLink(url, tag, ResponseCallback(object : ApiCallback<ShortLinkVo> {
                    override fun onError(code: Int, message: String?) {
                        progressHUD.dismiss()
                        // The server message is shown as given, and it may be null.
                        ToastUtils.showShort(message)
                    }

                    override fun onSuccess(o: ShortLinkVo) {
                        progressHUD.dismiss()
                        // If the fragment has been detached, the call returns before any views or
                        // resources are touched.
                        if (!isAdded) return
                        tvLink.text = o.shorturl
                        tvCode.text = getString(R.string.fs_key_code, o.shortcode)
                        // The raw code is kept separately so copy-code copies it rather than the
                        // formatted label in tvCode.
                        shortCode = o.shortcode!!

                        // The same colour value is applied to all three buttons that become usable
                        // after a create.
                        Color.BLACK.also {
                            btnCopy.setBackgroundColor(it)
                            btnTest.setBackgroundColor(it)
                            btnCopyCode.setBackgroundColor(it)
                        }

                        btnCopy.isClickable = true
                        btnTest.isClickable = true
                        btnCopyCode.isClickable = true
                    }
                }))
            }
            R.id.btn_copy -> {
                // Copies only once a link is shown, which happens only after a successful create.
                if (!TextUtils.isEmpty(tvLink.text.toString())) {
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", tvLink.text.toString()))
                    ToastUtils.showShort(getString(R.string.msg_link_copied))
                }
            }
            R.id.btn_copy_code -> {
                // The empty check makes this button do nothing until a code exists.
                if (!TextUtils.isEmpty(shortCode)) {
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", shortCode))
                    ToastUtils.showShort(getString(R.string.msg_short_code_copied))
                }

            }
            R.id.btn_test -> {
                // Opens the link only when one is shown.
                if (!TextUtils.isEmpty(tvLink.text.toString())) {
                    WebViewOfBrowserActivity.launch(mContext, tvLink.text.toString())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with no parent, so the layout root does not get layout params from the
        // container.
        parentView = View.inflate(mContext, R.layout.fragment_create_shortlink, null)
        progressHUD = KProgressHUD.create(mContext)
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

        // readArguments must run before initViews, which reads shareUrl to prefill the field.
        readArguments()
        initViews()
        return parentView
    }

}
