/*
 * Shows a four-column grid of sub-category tags for the gender and category chosen in two radio
 * groups, and opens the designers screen filtered by the tapped tag. A change in either radio
 * group reloads the tags from ConfigManager, except the designers button, which empties the grid
 * and opens the designers screen with no category or tag. Every child screen is started with
 * request code 257. When a child finishes with RESULT_OK or 4626, its result is passed back to
 * this screen's caller with the launch extra "p" restored, and this screen closes.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenmetix.androidapp.mainmodule.activities.DesignersActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import unnamed.ConfigManager;

/**
 * 标签选择页面
 */
public class TagSelectActivity extends BaseActivity implements View.OnClickListener {

    private MSTitleBar titleBar;

    private RadioGroup genderGroup, categoryGroup;

    private RecyclerView tagRecycler;

    private TagAdapter tagAdapter;

    /**
     * Tag keys shown by tagAdapter, where the first entry is the empty string for the whole
     * category; the list is cleared and refilled in place, so the adapter keeps the same list.
     */
    private List<String> tags = new ArrayList<>();

    private Gender gender = Gender.FEMALE;

    /**
     * category caches the last value from getCategory; extraParam holds the launch extra "p",
     * which is returned unchanged with any forwarded result.
     */
    private String category = "", extraParam;

    /**
     * Reused for each launch of the designers screen: it is cleared, filled and serialized to
     * JSON.
     */
    private Map<String, Object> filterParams= new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_select);

        readExtras();

        initViews();
    }

    private void readExtras() {
        extraParam = getIntent().getStringExtra("p");
    }

    private void initViews() {
        titleBar = findViewById(R.id.headerLayout);
        titleBar.setSubtitle(R.string.title_tab_tag);
        titleBar.setRightTextClickListener(R.string.colorBlack2, this);
        titleBar.setTitleColor(getResources().getColor(R.color.black2));

        genderGroup = findViewById(R.id.rg_gender);
        genderGroup.setOnCheckedChangeListener(genderListener);

        categoryGroup = findViewById(R.id.rg_category);
        categoryGroup.setOnCheckedChangeListener(categoryListener);

        findViewById(R.id.img_mine).setOnClickListener(this);
        findViewById(R.id.btn_designer).setOnClickListener(this);

        tagRecycler = findViewById(R.id.recyclerview);
        // Four tags per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        tagAdapter = new TagAdapter(R.layout.adapter_item4, tags);
        tagRecycler.setLayoutManager(gridLayoutManager);
        tagRecycler.setAdapter(tagAdapter);

        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The JSON carries the gender, its display string, the category code, its display
                // name and the tapped tag key; the leading "all" tile sends an empty tag.
                filterParams.clear();
                filterParams.put("gender", gender);
                filterParams.put("gender_", gender.getShowString());
                filterParams.put("c", getCategory());
                filterParams.put("c_", ConfigManager.getParentDisplayName(gender, getCategory()));
                filterParams.put("t", tags.get(position));
                String s = new Gson().toJson(filterParams);

                startActivityForResult(new Intent(TagSelectActivity.this, DesignersActivity.class)
                        .putExtra("p", s), 257);
            }
        });
    }

    /*
    * 性别切换监听器
    * */
    private RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the female button, including -1 when the group is cleared, selects
            // MALE.
            if (checkedId == R.id.btn_female) {
                gender = Gender.FEMALE;
                // The editors button label depends on the gender.
                RadioButton editButton = findViewById(R.id.btn_editors);
                editButton.setText(R.string.club);
            } else {
                gender = Gender.MALE;
                RadioButton editButton = findViewById(R.id.btn_editors);
                editButton.setText(R.string.club2);
            }

            loadTags();
        }
    };

    /*
    * 分类切换监听器
    * */
    private RadioGroup.OnCheckedChangeListener categoryListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 选中设计师时直接跳转设计师页面
            if (checkedId == R.id.btn_designers) {
                // Empties the grid, then sends a request with no filter: empty category and tag,
                // with the all-categories label.
                tags.clear();
                tagAdapter.notifyDataSetChanged();

                filterParams.clear();
                filterParams.put("gender", gender);
                filterParams.put("gender_", gender.getShowString());
                filterParams.put("c", "");
                filterParams.put("c_", getString(R.string.category_name_all));
                filterParams.put("t", "");
                String s = new Gson().toJson(filterParams);

                startActivityForResult(new Intent(TagSelectActivity.this, DesignersActivity.class)
                        .putExtra("p", s), 257);
            } else {
                loadTags();
            }
        }
    };

    /*
    * 获取选中分类对应的代码 a/b/c/e/s
    * */
    public String getCategory() {
        // Maps the checked button to a one-letter code and also stores it in category; no checked
        // button, or any other button such as designers, gives the empty string.
        switch (categoryGroup.getCheckedRadioButtonId()) {
            case R.id.btn_all:
                category = "a";
                break;
            case R.id.btn_bag:
                category = "b";
                break;
            case R.id.btn_clothes:
                category = "c";
                break;
            case R.id.btn_editors:
                category = "e";
                break;
            case R.id.btn_shoe:
                category = "s";
                break;
            default:
                category = "";

        }
        return category;
    }


    /*
    * 加载标签
    * */
    private void loadTags() {
        // An empty code, such as before any category is picked or while designers is checked,
        // leaves the grid as it is.
        if (!TextUtils.isEmpty(getCategory())) {
            tags.clear();
            // This leading empty entry becomes the "all" tile in TagAdapter.convert.
            tags.add("");
            List<String> list = ConfigManager.getSubKeys(gender, getCategory());
            tags.addAll(list);
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 257) {
            // Only RESULT_OK and 4626 are forwarded; any other result, such as a cancel, keeps
            // this screen open.
            if(resultCode == Activity.RESULT_OK || resultCode == 4626) {
                // The child's "p" is overwritten with the value this screen was launched with
                // before the result goes back.
                data.putExtra("p", extraParam);
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_designer:
                // Both buttons open SingleFragmentActivity, and the "type" extra chooses its
                // content; type 24 also gets the logged-in user's id as a string.
                startActivityForResult(new Intent(this, SingleFragmentActivity.class).putExtra("type", 23), 257);
                break;
            case R.id.img_mine:
                startActivityForResult(new Intent(this, SingleFragmentActivity.class).putExtra("type", 24)
                        .putExtra("usrId", ""+ ZenmeTixApp.getInstance().getUser().getUid()), 257);
                break;
            case R.id.tv_shop:
                Intent intent = new Intent(this, ProductBrowseActivity.class);
                FilterBean bean = new FilterBean();
                // The filter always carries the gender, and carries the category only when a
                // category button is checked.
                bean.setGender(gender);
                if (categoryGroup.getCheckedRadioButtonId() != -1) {
                    bean.setCategory(getCategory());
                }
                intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(bean));
                intent.putExtra("select", true);
                startActivityForResult(intent, 257);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //statistics start
        analytics.setCurrentScreen(this, "linked_pdt_preview_v {关联商品预览页}", null);
        //statistics end
    }

    /*
    * 适配器
    * */
    private class TagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TagAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Labels are looked up with the current gender and category at bind time; the empty
            // tag shows the "all" text followed by the parent category name.
            if(!TextUtils.isEmpty(item)) {
                helper.setText(R.id.text1, ConfigManager.getSubCategoryDisplay(gender, getCategory(), item));
            } else {
                helper.setText(R.id.text1, getResources().getString(R.string.all) + ConfigManager.getParentDisplayName(gender, getCategory()));
            }
        }
    }
}
