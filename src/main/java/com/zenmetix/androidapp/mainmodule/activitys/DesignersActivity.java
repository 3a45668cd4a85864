/*
 * Shows a designer picker. It reads filter parameters from the launching intent as a JSON map and
 * fetches designers grouped by initial letter. Designers are listed under section headers, with a
 * side index bar that jumps to each header. Designers named in the response's favourites and
 * blocks lists are also copied into their own sections, which are placed first and last. Typing
 * filters the list by name. Tapping a designer, pressing search, or tapping done opens
 * ProductBrowseActivity with a FilterBean as JSON, and an accepted result from it is handed back
 * to this activity's caller.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.indexview.IndexBar;
import com.zenmetix.androidapp.view.indexview.IndexLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.ApiObserver;
import unnamed.BaseQuickAdapter;
import unnamed.DesignerAdapter;
import unnamed.ShopRepository;

/**
 * 商品关联 设计师选择
 */
public class DesignersActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView designerList;
    private MSTitleBar titleBar;
    private IndexLayout indexLayout;
    private EditText searchInput;
    private DesignerAdapter designerAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The list the adapter is constructed with; refreshList and filterDesigners clear it and
     * refill it in place.
     */
    private List<MerchantDesignerListEntity> displayList = new ArrayList<>();
    /**
     * The alphabetical part of the list: for each letter present in the response, a header entry
     * of type 1 holding the letter, followed by that letter's designer rows of type 3.
     */
    private List<MerchantDesignerListEntity> designerEntries = new ArrayList<>();
    /**
     * Starts with a header entry, added in initViews, so a size above 1 means at least one
     * favourite designer; the same holds for blockedEntries.
     */
    private List<MerchantDesignerListEntity> favoriteEntries = new ArrayList<>();
    private List<MerchantDesignerListEntity> blockedEntries = new ArrayList<>();
    /**
     * Raw JSON text of the response's favs and blocks fields. A designer counts as a member when
     * its quoted name appears anywhere in this text.
     */
    private String favoritesJson = "";
    private String blocksJson = "";
    /**
     * Maps each header label to its adapter position. buildIndexPositions rebuilds it, and it
     * supplies both the index bar's labels and the scroll targets.
     */
    private Map<String, Integer> indexPositions = new HashMap<>();
    /**
     * Running counter used only inside buildIndexPositions.
     */
    private int position;
    /**
     * Parsed from intent extra "p". gender and c feed the request and the filters; gender_ and c_
     * are only displayed; t is used as a tag.
     */
    private Map<String, String> params;
    private TextView categoryLabel;
    private TextView genderLabel;
    private TextView tagLabel;
    /**
     * Fixes the order in which letter groups are read from the response, and gives the index bar
     * its labels before any data arrives.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    /**
     * Index bar labels in display order; filterDesigners also walks this list to order its output.
     */
    private List<String> sectionKeys = new ArrayList<>();
    /**
     * During a search, maps each section label to the designers in that section whose names match.
     */
    private Map<String, List<DesignerBean>> filteredDesigners = new HashMap<>();
    private ImageView clearSearchButton;
    /**
     * Sorts the current header labels with String.compareTo, then moves the favourites label to
     * the front and both "#" and the blocked label to the end, in that order. For example, sorted
     * keys [#, A, B] plus the favourites and blocked labels end up as favourites, A, B, #,
     * blocked.
     */
    private void refreshIndexBar() {
        sectionKeys.clear();
        sectionKeys.addAll(indexPositions.keySet());
        Collections.sort(sectionKeys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        if (sectionKeys.remove(getString(R.string.favorite_tab_title))) {
            sectionKeys.add(0, getString(R.string.favorite_tab_title));
        }
        if (sectionKeys.remove("#")) {
            sectionKeys.add("#");
        }
        if (sectionKeys.remove(getString(R.string.blocked_tab_title))) {
            sectionKeys.add(getString(R.string.blocked_tab_title));
        }
        indexLayout.getIndexBar().setIndexsList(sectionKeys);
        indexLayout.getIndexBar().postInvalidate();
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onIndexChanged(String indexValue) {
                // Scrolls the chosen header to the top of the list. The bar's labels were taken
                // from indexPositions' keys just above, so the lookup has an entry for them.
                layoutManager.scrollToPositionWithOffset(indexPositions.get(indexValue), 0);
            }
        });
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.manage_filters)
                .showBack()
                .setRightText(R.string.done, this)
                .setRightTextColor(getResources().getColor(R.color.white));

        // init filter
        genderLabel = findViewById(R.id.menu_gender);
        categoryLabel = findViewById(R.id.menu_category);
        tagLabel = findViewById(R.id.menu_tag);
        // The text of the gender and category labels comes from the display keys gender_ and c_.
        // The filters use gender and c.
        genderLabel.setText(params.get("gender_"));
        categoryLabel.setText(params.get("c_"));
        // The tag label stays hidden unless "t" holds text.
        if (!TextUtils.isEmpty(params.get("t"))) {
            tagLabel.setText(params.get("t"));
            tagLabel.setVisibility(View.VISIBLE);
        }
        // Tapping any of the three labels goes to onClick, which finishes this screen so the
        // caller can change the filter.
        genderLabel.setOnClickListener(this);
        categoryLabel.setOnClickListener(this);
        tagLabel.setOnClickListener(this);

        // addHeder for FAV & BLK (item type 1 is a section header)
        favoriteEntries.add(new MerchantDesignerListEntity(1, getString(R.string.favorite_tab_title)));
        // The size > 1 checks in refreshList and filterDesigners rely on this header being the
        // only entry until designers are added.
        blockedEntries.add(new MerchantDesignerListEntity(1, getString(R.string.blocked_tab_title)));

        designerList =  (RecyclerView)findViewById(R.id.recycler_view);
        designerAdapter = new DesignerAdapter(displayList);
        layoutManager = new LinearLayoutManager(this);
        designerList.setLayoutManager(layoutManager);
        designerList.setAdapter(designerAdapter);
        // pins the section headers (item type 1)
        com.oushangfeng.pinnedsectionitemdecoration.a headerItemDecoration;
        headerItemDecoration = new com.oushangfeng.pinnedsectionitemdecoration.a.b(1).a();
        designerList.addItemDecoration(headerItemDecoration);


        indexLayout = (IndexLayout) findViewById(R.id.index_layout);
        indexLayout.setIndexBarHeightRatio(.7f);


        // Placeholder labels; refreshIndexBar replaces them once the list is built.
        indexLayout.getIndexBar().setIndexsList(letters);
        indexLayout.setCircleTextColor(Color.WHITE);
        indexLayout.setCircleRadius(70);
        indexLayout.setCirCleTextSize(60);
        indexLayout.setCircleColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkAlpha));

        /**
         * 设计师点击事件
         */
        designerAdapter.a(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                // item type 3 is a designer row
                if (designerAdapter.getItemViewType(position) == 3) {
                    // Request code 291 makes onActivityResult forward ProductBrowseActivity's
                    // result. Sizes are fixed to "ANY", and the tag is sent as subcategory only
                    // when it is exactly one character long.
                    Intent intent = new Intent(DesignersActivity.this, ProductBrowseActivity.class);
                    FilterBean filterBean = new FilterBean();
                    filterBean.setSizes("ANY");
                    filterBean.setCategory(params.get("c"));
                    // Any gender value other than FEMALE's raw value maps to MALE.
                    filterBean.setGender(params.get("gender").equals(Gender.FEMALE.getRawValue()) ? Gender.FEMALE : Gender.MALE);
                    if (params.get("t") != null && params.get("t").length() == 1) {
                        filterBean.setSubCategory(params.get("t"));
                    }
                    // Only type 3 rows reach here, and those entries are built around a
                    // DesignerBean, so the cast holds.
                    DesignerBean designerBean = (DesignerBean) ((MerchantDesignerListEntity) adapter.b().get(position)).getData();
                    filterBean.setDesigners(designerBean.getName());
                    intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(filterBean));
                    intent.putExtra("select", true);
                    startActivityForResult(intent, 291);
                }
            }
        });
        searchInput = (EditText) findViewById(R.id.input_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. Every edit, including clearing,
                // reruns applyFilter with the whole text.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
                applyFilter(searchInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key browses by the trimmed typed text instead of by designer. Other
                // editor actions return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(DesignersActivity.this, ProductBrowseActivity.class);
                    FilterBean filterBean = new FilterBean();
                    filterBean.setSizes("ANY");
                    filterBean.setCategory(params.get("c"));
                    filterBean.setGender(params.get("gender").equals(Gender.FEMALE.getRawValue()) ? Gender.FEMALE : Gender.MALE);
                    if (params.get("t") != null && params.get("t").length() == 1) {
                        filterBean.setSubCategory(params.get("t"));
                    }
                    filterBean.setSearchTerm(searchInput.getText().toString().trim());
                    intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(filterBean));
                    intent.putExtra("select", true);
                    startActivityForResult(intent, 291);
                    return true;
                }
                return false;
            }
        });
        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides this button and restores the
                // full list through applyFilter("").
                searchInput.setText("");
            }
        });
    }

    /**
     * Builds the unfiltered list as favourites (only if any designer is in it), then every letter
     * section, then blocked (same rule). Header positions and the index bar are then recomputed.
     * For example, one favourite and letter A with two designers gives favourites at 0 and A at 2.
     */
    private void refreshList() {
        displayList.clear();
        if (favoriteEntries.size() > 1) {
            displayList.addAll(favoriteEntries);
        }
        displayList.addAll(designerEntries);
        if (blockedEntries.size() > 1) {
            displayList.addAll(blockedEntries);
        }
        designerAdapter.a(displayList);
        designerAdapter.notifyDataSetChanged();
        buildIndexPositions(displayList);
        refreshIndexBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // filters selected
        if (requestCode == 291 && (resultCode == RESULT_OK || resultCode == 4626)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The three filter labels just close this screen. Done browses with gender and category
        // and passes t as a search term, whereas row taps pass it as a subcategory.
        switch (v.getId()) {
            case R.id.menu_gender:
            case R.id.menu_category:
            case R.id.menu_tag:
                finish();
                break;
            case R.id.btn_done:
                Intent intent = new Intent(this, ProductBrowseActivity.class);
                FilterBean filterBean = new FilterBean();
                filterBean.setGender(params.get("gender").equals(Gender.FEMALE.getRawValue()) ? Gender.FEMALE : Gender.MALE);
                filterBean.setCategory(params.get("c"));
                filterBean.setSearchTerm(params.get("t"));
                intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(filterBean));
                intent.putExtra("select", true);
                startActivityForResult(intent, 291);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_designers);
        // params must be read first, because loadDesigners and initViews both read it.
        readParams();
        loadDesigners();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName = "linked_pdt_select_des_v {关联商品选择品牌页}";
        analytics.setCurrentScreen(this, screenName, null);
    }

    /**
     * Rebuilds the full section order and index first, then groups each designer whose lowercase
     * name contains the lowercase input under the nearest preceding header. Non-empty sections are
     * then emitted in index bar order. A designer present both in favourites and under a letter
     * matches twice; for input "ab", "Abe" would appear under both headers.
     */
    private void filterDesigners(String inputText) {
        filteredDesigners.clear();
        displayList.clear();
        if (favoriteEntries.size() > 1) {
            displayList.addAll(favoriteEntries);
        }
        if (blockedEntries.size() > 1) {
            displayList.addAll(blockedEntries);
        }
        displayList.addAll(designerEntries);
        // restore the full section order so earlier filtering does not hide sections
        buildIndexPositions(displayList);
        refreshIndexBar();
        // Holds the label of the most recent header seen, so each following designer row is
        // grouped under it.
        String key = "";
        for (MerchantDesignerListEntity merchantDesignerListEntity : displayList) {
            if (merchantDesignerListEntity.getItemType() == 3) {
                DesignerBean designer = (DesignerBean) merchantDesignerListEntity.getData();
                String designerName = designer.getName().toLowerCase();
                if (designerName.contains(inputText.toLowerCase()))
                    filteredDesigners.get(key).add(designer);
            } else {
                key = (String) merchantDesignerListEntity.getData();
                filteredDesigners.put(key, new ArrayList<DesignerBean>());

            }
        }
        List<MerchantDesignerListEntity> filteredList = new ArrayList<>();
        // sectionKeys was just reset by refreshIndexBar, so the filtered output keeps favourites
        // first and blocked last.
        for (String sectionKey : sectionKeys) {
            if (filteredDesigners.get(sectionKey).size() != 0) {
                List<DesignerBean> designerBeens = filteredDesigners.get(sectionKey);
                filteredList.add(new MerchantDesignerListEntity(1, sectionKey));
                for (DesignerBean designer : designerBeens) {
                    filteredList.add(new MerchantDesignerListEntity(3, designer));
                }
            }
        }
        designerAdapter.a(filteredList);
        designerAdapter.notifyDataSetChanged();
        // Recomputed over the filtered list, so the index bar offers only the sections that still
        // have matches.
        buildIndexPositions(filteredList);
        refreshIndexBar();
    }

    /**
     * Records the index of every header; headers and rows both advance the counter. For
     * [favourites header, d1, A header, d2, d3] this gives favourites=0 and A=2. A repeated label
     * keeps its later position.
     */
    private void buildIndexPositions(List<MerchantDesignerListEntity> displayList) {
        indexPositions.clear();
        position = 0;
        for (MerchantDesignerListEntity entry : displayList) {
            if (entry.getItemType() == 1) {
                indexPositions.put(entry.getData().toString(), position++);
            } else {
                position++;
            }

        }
    }

    /**
     * Requests designers for the current gender and category. An error is shown as a toast; on
     * success the three section lists are filled and the screen is refreshed.
     */
    private void loadDesigners() {
        ApiObserver designersOb = new ApiObserver(new ApiCallback<JsonObject>() {
            @Override
            public void onError(String error) {
                Toast.makeText(DesignersActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JsonObject obj) {
                if (obj.has("designers")) {
                    // toString keeps the JSON text of these fields, including the quotes around
                    // names, which the contains tests below depend on.
                    favoritesJson = obj.get("favs").toString();
                    blocksJson = obj.get("blocks").toString();
                    JsonObject designerObj = obj.getAsJsonObject("designers");
                    // Walking letters rather than the response's keys gives A to Z then "#" order;
                    // keys not in letters are ignored.
                    for (String letter : letters) {
                        if (designerObj.has(letter)) {
                            designerEntries.add(new MerchantDesignerListEntity(1, letter));
                            JsonArray designersJsonArray = designerObj.getAsJsonArray(letter);
                            for (JsonElement designerElement : designersJsonArray) {
                                // One bean instance goes into every section it belongs to, so the
                                // favourited and blocked flags set here show up in each of them.
                                DesignerBean designer = new Gson().fromJson(designerElement.toString(), DesignerBean.class);
                                // favorites
                                if (favoritesJson.contains("\"" + designer.getName() + "\"")) {
                                    designer.setFavorited(true);
                                    favoriteEntries.add(new MerchantDesignerListEntity(3, designer));
                                }
                                // blocks
                                if (blocksJson.contains("\"" + designer.getName() + "\"")) {
                                    designer.setBlocked(true);
                                    blockedEntries.add(new MerchantDesignerListEntity(3, designer));
                                }
                                // entries
                                designerEntries.add(new MerchantDesignerListEntity(3, designer));
                            }
                        }
                    }
                }
                // Also runs when "designers" is absent; the favourites and blocked sections then
                // hold only their headers and are left out.
                refreshList();
            }
        });
        ShopRepository.fetchDesigners(params.get("gender"), params.get("c"), designersOb);
    }

    private void readParams() {
        Intent intent = getIntent();
        String jsonString = intent.getStringExtra("p");
        // Gson with the raw Map.class type builds the map straight from the extra's JSON text.
        params = new Gson().fromJson(jsonString, Map.class);
    }

    /**
     * Empty text restores the full list; anything else triggers the name filter.
     */
    public void applyFilter(String search) {
        designerAdapter.setSearchText(search);
        if (TextUtils.isEmpty(search)) {
            refreshList();
        } else {
            filterDesigners(search);
        }
    }
}
