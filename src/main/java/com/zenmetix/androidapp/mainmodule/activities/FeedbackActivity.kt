/*
 * Collects an email and a message and sends them as feedback. onCreate reads an optional "url"
 * extra before binding views, prefills the email from the current user where possible, and wires
 * the complete button. The button validates both fields, shows the progress HUD and sends the
 * message with the url appended. The HUD is dismissed on either result, and the screen closes only
 * on success.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.FeedbackApi
import unnamed.ResponseCallback

/**
 * 意见反馈界面
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener {
    private var titleBar: MSTitleBar? = null
    private var emailInput: EditText? = null
    private var contentInput: EditText? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_feedbaca)
        loadUrlExtra()
        initViews()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar!!.setTitleResource(R.string.feedback).bindDefaultBack()
        contentInput = findViewById(R.id.et_invite_friend_your_email)
        emailInput = findViewById(R.id.et_invite_friend_your_friend_email)
        findViewById<View>(R.id.btn_complete).setOnClickListener(this)
        // Prefill stops early when there is no current user or the email is empty, leaving the
        // field blank.
        val user = ZenmeTixApp.getInstance().usr ?: return
        val email = user.email
        if (TextUtils.isEmpty(email)) return
        // 微信登录生成的占位邮箱不预填
        if (email.contains("@fakewechat")) return
        emailInput!!.setText(email)
    }

    private fun loadUrlExtra() {
        val url = intent.getStringExtra("url")
        // A missing extra becomes an empty string, so the sent text never ends with "null".
        this.url = url ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_complete -> {
                // Trimming drops leading and trailing characters up to and including the space, so
                // input made only of spaces or control characters counts as empty. Email is
                // checked first, so with both blank only the email prompt shows.
                val email = emailInput!!.text.toString().trim { it <= ' ' }
                val content = contentInput!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(getString(R.string.enter_email))
                    return
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(getString(R.string.write_something))
                    return
                }
                progressHud?.show()
                // The url is appended to the content, e.g. "app freezes" with url "home" is sent
                // as "app freezes User Reported issue with home"; with no url the text ends after
                // "with ".
                FeedbackApi.sendFeedback(email, "$content User Reported issue with $url", ResponseCallback(object : ApiCallback<Any> {
                    override fun onFailure(errCode: Int, errMsg: String) {
                        progressHud?.dismiss()
                        ToastUtils.showShort(R.string.send_failed)
                    }

                    override fun onSuccess(data: Any) {
                        progressHud?.dismiss()
                        ToastUtils.showShort(R.string.tip_submit_feedback_successfully)
                        finish()
                    }
                }))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "feedback_page")
    }
}
