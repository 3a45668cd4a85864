/*
 * Edits one account field, chosen by the integer "type" extra: a text field, a gender choice or a
 * birthday. loadUserInfo reads the type, title and current text, initViews shows the matching
 * input, and onClick sends the value through the request helper with that field's key. On success,
 * the callback returns the value under "data", with the type itself as the result code, and
 * closes; on error the screen stays open. value is shared state, written by the text watcher, the
 * radio group and onClick, and it is what gets returned.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.p;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private MSTitleBar titleBar;
    private EditText inputField;
    private RadioGroup genderGroup;
    private DatePicker datePicker;

    private String title;
    private String initialValue;
    /**
     * Value that is returned: "m" or "f" for gender, MM/dd/yyyy text for a birthday, and trimmed
     * input text otherwise.
     */
    private String value;
    /**
     * Picks the field, as shown by the key each onClick case sends: 1 username, 2 bio, 3 words, 4
     * first, 5 last, 6 gender, 7 birthday, 21 email.
     */
    private int type;

    /**
     * Without the extra, type stays 0, which matches no case in initViews or in onClick.
     */
    private void loadUserInfo() {
        Intent data = getIntent();
        if (data != null && data.hasExtra("type")) {
            type = data.getIntExtra("type", 1);
            title = data.getStringExtra("title");
            initialValue = data.getStringExtra("txt");
        } else {
            finish();
        }
    }

    private void initViews() {
        titleBar = findViewById(2131297045);
        titleBar.setSubtitle(title);
        titleBar.showBackButton();
        titleBar.setTitle(2131755102, this);
        inputField = findViewById(2131296596);
        inputField.setText(initialValue);
        inputField.addTextChangedListener(textWatcher);
        genderGroup = findViewById(2131296920);
        // Any checked id other than the one looked up as femaleButton below maps to "m".
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 2131296886) {
                    value = "f";
                } else {
                    value = "m";
                }
            }
        });
        datePicker = findViewById(2131296546);
        // Types 1, 4 and 5 get a single line capped at 20 characters; 2 and 3 get five lines
        // capped at 200; 21 gets a single line with no length filter.
        switch (type) {
            case 1:
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                inputField.setLines(1);
                inputField.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                inputField.setLines(1);
                inputField.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                inputField.setLines(5);
                inputField.setVisibility(View.VISIBLE);
                break;
            case 6:
                titleBar.setTitleColor(getResources().getColor(2131099786));
                // Any value other than "m", ignoring case, including null, preselects female.
                if ("m".equalsIgnoreCase(initialValue)) {
                    RadioButton maleButton = findViewById(2131296889);
                    maleButton.setChecked(true);
                    value = "m";
                } else {
                    RadioButton femaleButton = findViewById(2131296886);
                    femaleButton.setChecked(true);
                    value = "f";
                }
                genderGroup.setVisibility(View.VISIBLE);
                break;
            case 21:
                inputField.setLines(1);
                inputField.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (!TextUtils.isEmpty(initialValue)) {
                    // Expects the MM/dd/yyyy form that onClick writes, e.g. "03/07/1990" gives
                    // year 1990, month index 2 and day 7, because DatePicker months start at 0.
                    String[] temp = initialValue.split("/");
                    datePicker.init(Integer.parseInt(temp[2]), Integer.parseInt(temp[0]) - 1,
                            Integer.parseInt(temp[1]), null);
                }
                titleBar.setTitleColor(getResources().getColor(2131099786));
                datePicker.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the title color depending on whether the trimmed text is non-empty and differs from
     * the starting text. The value it stores is read again in onClick before sending.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            value = inputField.getText().toString().trim();
            if (value.length() > 0 && !value.equals(initialValue)) {
                titleBar.setTitleColor(getResources().getColor(2131099786));
            } else {
                titleBar.setTitleColor(getResources().getColor(2131099789));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);
        loadUserInfo();
        initViews();
    }

    /**
     * Using type as the result code lets the caller tell which field changed from the code alone,
     * e.g. 7 for the birthday.
     */
    private ApiCallback<Object> callback = new CallbackWrapper<>(new ResultCallback2<Object>() {
        @Override
        public void onSuccess(Object o) {
            progressHud.a();
            Intent data = new Intent();
            data.putExtra("data", value);
            setResult(type, data);
            finish();
        }

        @Override
        public void onError(String e) {
            progressHud.a();
            p.b(e);
        }
    });
    /**
     * A single map reused across clicks. type is fixed for the screen, so each click overwrites
     * the same key.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131297277:
                switch (type) {
                    case 21:
                        // Email is sent whenever it is non-empty, even if unchanged, and through
                        // updateMail instead of updateAccounts.
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value)) {
                            params.put("email", value);
                            progressHud.c();
                            RequestHelper.updateMail(params, callback);
                        }
                        break;
                    case 1:
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value) && !value.equals(initialValue)) {
                            // Usernames shorter than 5 characters after trimming are rejected with
                            // a message before any request, so "abcd" stops here.
                            if (value.length() < 5) {
                                p.b(getString(2131755724));
                                return;
                            }
                            params.put("username", value);
                            RequestHelper.updateAccounts(params, callback);
                        }
                        break;
                    // For this case and the remaining text types, an empty or unchanged value
                    // sends nothing and leaves the screen open.
                    case 2:
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value) && !value.equals(initialValue)) {
                            params.put("bio", value);
                            RequestHelper.updateAccounts(params, callback);
                        }
                        break;
                    case 4:
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value) && !value.equals(initialValue)) {
                            params.put("first", value);
                            RequestHelper.updateAccounts(params, callback);
                        }
                        break;
                    case 5:
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value) && !value.equals(initialValue)) {
                            params.put("last", value);
                            RequestHelper.updateAccounts(params, callback);
                        }
                        break;
                    case 3:
                        value = inputField.getText().toString().trim();
                        if (!TextUtils.isEmpty(value) && !value.equals(initialValue)) {
                            params.put("words", value);
                            RequestHelper.updateAccounts(params, callback);
                        }
                        break;
                    case 6:
                        // Gender is always sent, even when it still matches the starting value.
                        params.put("gender", value);
                        RequestHelper.updateAccounts(params, callback);
                        break;
                    case 7:
                        // DatePicker months start at 0, so 1 is added: March 7, 1990 becomes
                        // "03/07/1990", the form initViews parses.
                        value = String.format(Locale.US, "%02d/%02d/%d", datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth(), datePicker.getYear());
                        params.put("birthday", value);
                        RequestHelper.updateAccounts(params, callback);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "edit_info_v {编辑用户信息页面}", null);
    }
}
