/*
 * Edits a collection's name, description and privacy. readIntent loads the current values from
 * intent extras, closing the screen when there is no "id" extra, and initViews fills the form.
 * Saving sends the edit through CollectionApi and, without waiting for the reply, returns the
 * edited values under result code 276 and finishes. The add-topic button opens AddTopicActivity,
 * and the topic it returns is appended to the description.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.DescriptionLimitWatcher;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.ApiCallback;
import unnamed.ApiObserver;
import unnamed.CollectionApi;

public class EditCollectionActivity extends BaseActivity implements View.OnClickListener {

    private MSTitleBar titleBar;
    private EditText nameInput;
    private EditText descriptionInput;
    private Switch privacySwitch;
    private LinearLayout privacyRow;
    private String name;
    /**
     * Default collection name text; a name contained in it locks the name field.
     */
    private String placeholderName;
    private String id;
    /**
     * "p" means private; any other value shows as public.
     */
    private String privacy;
    private String description;
    private String userName;
    private String time;
    private TextView privacyLabel;
    private TextView userNameView;
    private TextView timeView;
    private ImageView clearNameButton;
    /**
     * All values come from string extras; "id" is the one that must be present.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
            privacy = intent.getStringExtra("privacy");
            name = intent.getStringExtra("name");
            description = intent.getStringExtra("desc");
            time = intent.getStringExtra("time");
            userName = intent.getStringExtra("usrName");
        } else {
            finish();
        }
    }
    private TextWatcher descriptionWatcher =new DescriptionLimitWatcher();
    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.titlebar);
        placeholderName = getResources().getString(R.string.placeholder_collection_default);
        // Both the back and save buttons route through onClick.
        titleBar.setBackClickListener(this).setTitle(R.string.collection_info).setRightTextColor(getResources().getColor(R.color.colorPrimaryDark)).setRightText(R.string.save, this);
        userNameView = (TextView) findViewById(R.id.edit_collection_usr_name);
        timeView = (TextView) findViewById(R.id.edit_collection_time);
        nameInput = (EditText) findViewById(R.id.collection_name_input);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the name has text.
                if (s.length()>0) {
                    clearNameButton.setVisibility(View.VISIBLE);
                }else {
                    clearNameButton.setVisibility(View.GONE);
                }
            }
        });
        descriptionInput = (EditText) findViewById(R.id.collection_description_input);
        // Looked up before the setText calls below, which fire the name watcher that changes this
        // button.
        clearNameButton = (ImageView) findViewById(R.id.clear_name);
        clearNameButton.setOnClickListener(this);
        privacySwitch = (Switch) findViewById(R.id.privacy_switch);
        privacyRow = (LinearLayout) findViewById(R.id.row_privacy_switch);
        privacyRow.setOnClickListener(this);
        privacyLabel = (TextView) findViewById(R.id.privacy_label);
        findViewById(R.id.btn_add_topic).setOnClickListener(this);
        descriptionInput.addTextChangedListener(descriptionWatcher);
        nameInput.setText(name);
        descriptionInput.setText(description);
        userNameView.setText(userName);
        timeView.setText(time);
        // For example, a name equal to the default name is locked, and its clear button is hidden
        // again after the watcher showed it.
        if (name != null && placeholderName.contains(name)) {
            nameInput.setEnabled(false);
            nameInput.setClickable(false);
            clearNameButton.setVisibility(View.GONE);
        }
        if ("p".equals(privacy)) {
            privacySwitch.setChecked(true);
            privacyLabel.setText(R.string.private_);
        } else {
            privacySwitch.setChecked(false);
            privacyLabel.setText(R.string.public_);
        }
    }

    private void saveCollection() {
        // The second argument is the inverse of the switch, so a checked (private) switch sends
        // false. Only a failure is acted on, by logging it.
        CollectionApi.editCollection2(id, !privacySwitch.isChecked(), nameInput.getText().toString(), descriptionInput.getText().toString(), new ApiObserver(new ApiCallback<Object>() {
            @Override
            public void onError(String error) {
                Log.e("EditCollectionActivity", "onFault: "+error );
            }

            @Override
            public void onSuccess(Object result) {

            }
        }));
        Intent data = new Intent();
        data.putExtra("name", nameInput.getText().toString());
        // The result is built from the form at once, not from the server reply: a checked switch
        // maps to "p", otherwise "m".
        data.putExtra("privacy", privacySwitch.isChecked() ? "p" : "m");
        data.putExtra("desc", descriptionInput.getText().toString());
        setResult(276, data);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加话题返回的数据
        if (requestCode == 3 && resultCode == 4) {
            String topic = data.getStringExtra("data");
            descriptionInput.setText(descriptionInput.getText() + " " + topic);
            descriptionInput.setSelection(descriptionInput.getText().toString().length());
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                saveCollection();
                break;
            case R.id.clear_name:
                nameInput.setText("");
                break;
            case R.id.row_privacy_switch:
                // Tapping the row flips the switch and its label together, keeping them in step.
                if (privacySwitch.isChecked()) {
                    privacySwitch.setChecked(false);
                    privacyLabel.setText(R.string.public_);
                } else {
                    privacySwitch.setChecked(true);
                    privacyLabel.setText(R.string.private_);
                }
                break;
            case R.id.btn_add_topic:
                Intent i = new Intent(this, AddTopicActivity.class);
                startActivityForResult(i, 3);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_collection);
        readIntent();
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        String screenName = "edit_collection_info_v {收藏夹编辑信息页面}";
        analytics.setCurrentScreen(this, screenName, null);
    }



}
