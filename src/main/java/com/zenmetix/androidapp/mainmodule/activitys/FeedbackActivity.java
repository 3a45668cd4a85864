/*
 * Collects a feedback message and a contact email and submits them through
 * InviteApi.submitFeedback. initViews prefills the email from the current user when one is
 * available, and onClick checks both fields before sending them. The screen closes only after the
 * submit callback reports success.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.p;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.CallbackWrapper;
import unnamed.InviteApi;
import unnamed.ResultCallback2;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private MSTitleBar titleBar;
    private EditText contentEdit, emailEdit;

    private void initViews(){
        titleBar = findViewById(R.id.titlebar);
        titleBar.setSubtitle(R.string.feedback_title);
        titleBar.showBackButton();

        contentEdit = findViewById(R.id.edit_content);
        emailEdit = findViewById(R.id.edit_email);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The email is left blank when there is no user, no email, or an address containing
        // "@fakewechat", so the user has to type one.
        UserBean user = ZenmeTixApp.getInstance().getUser();
        if (user == null) return;
        String email = user.getEmail();
        if (TextUtils.isEmpty(email)) return;
        if (email.contains("@fakewechat")) return;
        emailEdit.setText(email);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_submit){
            // 提交意见
            String email = emailEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            // Email is checked before content, so with both empty only the email message is passed
            // to p.b. Either failure returns before any request.
            if (TextUtils.isEmpty(email)) {
                p.b(getString(R.string.msg_feedback_input_email));
                return;
            }

            if (TextUtils.isEmpty(content)) {
                p.b(getString(R.string.msg_input_feedback));
                return;
            }

            InviteApi.submitFeedback(email, content, new CallbackWrapper(new ResultCallback2<Object>() {
                @Override
                public void onSuccess(Object result) {
                    p.b(R.string.msg_feedback_submit_done);
                    finish();
                }

                @Override
                public void onError(String msg) {
                    // On failure the activity stays open with the typed text kept, so the user can
                    // submit again.
                    p.b(R.string.msg_feedback_submit_fail);
                }
            }));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs the screen name through the analytics field inherited from BaseActivity.
        analytics.setCurrentScreen(this, "feedback_v {意见反馈页面}", null);
    }
}
