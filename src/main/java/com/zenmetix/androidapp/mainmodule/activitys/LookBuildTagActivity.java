/*
 * Lets the user turn an incoming tag into either a free-text keyword tag or a product tag, and
 * returns it to the caller as JSON. onCreate parses the tag from the intent, wires the search box,
 * a keyword hint list and a product grid, then requests hints once. Typing refreshes hints while
 * the hint panel is visible. Submitting text or picking a hint runs a product search that fills
 * the grid. Picking a product, or confirming the typed text, fills the shared tagVo, sets
 * RESULT_OK with the extras and finishes.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.n;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagKeywordBean;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.entitys.LookBuildTagPrdResultEntity;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.KeywordHintAdapter;
import unnamed.LookApi;
import unnamed.LookBuildTagAdapter;
import unnamed.StatusBarHelper2;
import unnamed.bu;
import unnamed.qt;
import unnamed.zt;

public class LookBuildTagActivity extends BaseActivity {
    private TagVo tagVo;
    private RecyclerView keywordList;
    private RecyclerView productList;

    private TextView confirmButton;
    private EditText searchInput;

    private KeywordHintAdapter keywordAdapter;
    private LookBuildTagAdapter productAdapter;

    /**
     * Holds the latest product response; searchProducts reads its others offset as the next page
     * offset, and buildResultItems reads its items.
     */
    private HintForTagProductBean productHint = new HintForTagProductBean();
    /**
     * Backs keywordAdapter directly, so it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<HintForTagKeywordBean.KeywordBean> keywordItems = new ArrayList<>();
    /**
     * Backs productAdapter and the span lookup; cleared for a first page, appended to otherwise.
     */
    private List<LookBuildTagPrdResultEntity> results = new ArrayList<>();

    /**
     * Grid column count: a product cell spans 4 / 4 = 1 column, so four products share a row,
     * while a section title spans all 4.
     */
    private int spanCount = 4;

    private void searchKeywords() {
        // Hints are fetched only while the panel is visible. This also stops the keyword click
        // handler's setText from starting a new hint search, because that handler hides the panel
        // before setting the text.
        if (!keywordPanelShown) return;

        LookApi.searchTagKeywords(searchInput.getText().toString(), new CallbackWrapper<>(new ApiCallback<HintForTagKeywordBean>() {
            @Override
            public void onSuccess(HintForTagKeywordBean data) {
                // Reset on each success so the list is the "can't find" entry followed by the new
                // keywords; null keywords leave only that entry.
                resetKeywords();

                if (data.getKeywords() != null) {
                    keywordItems.addAll(data.getKeywords());
                    keywordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
            }
        }));
    }

    private void readTagFromIntent() {
        Intent intent = getIntent();
        String tagStr = intent.getStringExtra("com.zenmetix.android.extra.TAG");

        // An empty extra leaves tagVo unset; otherwise it is parsed here and later changed by both
        // submit paths.
        if (!tagStr.isEmpty()) {
            Gson gson = new Gson();
            tagVo = gson.fromJson(tagStr, TagVo.class);
        }
    }

    private void searchProducts(boolean isNewWord) {
        String key = searchInput.getText().toString();

        // Paging example: after a response with others offset 20, a call with isNewWord false
        // requests offset 20 and appends; a new word forces offset 0.
        int nextOffset = productHint.getOthersOffset();
        // An offset of 0 means a first page, so the progress HUD is shown; it is hidden in
        // onSuccess or onError.
        if (nextOffset == 0 || isNewWord) {
            nextOffset = 0;
            progressHud.l();
        }
        // Computed after the reset and captured by the callback, so the later response knows
        // whether to clear the old results.
        final boolean firstPage = nextOffset == 0;

        LookApi.searchTagProducts(key, nextOffset, new CallbackWrapper<>(new ApiCallback<HintForTagProductBean>() {
            @Override
            public void onSuccess(HintForTagProductBean data) {
                if (progressHud != null) {
                    progressHud.i();
                }

                // Replaced before building, so buildResultItems and the next page request both use
                // this response.
                productHint = data;

                if (firstPage) {
                    results.clear();
                }

                buildResultItems();
            }

            // On failure only the HUD is hidden; results and productHint keep their previous
            // contents.
            @Override
            public void onError(String msg) {
                if (progressHud != null) {
                    progressHud.i();
                }
            }
        }));
    }

    // The first entry is always a non-clickable "can't find" hint
    private void resetKeywords() {
        keywordItems.clear();

        HintForTagKeywordBean.KeywordBean keyword = new HintForTagKeywordBean.KeywordBean();
        keyword.setName(getResources().getString(R.string.cant_find));
        keywordItems.add(keyword);
    }

    private Boolean keywordPanelShown = true;

    /**
     * Keeps the flag in step with the list's visibility, so searchKeywords sees the same state the
     * user sees.
     */
    private void setKeywordPanelVisible(Boolean shown) {
        if (shown) {
            keywordList.setVisibility(View.VISIBLE);
        } else {
            keywordList.setVisibility(View.GONE);
        }

        keywordPanelShown = shown;
    }

    private void buildResultItems() {
        // Titles are added only when both kinds are present, giving: title, collection items,
        // title, other products. With one kind, its items appear untitled.
        if (productHint.isBothOtherAndCollection()) {
            results.add(new LookBuildTagPrdResultEntity(getResources().getString(R.string.look_be_built_product_title_detected_web_items)));
        }

        for (int index = 0; index < productHint.getPrdReturned().getCollection().size(); index++) {
            results.add(new LookBuildTagPrdResultEntity(productHint.getPrdReturned().getCollection().get(index)));
        }

        if (productHint.isBothOtherAndCollection()) {
            results.add(new LookBuildTagPrdResultEntity(getResources().getString(R.string.look_be_built_product_title_other_items)));
        }

        for (int index = 0; index < productHint.getPrdReturned().getOthers().getProducts().size(); index++) {
            results.add(new LookBuildTagPrdResultEntity(productHint.getPrdReturned().getOthers().getProducts().get(index)));
        }

        // Full refresh, since a first page clears results before appending.
        productAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        StatusBarHelper2.setupWindow(getWindow());

        searchInput = findViewById(R.id.edt_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKeywords();
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the hint panel and losing it hides it, so clearFocus
                // elsewhere also hides the panel.
                if (hasFocus) {
                    setKeywordPanelVisible(true);
                } else {
                    setKeywordPanelVisible(false);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is ignored. Returning false leaves the action to the default editor
                // handling.
                if (!v.getText().toString().isEmpty()) {
                    searchInput.clearFocus();
                    searchProducts(true);
                }

                return false;
            }
        });

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTag();
            }
        });

        keywordList = findViewById(R.id.keyword_list);
        // Seeded before the adapter is built so the placeholder entry is there from the start.
        resetKeywords();
        keywordAdapter = new KeywordHintAdapter(R.layout.look_builder_item_keyword_hint, keywordItems);
        keywordAdapter.g(R.id.txt_prd);
        keywordList.setAdapter(keywordAdapter);
        keywordList.setLayoutManager(new LinearLayoutManager(this));
        keywordAdapter.r0(new zt() {
            @Override
            public void s0(qt adapter, View view, int position) {
                // The placeholder is matched by its text, so any real keyword with that same name
                // is also ignored.
                if (keywordItems.get(position).getName().equals(view.getContext().getResources().getString(R.string.cant_find))) {
                    return;
                }

                // Hiding the panel before setText keeps the resulting text change from fetching
                // hints again.
                setKeywordPanelVisible(false);
                searchInput.clearFocus();

                searchInput.setText(keywordItems.get(position).getName());

                n.d(view);

                searchProducts(true);
            }
        });

        productList = findViewById(R.id.prd_list);
        productAdapter = new LookBuildTagAdapter(results);
        productAdapter.v0(new bu() {
            @Override
            public void g0(qt adapter, View view, int position) {
                LookBuildTagPrdResultEntity selected = results.get(position);
                ProductBean product = selected.getProduct();

                // Title rows carry no product, so taps on them do nothing.
                if (product != null) {
                    // Product tag: type 2, subtype 20, named after the product's designer, with
                    // the pid as a string. The product itself is returned as a second JSON extra.
                    tagVo.setType(2);
                    tagVo.setSubType(20);
                    tagVo.setName(product.getDesignerDetail().getName());
                    tagVo.setCategory(getResources().getString(R.string.look_built_tag_web_cat));
                    tagVo.setProductId(product.getPid() + "");

                    Gson gson = new Gson();
                    String tagStr = gson.toJson(tagVo);
                    String productStr = gson.toJson(product);

                    setResult(Activity.RESULT_OK, new Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr).putExtra("com.zenmetix.android.extra.PRODUCT", productStr));
                    finish();
                }
            }
        });

        productList.setAdapter(productAdapter);

        final GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        // Section titles (item type 0) take the whole row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item type 0 marks a section title row.
                if (results.get(position).getItemType() == 0) {
                    return spanCount;
                }

                return spanCount / 4;
            }
        });
        productList.setLayoutManager(manager);
    }

    private void submitTag() {
        // Empty text does nothing and the screen stays open; otherwise a keyword tag of type 1,
        // subtype 10 is returned, with the text as both name and content.
        if (!searchInput.getText().toString().isEmpty()) {
            tagVo.setType(1);
            tagVo.setSubType(10);
            tagVo.setName(searchInput.getText().toString());
            tagVo.setContent(searchInput.getText().toString());

            Gson gson = new Gson();
            String tagStr = gson.toJson(tagVo);

            setResult(Activity.RESULT_OK, new Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_builder_tag);

        // Order matters: the tag is read before any handler can change it, and the views and
        // adapter must exist before searchKeywords' callback updates keywordAdapter.
        readTagFromIntent();
        initViews();

        searchKeywords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter submits the typed text, and the event is still passed on to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            submitTag();
        }

        return super.onKeyDown(keyCode, event);
    }
}
