/*
 * Shows four size editors, two for men and two for women, and saves what the user picks. The
 * editors are seeded from the current user's stored size strings, so onCreate loads the user
 * before it builds any views. With no user, it finishes without setting a layout. On save, the
 * listener reads each editor's getKeyValues(): index 0 is sent in the account update, copied into
 * the user and written to the stored login JSON, and index 1 feeds a readable summary that is
 * returned under "data" with RESULT_OK.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.k;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.EditMySizeView;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackWrapper;
import unnamed.RequestHelper;

public class EditMySizeActivity extends BaseActivity {
    private NestedScrollView scrollView;
    private LinearLayout containerLayout;
    private EditMySizeView maleContentSizeView;
    private EditMySizeView maleSmallSizeView;
    private EditMySizeView femaleContentSizeView;
    private EditMySizeView femaleSmallSizeView;
    private MSTitleBar titleBar;

    /**
     * Login record parsed from the stored JSON. The save step puts the edited user back into it
     * and writes it out again under the same key, so it must be loaded before any save.
     */
    private LoginUsrInfo loginInfo;
    /**
     * Current user from the application singleton. It seeds all four editors and receives the
     * edited size strings on save.
     */
    private UserBean user;

    /**
     * finish() only schedules the close, so onCreate checks user again and returns before
     * initViews would dereference it.
     */
    private void loadUserInfo() {
        k shareUtils = k.c("com.zenmetix.android.commonpreferences", 4);
        loginInfo = new Gson().fromJson(shareUtils.c("SAVE_USR_INFO"), LoginUsrInfo.class);
        user = ZenmeTixApp.getInstance().getUser();
        if (user == null) {
            finish();
        }
    }

    /**
     * Builds the layout in code: a title bar, a heading, the two male editors, a second heading
     * and the two female editors, in a vertical container inside the scroll view that onCreate
     * sets as content.
     */
    private void initViews() {
        scrollView = new NestedScrollView(this);
        containerLayout = new LinearLayout(this);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new MSTitleBar(this);
        titleBar.showBackButton();
        // saveListener is attached here and nowhere else, so this title-bar entry is the only way
        // to trigger a save.
        titleBar.setSubtitle(2131755462).setTitleColor(getResources().getColor(2131099786))
                .setTitle(2131755102, saveListener);
        containerLayout.addView(titleBar);
        TextView textView = new TextView(this);
        textView.setText(2131755463);
        textView.setPadding(30, 50, 0, 30);
        containerLayout.addView(textView);
        // The "c" or "s" argument matches the letter in the user field it is seeded from, e.g.
        // male "c" with mc_sizes and male "s" with ms_sizes.
        maleContentSizeView = new EditMySizeView(this, "c", Gender.MALE, user.getMc_sizes());
        containerLayout.addView(maleContentSizeView);
        maleSmallSizeView = new EditMySizeView(this, "s", Gender.MALE, user.getMs_sizes());
        containerLayout.addView(maleSmallSizeView);
        textView = new TextView(this);
        textView.setText(2131755467);
        textView.setPadding(30, 50, 0, 30);
        containerLayout.addView(textView);
        femaleContentSizeView = new EditMySizeView(this, "c", Gender.FEMALE, user.getFc_sizes());
        containerLayout.addView(femaleContentSizeView);
        femaleSmallSizeView = new EditMySizeView(this, "s", Gender.FEMALE, user.getFs_sizes());
        containerLayout.addView(femaleSmallSizeView);
        scrollView.addView(containerLayout);
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<>();
            params.put("fc_sizes", femaleContentSizeView.getKeyValues()[0]);
            params.put("mc_sizes", maleContentSizeView.getKeyValues()[0]);
            params.put("fs_sizes", femaleSmallSizeView.getKeyValues()[0]);
            params.put("ms_sizes", maleSmallSizeView.getKeyValues()[0]);
            user.setFc_sizes(femaleContentSizeView.getKeyValues()[0]);
            user.setMc_sizes(maleContentSizeView.getKeyValues()[0]);
            user.setFs_sizes(femaleSmallSizeView.getKeyValues()[0]);
            user.setMs_sizes(maleSmallSizeView.getKeyValues()[0]);
            // No result handler is passed to the wrapper, and the method goes straight on to save
            // locally and finish without waiting for the request.
            RequestHelper.updateAccounts(params, new CallbackWrapper<>());
            // Builds up to four lines, each made of heading text, kind text, a colon and the
            // index-1 value; empty values are skipped. The order is female c, female s, male s,
            // male c. A newline is added only when something is already present, so if only female
            // s and male c are set, the result has exactly two lines with no leading break.
            StringBuilder svalue = new StringBuilder();
            if (!TextUtils.isEmpty(femaleContentSizeView.getKeyValues()[1])) {
                svalue.append(getResources().getString(2131755467));
                svalue.append(getResources().getString(2131755461));
                svalue.append(":").append(femaleContentSizeView.getKeyValues()[1]);
            }
            if (!TextUtils.isEmpty(femaleSmallSizeView.getKeyValues()[1])) {
                svalue.append(svalue.length() > 0 ? "\n" : "");
                svalue.append(getResources().getString(2131755467));
                svalue.append(getResources().getString(2131755464));
                svalue.append(":").append(femaleSmallSizeView.getKeyValues()[1]);
            }
            if (!TextUtils.isEmpty(maleSmallSizeView.getKeyValues()[1])) {
                svalue.append(svalue.length() > 0 ? "\n" : "");
                svalue.append(getResources().getString(2131755463));
                svalue.append(getResources().getString(2131755464));
                svalue.append(":").append(maleSmallSizeView.getKeyValues()[1]);
            }
            if (!TextUtils.isEmpty(maleContentSizeView.getKeyValues()[1])) {
                svalue.append(svalue.length() > 0 ? "\n" : "");
                svalue.append(getResources().getString(2131755463));
                svalue.append(getResources().getString(2131755461));
                svalue.append(":").append(maleContentSizeView.getKeyValues()[1]);
            }
            loginInfo.setLsuser(user);
            // Rewrites the same preference key that loadUserInfo reads, so the next visit starts
            // from the new sizes.
            k.c("com.zenmetix.android.commonpreferences", 4)
                    .b("SAVE_USR_INFO", new Gson().toJson(loginInfo));
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", svalue.toString()));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUserInfo();
        if (user == null) {
            return;
        }
        initViews();
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "edit_my_size_v {编辑我的尺码页面}", null);
    }
}
