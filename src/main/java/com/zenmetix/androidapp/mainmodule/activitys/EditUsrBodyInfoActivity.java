/*
 * Lets the user set height, weight, bust, waist and hip with five ruler views and saves them to
 * the server. onCreate first fills the five Integer fields from the app's current user. initViews
 * then seeds each ruler and its label from those fields and keeps them in step as the ruler moves.
 * Tapping the title bar's done action sends all five values. Once the server call succeeds, the
 * same values go back to the caller as a JSON extra and the screen closes.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.ruler.DecimalScaleRulerView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.RequestHelper;

/**
 * 编辑身材信息
 */
public class EditUsrBodyInfoActivity extends BaseActivity implements View.OnClickListener{

    private MSTitleBar titleBar;

    private DecimalScaleRulerView heightRuler, weightRuler, bustRuler, waistRuler, hipRuler;
    private TextView heightText, weightText, bustText, waistText, hipText;

    /**
     * Shared by loadBodyInfo, the ruler listeners and onClick. loadBodyInfo must set them before
     * initViews runs, or unboxing them for the labels and ruler init would fail.
     */
    private Integer height, weight, bust, waist, hip;

    private UserBean user;

    /**
     * Each measure falls back to a default when the user's stored string is null or empty: 170
     * height, 60 weight, 80 bust, 90 waist, 90 hip. A stored "165" becomes 165. A non-numeric
     * string makes Integer.parseInt throw NumberFormatException, which escapes onCreate.
     */
    private void loadBodyInfo(){
        user = ZenmeTixApp.getInstance().getUser();
        if(TextUtils.isEmpty(user.getHeight()))
            height = 170;
        else height = Integer.parseInt(user.getHeight());

        if(TextUtils.isEmpty(user.getWeight()))
            weight = 60;
        else weight = Integer.parseInt(user.getWeight());

        if(TextUtils.isEmpty(user.getBust()))
            bust = 80;
        else bust = Integer.parseInt(user.getBust());

        if(TextUtils.isEmpty(user.getWaist()))
            waist = 90;
        else waist = Integer.parseInt(user.getWaist());

        if(TextUtils.isEmpty(user.getHip()))
            hip = 90;
        else hip = Integer.parseInt(user.getHip());
    }

    /**
     * Wires five identical ruler and label pairs. Each label is formatted from its Integer field
     * at start and again whenever its ruler reports a new value, so each field holds what its
     * label shows.
     */
    private void initViews(){
        titleBar = findViewById(R.id.titlebar);
        titleBar.setSubtitle(R.string.title_edit_bodyinfo).setTitle(R.string.action_done, this).showBackButton();

        heightRuler = findViewById(R.id.ruler_height);
        heightText = findViewById(R.id.text_height);
        heightText.setText(getResources().getString(R.string.default_height, height));
        // The ruler starts at the loaded value. The default 170 sits between the 100 and 230
        // passed next, and a stored value outside that span is still passed through unchanged.
        heightRuler.init(height, 100, 230, 10);
        heightRuler.setValueChangeListener(new DecimalScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float from the ruler is truncated, not rounded: 172.9 becomes 172, and that
                // is the value both shown and later sent.
                height = (int)value;
                heightText.setText(getResources().getString(R.string.default_height, height));
            }
        });

        weightRuler = findViewById(R.id.ruler_weight);
        weightText = findViewById(R.id.text_weight);
        weightText.setText(getResources().getString(R.string.default_weight, weight));
        weightRuler.init(weight, 30, 120, 10);
        weightRuler.setValueChangeListener(new DecimalScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weight = (int)value;
                weightText.setText(getResources().getString(R.string.default_weight, weight));
            }
        });

        bustRuler = findViewById(R.id.ruler_bust);
        bustText = findViewById(R.id.text_bust);
        bustText.setText(getResources().getString(R.string.default_bust, bust));
        bustRuler.init(bust, 50, 120, 10);
        bustRuler.setValueChangeListener(new DecimalScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                bust = (int)value;
                bustText.setText(getResources().getString(R.string.default_bust, bust));
            }
        });

        waistRuler = findViewById(R.id.ruler_waist);
        waistText = findViewById(R.id.text_waist);
        waistText.setText(getResources().getString(R.string.default_waist, waist));
        waistRuler.init(waist, 70, 130, 10);
        waistRuler.setValueChangeListener(new DecimalScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                waist = (int)value;
                waistText.setText(getResources().getString(R.string.default_waist, waist));
            }
        });

        hipRuler = findViewById(R.id.ruler_hip);
        hipText = findViewById(R.id.text_hip);
        hipText.setText(getResources().getString(R.string.default_hip, hip));
        hipRuler.init(hip, 80, 130, 10);
        hipRuler.setValueChangeListener(new DecimalScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                hip = (int)value;
                hipText.setText(getResources().getString(R.string.default_hip, hip));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's done action (text_title_action) is handled, and the request params
        // are built from the fields at the moment of the tap.
        switch (view.getId()){
            case R.id.text_title_action:
                Map<String, String> params = new HashMap<>();
                // Values go out as strings. Because they are copied into the map here, moving a
                // ruler while the request is in flight does not change what onSuccess returns.
                params.put("height", "" + height);
                params.put("weight", "" + weight);
                params.put("bust", "" + bust);
                params.put("waist", "" + waist);
                params.put("hip", "" + hip);
                params.put("body_info_public", "1");
                // The result is set only once the server has stored the values; a failure shows
                // its message and the screen stays open.
                RequestHelper.updateAccounts(params, new CallbackWrapper<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The caller receives the same map that was sent, as JSON under "data",
                        // e.g. {"height":"172",...}; key order follows HashMap, not insertion.
                        setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(params)));

                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                }));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodyinfo);

        loadBodyInfo();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics under a fixed screen name each time it comes
        // to the foreground.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "edit_body_info_v {编辑用户身材信息页面}", null);
    }
}
