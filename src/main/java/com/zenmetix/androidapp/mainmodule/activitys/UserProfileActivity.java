/*
 * Shows the signed-in user's profile, opens an editor screen for each field, and writes the edited
 * values back into the rows, the in-memory user and a cached JSON login record in shared
 * preferences. onCreate runs initViews before bindUserInfo, because binding needs the looked-up
 * views and finishes the activity when the application holds no user. Each row click starts an
 * editor for a result with request code 1–7, 22 or 23, and onActivityResult maps that code back to
 * the same row. Clothing and shoe size standards are picked in place from option pickers and are
 * also sent to the server. Avatar changes go through camera or gallery, then the presenter's
 * onSaveIcon callback updates every held copy of the icon.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.SaveIcon;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.KeyValueView;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressPickerView;
import unnamed.CallbackWrapper;
import unnamed.ConfigManager;
import unnamed.EditUserInfoPresenter;
import unnamed.ImageLoadUtils;
import unnamed.LabelUtils;
import unnamed.LocaleUtils;
import unnamed.OnOptionsSelectListener;
import unnamed.OptionPickerBuilder;
import unnamed.OptionsDialog;
import unnamed.RequestHelper;
import unnamed.SaveIconListener;

/**
 * Acts as the click listener for every row and for the avatar dialog's buttons, and as the
 * SaveIconListener that receives the presenter's save result.
 */
public class UserProfileActivity extends BaseImageActivity implements View.OnClickListener, SaveIconListener {

    private AddressPickerView sizePicker;
    /**
     * Built at field initialisation with this activity as its listener, so the result of saveIcon
     * comes back through onSaveIcon.
     */
    private EditUserInfoPresenter imagePresenter = new EditUserInfoPresenter(this);
    private MSTitleBar titleBar;
    private ImageView avatarView;
    private KeyValueView usernameView, bioView, wordsView, firstNameView, lastNameView, genderView, birthdayView, heightView, weightView, bustView, waistView, hipView,
            clothingSizeView, shoeSizeView, sizesView;
    private UserBean user;
    /**
     * Both maps come from the female size-standard config. Their keys are stored as the user's
     * preferred standard, and their values are turned into display text through
     * LabelUtils.shippingRegionLabel.
     */
    final Map<String, String> clothingSizeMap = ConfigManager.getSizeStandardMap(Gender.FEMALE, "c");
    final Map<String, String> shoeSizeMap = ConfigManager.getSizeStandardMap(Gender.FEMALE, "s");
    /**
     * These two lists are filled together right before a picker opens, so a picked index names
     * both the stored key and the shown label. The clothing and shoe pickers share them, so they
     * only match the picker opened most recently.
     */
    final List<String> sizeKeys = new ArrayList<>();
    final List<String> sizeLabels = new ArrayList<>();

    /**
     * Cached login record read in initViews. Every edit puts the current user into it and writes
     * it back as JSON under SAVE_USR_INFO, so later reads of that preference see the edit.
     */
    private LoginUsrInfo loginInfo;
    private OptionsDialog avatarDialog;

    /**
     * 用户基本信息
     */
    private void bindUserInfo() {
        user = ZenmeTixApp.getInstance().getUser();
        if (user == null) {
            finish();
            return;
        }
        ImageLoadUtils.loadBitmapImage(this, avatarView, user.getIcon());
        usernameView.setStrValue(user.getUsername());
        wordsView.setStrValue(user.getWords());
        if (!TextUtils.isEmpty(user.getBio())) {
            bioView.setStrValue(user.getBio());
        }
        if (!TextUtils.isEmpty(user.getWords())) {
            wordsView.setStrValue(user.getWords());
        }
        if (!TextUtils.isEmpty(user.getFirst_name())) {
            firstNameView.setStrValue(user.getFirst_name());
        }
        if (!TextUtils.isEmpty(user.getLast_name())) {
            lastNameView.setStrValue(user.getLast_name());
        }
        // Any non-empty gender other than "m", in any case, is shown as female.
        if (!TextUtils.isEmpty(user.getGender())) {
            if ("m".equalsIgnoreCase(user.getGender())) {
                genderView.setStrValue(getResources().getString(R.string.male));
            } else {
                genderView.setStrValue(getResources().getString(R.string.female));
            }
        }
        if (!TextUtils.isEmpty(user.getBirthday())) {
            birthdayView.setStrValue(user.getBirthday());
        }
        if (!TextUtils.isEmpty(user.getHeight())) {
            heightView.setStrValue(user.getHeight() + " cm");
        }
        if (!TextUtils.isEmpty(user.getWeight())) {
            weightView.setStrValue(user.getWeight() + " kg");
        }
        if (!TextUtils.isEmpty(user.getBust())) {
            bustView.setStrValue(user.getBust() + " cm");
        }
        if (!TextUtils.isEmpty(user.getWaist())) {
            waistView.setStrValue(user.getWaist() + " cm");
        }
        if (!TextUtils.isEmpty(user.getHip())) {
            hipView.setStrValue(user.getHip() + " cm");
        }

        // Builds one line per size system that has stored sizes. A newline is added only when the
        // builder already holds text, so the first line has no leading break. For example, with
        // only fc and ms set, the result is the fc clothing line, a newline, then the ms shoe
        // line, each ending in its labels such as "S;M;".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(user.getFc_sizes())) {
            stringBuilder.append(getResources().getString(R.string.size_system_fc));
            stringBuilder.append(getResources().getString(R.string.clothing));
            stringBuilder.append(":");
            stringBuilder.append(filterSizeLabels("fc", user.getFc_sizes()));
        }
        if (!TextUtils.isEmpty(user.getFs_sizes())) {
            stringBuilder.append(stringBuilder.length() > 0 ? "\n" : "");
            // The female shoe line uses the same system string as the female clothing line,
            // followed by the shoe label. The male shoe line likewise reuses the male system
            // string.
            stringBuilder.append(getResources().getString(R.string.size_system_fc));
            stringBuilder.append(getResources().getString(R.string.shoe));
            stringBuilder.append(":");
            stringBuilder.append(filterSizeLabels("fs", user.getFs_sizes()));
        }
        if (!TextUtils.isEmpty(user.getMc_sizes())) {
            stringBuilder.append(stringBuilder.length() > 0 ? "\n" : "");
            stringBuilder.append(getResources().getString(R.string.size_system_mc));
            stringBuilder.append(getResources().getString(R.string.clothing));
            stringBuilder.append(":");
            stringBuilder.append(filterSizeLabels("mc", user.getMc_sizes()));
        }
        if (!TextUtils.isEmpty(user.getMs_sizes())) {
            stringBuilder.append(stringBuilder.length() > 0 ? "\n" : "");
            stringBuilder.append(getResources().getString(R.string.size_system_mc));
            stringBuilder.append(getResources().getString(R.string.shoe));
            stringBuilder.append(":");
            stringBuilder.append(filterSizeLabels("ms", user.getMs_sizes()));
        }
        // When no system has sizes, the sizes row keeps its layout default.
        if (stringBuilder.length() > 0) {
            sizesView.setStrValue(stringBuilder.toString());
        }
        if (!TextUtils.isEmpty(user.getPreferClothingSizeStandard())) {
            // The stored standard key is looked up in the map, and the region value found there is
            // turned into the display label.
            clothingSizeView.setStrValue(LabelUtils.shippingRegionLabel(clothingSizeMap.get(user.getPreferClothingSizeStandard())));
        }
        if (!TextUtils.isEmpty(user.getPreferShoeSizeStandard())) {
            shoeSizeView.setStrValue(LabelUtils.shippingRegionLabel(shoeSizeMap.get(user.getPreferShoeSizeStandard())));
        }
    }

    /**
     * Looks up every row and builds the avatar dialog. It must run before bindUserInfo and before
     * any click or result callback, since those all use these fields.
     */
    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.title_bar);
        titleBar.showBackButton();
        titleBar.setSubtitle(R.string.user_info);

        avatarView = findViewById(R.id.iv_avatar);

        LinearLayout avatarLayout = findViewById(R.id.layout_avatar);
        usernameView = findViewById(R.id.kv_name);
        bioView = findViewById(R.id.kv_bio);
        wordsView = findViewById(R.id.kv_words);
        firstNameView = findViewById(R.id.kv_first_name);
        lastNameView = findViewById(R.id.kv_last_name);
        genderView = findViewById(R.id.kv_gender_select);
        birthdayView = findViewById(R.id.kv_birthday);
        heightView = findViewById(R.id.layout_height);
        weightView = findViewById(R.id.layout_weight);
        bustView = findViewById(R.id.layout_bust);
        waistView = findViewById(R.id.layout_waist);
        hipView = findViewById(R.id.layout_hip);
        clothingSizeView = findViewById(R.id.kv_clothing_size);  // 偏好的衣服尺码规格
        shoeSizeView = findViewById(R.id.kv_shoe_size);   // 偏好的鞋码规格
        sizesView = findViewById(R.id.layout_size_all);   // 我的尺码


        // The dialog is given this activity as its listener. The tv_camera and tv_gallery cases in
        // onClick start the capture or pick and then dismiss it.
        avatarDialog = new OptionsDialog(this);
        avatarDialog.setListener(this);
        // Ensures the "temp" folder under external storage exists. The timestamped file itself is
        // not created here.
        File mFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
        }

        // Reads the cached login record's JSON from the shared preference file. The object parsed
        // here is the one every later edit re-serializes.
        String lastUsrInfo = SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).getString("SAVE_USR_INFO");
        loginInfo = new Gson().fromJson(lastUsrInfo, LoginUsrInfo.class);

    }


    /**
     * Wraps the base context through LocaleUtils.applySavedLanguage before the activity starts
     * using it, so resources fetched later come from the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.applySavedLanguage(newBase));
    }


    /**
     * Request codes match the ones passed to startActivityForResult in onClick, and each editor
     * returns its value under the "data" extra. Only whether an intent came back decides whether a
     * row changes; a null intent leaves that row and the user untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:  //用户名
                if (data != null) {
                    usernameView.setStrValue(data.getStringExtra("data"));
                    user.setUsername(data.getStringExtra("data"));
                }
                break;
            case 2:  //bio
                if (data != null) {
                    bioView.setStrValue(data.getStringExtra("data"));
                    user.setBio(data.getStringExtra("data"));
                }
                break;
            case 3:  // wd
                if (data != null) {
                    wordsView.setStrValue(data.getStringExtra("data"));
                    user.setWords(data.getStringExtra("data"));
                }
                break;
            case 4:   //fn
                if (data != null) {
                    firstNameView.setStrValue(data.getStringExtra("data"));
                    user.setFirst_name(data.getStringExtra("data"));
                }
                break;
            case 5:  //ln
                if (data != null) {
                    lastNameView.setStrValue(data.getStringExtra("data"));
                    user.setLast_name(data.getStringExtra("data"));
                }
                break;
            case 6: //gd
                // Uses the same rule as bindUserInfo: "m" in any case shows male, and any other
                // returned value shows female.
                if (data != null) {
                    if ("m".equalsIgnoreCase(data.getStringExtra("data"))) {
                        genderView.setStrValue(getResources().getString(R.string.male));
                    } else {
                        genderView.setStrValue(getResources().getString(R.string.female));
                    }
                    user.setGender(data.getStringExtra("data"));
                }
                break;
            case 7: //bd
                if (data != null) {
                    birthdayView.setStrValue(data.getStringExtra("data"));
                    user.setBirthday(data.getStringExtra("data"));
                }
                break;
            // The body editor returns one JSON object holding height, weight, bust, waist and hip.
            // Gson parses it into a map whose values are cast to String. Units are added only for
            // display, while the user gets the raw values.
            case 22: //bodysize
                if (data != null) {
                    Map<String, Object> map = new Gson().fromJson(data.getStringExtra("data"), Map.class);
                    heightView.setStrValue((String) map.get("height") + " cm");
                    weightView.setStrValue((String) map.get("weight") + " kg");
                    bustView.setStrValue((String) map.get("bust") + " cm");
                    waistView.setStrValue((String) map.get("waist") + " cm");
                    hipView.setStrValue((String) map.get("hip") + " cm");
                    user.setHeight((String) map.get("height"));
                    user.setWeight((String) map.get("weight"));
                    user.setBust((String) map.get("bust"));
                    user.setWaist((String) map.get("waist"));
                    user.setHip((String) map.get("hip"));

                }
                break;
            case 23:  //my sizes
                if (data != null) {
                    // The returned text is shown as is; the user object is not changed for this
                    // code.
                    sizesView.setStrValue(data.getStringExtra("data"));
                }
                break;
        }
        // Runs after every result that reaches this activity, including codes that match no case,
        // so the cached record is rewritten with the current user each time.
        loginInfo.setLsuser(user);
        SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).put("SAVE_USR_INFO", new Gson().toJson(loginInfo));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        switch (v.getId()) {
            case R.id.layout_avatar: //头像
            case R.id.iv_avatar:
                avatarDialog.show();
                break;
            case R.id.kv_name:  //用户名
                intent.putExtra("type", 1);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + usernameView.getStrKey());
                intent.putExtra("txt", user.getUsername());
                startActivityForResult(intent, 1);
                break;
            case R.id.kv_bio://bio
                intent.putExtra("type", 2);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + bioView.getStrKey());
                intent.putExtra("txt", user.getBio());
                startActivityForResult(intent, 2);
                break;
            case R.id.kv_words://wd
                intent.putExtra("type", 3);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + wordsView.getStrKey());
                intent.putExtra("txt", user.getWords());
                startActivityForResult(intent, 3);
                break;
            case R.id.kv_first_name://fn
                intent.putExtra("type", 4);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + firstNameView.getStrKey());
                intent.putExtra("txt", user.getFirst_name());
                startActivityForResult(intent, 4);
                break;
            case R.id.kv_last_name://ln
                intent.putExtra("type", 5);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + lastNameView.getStrKey());
                intent.putExtra("txt", user.getLast_name());
                startActivityForResult(intent, 5);
                break;
            case R.id.kv_gender_select://gd
                intent.putExtra("type", 6);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + genderView.getStrKey());
                intent.putExtra("txt", user.getGender());
                startActivityForResult(intent, 6);
                break;
            case R.id.kv_birthday://bd
                intent.putExtra("type", 7);
                intent.putExtra("title", getBaseContext().getString(R.string.edit_field) + birthdayView.getStrKey());
                intent.putExtra("txt", user.getBirthday());
                startActivityForResult(intent, 7);
                break;

            // All five measurement rows open the same editor with code 22, which returns all five
            // values at once.
            case R.id.layout_height:
            case R.id.layout_weight:
            case R.id.layout_bust:
            case R.id.layout_waist:
            case R.id.layout_hip:
                intent = new Intent(this, EditUsrBodyInfoActivity.class);
                startActivityForResult(intent, 22);
                break;
            case R.id.layout_size_all:   // my SIZE
                intent = new Intent(this, EditMySizeActivity.class);
                startActivityForResult(intent, 23);
                break;
            case R.id.kv_clothing_size: // 各地区衣服规格
                // Both lists are cleared, then refilled in the map's key iteration order, so index
                // i in the picker matches index i in both lists. For example, if the keys iterate
                // as A then B, picking row 1 stores B and shows B's label.
                sizeLabels.clear();
                sizeKeys.clear();
                for (Object o : clothingSizeMap.keySet()) {
                    sizeLabels.add(LabelUtils.shippingRegionLabel(clothingSizeMap.get(o)));
                    sizeKeys.add((String) o);
                }
                OptionPickerBuilder clothingSizeBuilder = new OptionPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionSelected(int options1, int option2, int option3, View v) {
                        // The picked index options1 reads both lists. The choice is shown, set on
                        // the user, cached, and then sent to the server as prefer_c_sizes through
                        // RequestHelper.updateAccounts.
                        clothingSizeView.setStrValue(sizeLabels.get(options1));
                        user.setPreferClothingSizeStandard(sizeKeys.get(options1));
                        loginInfo.setLsuser(user);
                        SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).put("SAVE_USR_INFO", new Gson().toJson(loginInfo));
                        Map<String, Object> map = new HashMap<>();
                        map.put("prefer_c_sizes", sizeKeys.get(options1));
                        RequestHelper.updateAccounts(map, new CallbackWrapper());
                    }
                });
                clothingSizeBuilder.setTitleText(getString(R.string.clothing_size));
                clothingSizeBuilder.setTitleSize(2f);
                clothingSizeBuilder.setSubmitText(getString(R.string.confirm));
                clothingSizeBuilder.setSubmitColor(ContextCompat.getColor(this, R.color.dark_bg_2));
                clothingSizeBuilder.setTitleColor(Color.BLACK);
                clothingSizeBuilder.setCancelColor(Color.BLACK);
                sizePicker = clothingSizeBuilder.build();
                sizePicker.setItems(sizeLabels);
                sizePicker.show();
                break;
            case R.id.kv_shoe_size:  // 各地区鞋规格
                sizeLabels.clear();
                sizeKeys.clear();
                for (Object o : shoeSizeMap.keySet()) {
                    sizeLabels.add(LabelUtils.shippingRegionLabel(shoeSizeMap.get(o)));
                    sizeKeys.add((String) o);
                }
                OptionPickerBuilder shoeSizeBuilder = new OptionPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionSelected(int options1, int option2, int option3, View v) {
                        // Follows the same sequence as the clothing picker, but the stored key
                        // goes out as prefer_s_sizes.
                        shoeSizeView.setStrValue(sizeLabels.get(options1));
                        user.setPreferShoeSizeStandard(sizeKeys.get(options1));
                        loginInfo.setLsuser(user);
                        SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).put("SAVE_USR_INFO", new Gson().toJson(loginInfo));
                        Map<String, Object> map = new HashMap<>();
                        map.put("prefer_s_sizes", sizeKeys.get(options1));
                        RequestHelper.updateAccounts(map, new CallbackWrapper());
                    }
                });
                // The shoe picker takes its title from the row's key text, while the clothing
                // picker uses a string resource.
                shoeSizeBuilder.setTitleText(String.valueOf(shoeSizeView.getStrKey()));
                shoeSizeBuilder.setTitleSize(2f);
                shoeSizeBuilder.setSubmitText(getString(R.string.confirm));
                shoeSizeBuilder.setSubmitColor(ContextCompat.getColor(this, R.color.dark_bg_2));
                shoeSizeBuilder.setTitleColor(Color.BLACK);
                shoeSizeBuilder.setCancelColor(Color.BLACK);
                sizePicker = shoeSizeBuilder.build();
                sizePicker.setItems(sizeLabels);
                sizePicker.show();
                break;
            // These two buttons belong to the avatar dialog. They start capture or picking through
            // the base class; the chosen image later arrives in onImagesPicked.
            case R.id.tv_camera://拍照
                requestCamera(true);
                avatarDialog.dismiss();
                break;
            case R.id.tv_gallery://相册
                pickImages(1,true);
                avatarDialog.dismiss();
                break;
        }
    }

    /**
     * Sets the layout first, then looks up the views, then binds the data; binding depends on the
     * lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initViews();
        bindUserInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's name to Firebase Analytics each time the activity resumes.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "user_info_v {用户信息页面}", null);
    }

    /**
     * Turns a ";"-separated string of stored size codes into display labels, using the config
     * label list for that system. Each config entry is read as a pair: first the code, then the
     * label. The output follows the config's order, not the stored order, each label ends with
     * ";", and codes missing from the config are dropped. For example, stored "2;1" with pairs
     * [1,S], [2,M], [3,L] gives "S;M;".
     */
    private String filterSizeLabels(String sysCode, String shoeSizeOrClothingSize) {
        StringBuilder builder = new StringBuilder();
        List<List<String>> sizeLabelList = null;

        switch (sysCode) {
            case "fc":
                sizeLabelList = ConfigManager.getSizeLabelList(Gender.FEMALE, "c");
                break;
            case "fs":
                sizeLabelList = ConfigManager.getSizeLabelList(Gender.FEMALE, "s");
                break;
            case "mc":
                sizeLabelList = ConfigManager.getSizeLabelList(Gender.MALE, "c");
                break;
            case "ms":
                sizeLabelList = ConfigManager.getSizeLabelList(Gender.MALE, "s");
                break;
        }
        for (List<String> labelList : sizeLabelList) {
            if (java.util.Arrays.asList(shoeSizeOrClothingSize.split(";")).contains(labelList.get(0))) {
                builder.append(labelList.get(1));

                builder.append(";");
            }
        }
        return builder.toString();
    }


    @Override
    public void onImagesPicked(ArrayList<String> backs) {
        imagePresenter.saveIcon(backs.get(0));
    }

    @Override
    public void onSaveIcon(SaveIcon save) {
        ImageLoadUtils.loadBitmapImage(this,avatarView,save.getNewicon());
        user.setIcon(save.getNewicon());
        ZenmeTixApp.getInstance().getUser().setIcon(save.getNewicon());
        loginInfo.getLsuser().setIcon(save.getNewicon());
        SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).put("SAVE_USR_INFO", new Gson().toJson(loginInfo));
    }
}
