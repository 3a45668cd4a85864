/*
 * Shows a contact screen that either opens straight to a five-field form or first shows an
 * explanatory text with three tappable phrases, chosen by the boolean extra "ISSELLER" read in
 * onCreate. initViews binds the views, picks which of the two panels is visible and attaches click
 * spans to the text. Two of the spans check the app-wide login state and open SignInActivity when
 * signed out. The submit button's onClick checks the form and sends it through ContactApi, and
 * onResume logs a screen view each time the screen comes to the front.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar

import unnamed.ApiCallback
import unnamed.ResponseCallback
import unnamed.AnalyticsEvents
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.ContactApi

class ContactUsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var etCompany: EditText
    private lateinit var etName: EditText
    private lateinit var etURL: EditText
    private lateinit var etEmail: EditText
    private lateinit var etContent: EditText
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var tvTopTips: TextView
    private lateinit var tvContent: TextView
    /**
     * Set only in onCreate, before initViews runs, because initViews reads it to choose which
     * panel starts visible.
     */
    private var isSeller = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // A missing extra counts as false, so callers that pass nothing get the text panel, not
        // the form.
        isSeller = intent.getBooleanExtra("ISSELLER", false)
        initViews()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.v34_contact_us)
        titleBar.bindDefaultBack()
        mLinearLayout = findViewById(R.id.lly_normal)
        tvTopTips = findViewById(R.id.tv_top_tips)
        etCompany = findViewById(R.id.et_contact_us_company_name)
        etName = findViewById(R.id.et_contact_us_your_name)
        etURL = findViewById(R.id.et_contact_us_your_url)
        etEmail = findViewById(R.id.et_contact_us_your_email)
        etContent = findViewById(R.id.et_contact_us_content)
        tvContent = findViewById(R.id.tv_content)
        findViewById<View>(R.id.btn_submit).setOnClickListener(this)
        // The two branches show exactly one of tvContent and mLinearLayout, so one panel is
        // visible at a time.
        if (isSeller) {
            tvTopTips.setText(R.string.for_what_post)
            tvContent.visibility = View.GONE
            mLinearLayout.visibility = View.VISIBLE
        } else {
            tvTopTips.setText(R.string.v38_contact_us_des)
            tvContent.visibility = View.VISIBLE
            mLinearLayout.visibility = View.GONE
        }
        val stringBuilder = SpanUtils()
                .append(getString(R.string.contact_us_content))
                .create()
        // Span ranges are found by searching the full text for each phrase; for example, a phrase
        // found at index 4 with length 3 gets a span covering characters 4 to 7, end exclusive.
        val qskIndex: Int = getString(R.string.contact_us_content)!!.indexOf(getString(R.string.more_item_qsk)!! )
        val hereIndex: Int = getString(R.string.contact_us_content)!!.indexOf(getString(R.string.contact_us_here)!!)
        val emailIndex: Int = getString(R.string.contact_us_content)!!.indexOf("press@shop.example")
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                WebViewOfStaticActivity.start(this@ContactUsActivity, getString(R.string.more_item_qsk), ZenmeTixUrls.faqUrl())
            }
        }, qskIndex, qskIndex + getString(R.string.more_item_qsk)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Tapping this phrase switches the screen from the text panel to the form, but only for a
        // signed-in user.
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (!ZenmeTixApp.getInstance().isLoggedIn) {
                    startActivity(Intent(this@ContactUsActivity, SignInActivity::class.java))
                    return
                }
                tvContent.visibility = View.GONE
                mLinearLayout.visibility = View.VISIBLE
            }
        }, hereIndex, hereIndex + getString(R.string.contact_us_here)!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (!ZenmeTixApp.getInstance().isLoggedIn) {
                    startActivity(Intent(this@ContactUsActivity, SignInActivity::class.java))
                    return
                }
                val emailSend = Intent(Intent.ACTION_SEND)
                // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in
                // arrayOf; the chooser lets the user pick which mail app sends it.
                emailSend.type = "plain/text"
                val emailto = "press@shop.example"
                emailSend.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailto))
                startActivity(Intent.createChooser(emailSend, "请选择邮件发送软件"))
            }
        }, emailIndex, emailIndex + "press@shop.example".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = stringBuilder
        findViewById<View>(R.id.btn_submit).setOnClickListener(this)
        // Prefilling the email is optional, so any missing user, null or empty address, or address
        // containing "@fakewechat" just leaves the field empty and ends setup.
        val userBean = ZenmeTixApp.getInstance().userBean ?: return
        val email = userBean.getEmail() ?: return
        if (TextUtils.isEmpty(email)) return
        if (email.contains("@fakewechat")) return
        etEmail.setText(email)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // The trim lambda strips every leading and trailing character at or below the
                // space character, which removes control characters as well as spaces.
                val companyName = etCompany.text.toString().trim { it <= ' ' }
                val yourName = etName.text.toString().trim { it <= ' ' }
                val yourEmail = etEmail.text.toString().trim { it <= ' ' }
                val yourUrl = etURL.text.toString().trim { it <= ' ' }
                val yourContent = etContent.text.toString().trim { it <= ' ' }
                // All five fields are required, including the URL, even though the text panel path
                // can reach this form too.
                if (!TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(yourName) && !TextUtils.isEmpty(yourUrl) && !TextUtils.isEmpty(yourEmail)
                        && !TextUtils.isEmpty(yourContent)) {
                    ContactApi.submitContactForm(companyName, yourName, yourUrl, yourEmail, yourContent, ResponseCallback(object : ApiCallback<Any> {
                        // On failure the form stays open with its input kept, so the user can
                        // retry.
                        override fun onError(code: Int, msg: String?) {
                            ToastUtils.showShort(R.string.send_failed)
                        }

                        override fun onSuccess(result: Any) {
                            ToastUtils.showShort(R.string.send_success)
                            // The screen closes only after the server reports success.
                            finish()
                        }
                    }))
                } else {
                    ToastUtils.showShort(getString(R.string.fill_in_fields))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from sign-in or the mail chooser logs the view again.
        AnalyticsEvents.screenView(firebaseAnalytics, "contact_us_page")
    }
}
