/*
 * Lets the user pick stores from a sectioned list with an index bar, and returns the picks as one
 * semicolon-joined string. The launch intent supplies the earlier picks, a gender code and a
 * category. rebuildList flattens the cached map of section titles to store names into header rows
 * and store rows; each of the three repository refreshes calls it again when it completes. Tapping
 * a store row or a chip in the horizontal strip edits selectedStores and rebuilds the rows so the
 * check marks follow the picks. Confirm returns the joined names with result code 258 to the
 * caller that used start with request code 257.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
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

import unnamed.BaseQuickAdapter;
import unnamed.ShopRepository;
import unnamed.StoreItem;
import unnamed.StickyStoreAdapter;
import unnamed.LabelUtils;
import unnamed.SelectedStoreAdapter;

/**
 * 商店筛选页面
 */
public class StoresFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Flat rows shown by storeAdapter, each section header followed by its store rows; rebuildList
     * replaces this list, so every handler reads the field rather than keeping its own reference.
     */
    private List<StoreItem> list = new ArrayList<>();
    /**
     * Section titles in display order once rebuildList has sorted them; the same list feeds the
     * index bar.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Maps a section title to the store names in that section; it is taken from the repository
     * cache in initView and read by every rebuildList.
     */
    private Map<String,List<String>> map = new HashMap<>();
    private RecyclerView selectView;
    private RecyclerView storeView;
    private IndexLayout indexLayout;
    private SelectedStoreAdapter adapter;
    /**
     * Built around the initial empty list; real rows arrive through setNewData in rebuildList.
     */
    private StickyStoreAdapter storeAdapter = new StickyStoreAdapter(list);
    private TextView clearBtn,confirmBtn;
    private Gender gender;
    private String category = "";
    /**
     * Store names picked so far, in pick order; initView passes this list to the chip adapter, and
     * the clear branch of onClick swaps in a new list and hands that one to the adapter.
     */
    private List<String> selectedStores = new ArrayList<>();
    private com.oushangfeng.pinnedsectionitemdecoration.a pinnedDecoration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before initView, which reads category, gender and selectedStores.
        setContentView(R.layout.activity_stores_filter);
        readIntent();
        initView();
    }

    private void readIntent(){
        Intent intent = getIntent();
        String selectedStoresStr = intent.getStringExtra(EXTRA_KEY_SELSTORES);
        String genderStr = intent.getStringExtra(EXTRA_KEY_GENDER);
        category = intent.getStringExtra(EXTRA_KEY_CATEGORY);
        // Only the exact code "m" selects MALE; null, a missing extra or any other value falls
        // back to FEMALE.
        if (genderStr!=null&&genderStr.equals("m")) {
            gender=Gender.MALE;
        } else {
            gender=Gender.FEMALE;
        }
        // An absent or empty extra leaves selectedStores as the empty list from its initializer.
        if(!TextUtils.isEmpty(selectedStoresStr)){
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to allow
            // the remove below and the later adds and removes by the click handlers.
            List<String> strings = new ArrayList<>(Arrays.asList(selectedStoresStr.split(";")));
            // split drops trailing empty pieces but keeps a leading one: "a;b;" gives [a, b] with
            // nothing to remove, while ";a" gives ["", a] and then [a]; only the first empty entry
            // is removed.
            if(-1!=strings.indexOf("")){
                strings.remove(strings.indexOf(""));
            }
            selectedStores = strings;
        }
    }

    private void loadStores(){
        // The three refreshes are independent, and each completion rebuilds the rows from the map
        // field, so the list is rebuilt once per callback in whatever order they finish.
        ShopRepository.refreshMerchantNames(category, gender, new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                rebuildList();
            }
        });
        ShopRepository.refreshFavMerchants(new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                rebuildList();
            }
        });
        ShopRepository.refreshRecentSearches(new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                rebuildList();
            }
        });
    }

    private void rebuildList(){

        // Copies the keys so that sorting them does not touch the map.
        keys = new ArrayList<>(map.keySet());

        // Puts the FAV label first and the RCNT label second, then the other titles by
        // String.compareTo, then "#", and the BLK label last; for example, [B, #, A, FAV label]
        // sorts to [FAV label, A, B, #].
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Without this test, the rule below would return -1 for both (RCNT, FAV) and (FAV,
                // RCNT); checking this pair first puts RCNT after FAV.
                if (o1.equals(LabelUtils.categoryLabel("RCNT")) && o2.equals(LabelUtils.categoryLabel("FAV"))) {
                    return 1;
                }
                // Same pairing problem for the bottom titles: tested first, so BLK sorts after "#"
                // instead of both orders returning -1.
                if (o2.equals("#") && o1.equals(LabelUtils.categoryLabel("BLK"))) {
                    return 1;
                }
                // A top title as o1, or a bottom title as o2, puts o1 first.
                if (o1.equals(LabelUtils.categoryLabel("RCNT")) ||
                        o1.equals(LabelUtils.categoryLabel("FAV")) ||
                        o2.equals("#") || o2.equals(LabelUtils.categoryLabel("BLK"))) {
                    return -1;
                }
                // The mirror cases put o1 after o2.
                if (o1.equals("#") || o1.equals(LabelUtils.categoryLabel("BLK")) ||
                        o2.equals(LabelUtils.categoryLabel("RCNT")) ||
                        o2.equals(LabelUtils.categoryLabel("FAV"))) {
                    return 1;
                }
                // Both titles are ordinary, so plain case-sensitive String order applies.
                return o1.compareTo(o2);
            }
        });

        // Each title adds one header row, then one store row per name, checked when the name is in
        // selectedStores; this is how check marks stay in step with every change to the picks.
        List<StoreItem> list1 = new ArrayList<>();
        for (String title:keys) {
            List<String> stringList = map.get(title);
            list1.add(new StoreItem(title));
            for (String name: stringList) {
                StoreItem storeItem = new StoreItem(name,selectedStores.contains(name));
                list1.add(storeItem);
            }
        }

        // The field is reassigned, not cleared, so the click and index listeners, which index into
        // list by position, see the new rows.
        list = list1;
        storeAdapter.setNewData(list);
        // This needs indexLayout, so initView must assign it before its own rebuildList call.
        indexLayout.getIndexBar().setIndexsList(keys);
    }

    private void initView(){
        MSTitleBar titleBar = findViewById(R.id.mTitleBar);
        titleBar.showBackButton();
        titleBar.setSubtitle(R.string.merchant);
        selectView = findViewById(R.id.recy_select);
        adapter = new SelectedStoreAdapter(R.layout.adapter_item2,selectedStores);
        selectView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A chip's position is its index in selectedStores, so the name is removed
                // directly; rebuilding the rows then unchecks that store in the main list.
                selectedStores.remove(position);
                adapter.notifyDataSetChanged();
                rebuildList();
                storeAdapter.setNewData(list);
                // The strip is visible only while at least one store is picked.
                if(selectedStores.size()>0){
                    selectView.setVisibility(View.VISIBLE);
                }else {
                    selectView.setVisibility(View.GONE);
                }
            }
        });
        selectView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storeView = findViewById(R.id.recy_store);
        clearBtn = findViewById(R.id.tv_clear);
        clearBtn.setOnClickListener(this);
        confirmBtn = findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(this);
        storeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only store rows (type 2) react to taps; header rows are ignored.
                if(list.get(position).getItemType()==2){
                    // The current state is read from the row's width_view: INVISIBLE is treated as
                    // unchecked, so the tap picks the store; any other visibility unpicks it by
                    // name.
                    if(View.INVISIBLE == view.findViewById(R.id.width_view).getVisibility()){
                        selectedStores.add(list.get(position).storeName);
                        list.get(position).setChecked(true);
                    }else{
                        selectedStores.remove(list.get(position).storeName);
                        list.get(position).setChecked(false);
                    }
                    rebuildList();
                    storeAdapter.setNewData(list);
                    storeAdapter.notifyDataSetChanged();
                    if(selectedStores.size()>0){
                        selectView.setVisibility(View.VISIBLE);
                    }else {
                        selectView.setVisibility(View.GONE);
                    }
                    rebuildList();
                    // The chip strip is told its data changed because a name was just added to or
                    // removed from selectedStores.
                    StoresFilterActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });

        storeView.setAdapter(storeAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        storeView.setLayoutManager(manager);
        // The 1 given to the builder is the same value onIndexChanged uses to recognise header
        // rows.
        pinnedDecoration = new com.oushangfeng.pinnedsectionitemdecoration.a.b(1).a();
        //将刚才的悬浮条目装饰者添加到列表中
        storeView.addItemDecoration(pinnedDecoration);
        // Shows the strip at launch when the intent brought earlier picks.
        if(selectedStores.size()>0){
            selectView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }else {
            selectView.setVisibility(View.GONE);
        }



        indexLayout = findViewById(R.id.mIndexLayout);
        indexLayout.setIndexBarHeightRatio(0.9f);
        // keys is still empty here; the rebuildList call at the end of initView fills the bar.
        indexLayout.getIndexBar().setIndexsList(keys);
        indexLayout.setCircleTextColor(Color.WHITE);
        indexLayout.setCircleRadius(150f);
        indexLayout.setCirCleTextSize(70);
        indexLayout.setCircleColor(ContextCompat.getColor(this, R.color.btn_bg));
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onIndexChanged(String roundText) {
                // Scrolls the first header whose title equals the touched index text to the top;
                // if no header matches, the list does not move.
                for (int i = 0; i < list.size(); i++) {
                    StoreItem storeItem = list.get(i);
                    if (storeItem.getItemType() == 1 && storeItem.title.equals(roundText)) {
                        manager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        // Cached names are shown at once, before loadStores refreshes them.
        map = ShopRepository.getCachedMerchantNames(category, gender);
        rebuildList();
        loadStores();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.tv_clear){
            // A fresh list replaces the picks, so the chip adapter must be given it below;
            // rebuilding the rows clears every check mark.
            selectedStores=new ArrayList<>();
            rebuildList();
            selectView.setVisibility(View.GONE);
            adapter.setNewData(selectedStores);
        }else if(v.getId()==R.id.tv_confirm){
            // Joins the picks with ";" and no trailing separator: [a, b] gives "a;b", and no picks
            // give the empty string, which readIntent treats as no picks on the next launch.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedStores.size(); i++) {
                builder.append(selectedStores.get(i));
                if(i!=selectedStores.size()-1){
                    builder.append(";");
                }
            }
            Log.e("StoresFilterActivity","onClick: "+builder.toString());
            // The caller receives result code 258 with the joined names under
            // EXTRA_KEY_SELETEDSTORES.
            setResult(258,new Intent().putExtra(EXTRA_KEY_SELETEDSTORES,builder.toString()));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //statistics start
        analytics.setCurrentScreen(this, "filter_store_filter_v", null);
        //statistics end
        Log.e("StoresFilterActivity","onResume: ");
    }


    private static final String EXTRA_KEY_SELSTORES = "EXTRA_KEY_SELSTORES";
    private static final String EXTRA_KEY_GENDER = "EXTRA_KEY_GENDER";
    private static final String EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY";
    private static final String EXTRA_KEY_SELETEDSTORES = "EXTRA_KEY_SELETEDSTORES";
    /**
     * Starts the picker for a result with request code 257; gender is sent as its raw value, which
     * readIntent compares with "m", and selectedStores should use the same ";" format that confirm
     * returns.
     */
    public static void start(Activity context, String selectedStores, Gender gender, String category){
        Intent intent = new Intent(context,StoresFilterActivity.class);
        intent.putExtra(EXTRA_KEY_SELSTORES,selectedStores);
        intent.putExtra(EXTRA_KEY_GENDER,gender.getRawValue());
        intent.putExtra(EXTRA_KEY_CATEGORY,category);
        context.startActivityForResult(intent,257);
    }

}
