/*
 * Shows a contact screen whose form is visible at once for sellers and, for everyone else, hidden
 * behind a hint text with three tappable phrases. The hint is one spannable string: the FAQ phrase
 * opens a web page, the forms phrase reveals the form, and the mail address opens a send chooser.
 * The last two send a user who is not signed in to SignInActivity instead. Submitting requires all
 * five fields to be non-blank after trimming and passes them to InviteApi.a, whose success
 * callback closes the screen.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.p;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.CallbackWrapper;
import unnamed.InviteApi;
import unnamed.ResultCallback2;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{


    private MSTitleBar titleBar;
    private LinearLayout formLayout;
    private TextView tipText,loginHintText;
    /**
     * Filled from the ISSELLER extra with a default of false; it picks the tip text and decides
     * whether the form or the login hint starts visible.
     */
    private Boolean isSeller = false;

    private EditText nameEdit ,subjectEdit,contentEdit,emailEdit,phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        isSeller = getIntent().getBooleanExtra("ISSELLER",false);
        initViews();
    }

    private void initViews() {
        titleBar=findViewById(R.id.contat_us_titlebar);
        titleBar.f(R.string.contact_us).a();
        formLayout= findViewById(R.id.contact_us_form_layout);
        tipText=findViewById(R.id.contact_us_tip_text);
        nameEdit= findViewById(R.id.contact_us_name_edit);
        subjectEdit= findViewById(R.id.contact_us_subject_edit);
        contentEdit= findViewById(R.id.contact_us_content_edit);
        emailEdit= findViewById(R.id.contact_us_email_edit);
        phoneEdit= findViewById(R.id.contact_us_phone_num_edit);
        loginHintText = findViewById(R.id.contact_us_login_tip_textview);

        this.findViewById(R.id.contact_us_submit_button).setOnClickListener(this);

        if (isSeller){
            tipText.setText(getString(R.string.contact_us_seller_tip_text));
            loginHintText.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
        else {
            tipText.setText(getString(R.string.contact_us_user_tip_text));
            loginHintText.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);
        }
        // Each span range below is found with indexOf on the same resource string, so that string
        // must contain the FAQ text, the forms text and the address verbatim. A phrase starting at
        // index 10 with length 3 is spanned from 10 to 13, exclusive at both ends, so text
        // inserted at either edge does not join the span.
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.a(getString(R.string.you_can_contact_manager));
        SpannableStringBuilder ssb = spanUtils.a();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewOfStaticActivity.start(ContactUsActivity.this, getString(R.string.faq), ApiUrls.getFaqUrl());
            }
        }, getString(R.string.you_can_contact_manager).indexOf(getString(R.string.faq)), getString
                (R.string.you_can_contact_manager).indexOf(getString(R.string.faq)) + getString(R.string.faq)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Sign-in is checked at tap time rather than when the spans are built, so a user
                // who signs in and comes back gets the form on the next tap without the screen
                // being rebuilt.
                if (!ZenmeTixApp.getInstance().hasUser()) {
                    // Go to login
                    startActivity(new Intent(ContactUsActivity.this, SignInActivity.class));
                }else {
                    loginHintText.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                }
            }
        }, getString(R.string.you_can_contact_manager).indexOf(getString(R.string.us_by_manager_forms)),
                getString(R.string.you_can_contact_manager).indexOf(getString(R.string.us_by_manager_forms)) +
                        getString(R.string.us_by_manager_forms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!ZenmeTixApp.getInstance().hasUser()) {
                // Go to login
                startActivity(new Intent(ContactUsActivity.this, SignInActivity.class));
                }else {
                    // Only the recipient array is filled on the send intent; Intent.createChooser
                    // wraps it so the user picks which app handles it.
                    Intent data = new Intent(Intent.ACTION_SEND);
                    data.setType("plain/text");
                    String[] emailReciver = new String[]{"press@mail.example"};
                    data.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                    startActivity(Intent.createChooser(data, "请选择邮件发送软件"));
                }
            }
        }, getString(R.string.you_can_contact_manager).indexOf("press@mail.example"),
                getString(R.string.you_can_contact_manager).indexOf("press@mail.example") +
                        "press@mail.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans in this TextView would not receive taps.
        loginHintText.setMovementMethod(LinkMovementMethod.getInstance());
        loginHintText.setText(ssb);

        findViewById(R.id.contact_us_submit_button).setOnClickListener(this);

        // Prefills the email field from the signed-in user's address, except addresses containing
        // "@fakewechat"; the early return there is the last step of initViews, so nothing else is
        // skipped by it.
        UserBean bean = ZenmeTixApp.getInstance().getUser();
        if (bean != null){
            String name = bean.getEmail();
            if (!TextUtils.isEmpty(name)){
                if (name.contains("@fakewechat")){
                    return;
                }
                emailEdit.setText(name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contact_us_submit_button:
                String name = nameEdit.getText().toString().trim();
                String subject = subjectEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                // A field that is blank after trimming stops submission before any request is
                // made; the phone number is required just like the others.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(content) ||
                        TextUtils.isEmpty(email) || TextUtils.isEmpty(phone)) {
                    p.b(getString(R.string.fill_all_info));
                    return;
                }
                // On success p.b gets submit_success and the activity finishes; on failure p.b
                // gets submit_failed and the screen stays open with its field values, so the user
                // can submit again.
                InviteApi.a(name, subject, content, email, phone, new CallbackWrapper(new
                        ResultCallback2 () {
                    @Override
                    public void onSuccess(Object result) {
                        p.b(R.string.submit_success);
                        finish();
                    }

                    @Override
                    public void a(String msg) {
                        p.b(R.string.submit_failed);
                    }
                }));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on each resume, not only on first creation.
        analytics.setCurrentScreen(this, "contact_us_v {意见反馈页面}", null);
    }
}
