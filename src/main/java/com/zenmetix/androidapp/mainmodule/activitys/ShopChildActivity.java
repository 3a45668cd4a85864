/*
 * Shows the subcategories of one shop category as a three-column grid and opens
 * ProductBrowseActivity for the one tapped. start() packs the gender and the menu entry, as Gson
 * JSON, into the intent. loadSubcategories decodes them into the shared filter, asks ConfigManager
 * for the subcategory keys and builds one map per cell with "subcate" and "icon" entries. Cell 0
 * is always an "All" entry, so each later cell i maps to subcategory i-1. onCreate must call
 * initViews before loadSubcategories, since the title bar and adapter have to exist, and it
 * rebuilds the list once more when ConfigManager finishes loading all subcategories.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigManager;
import unnamed.SubcategoryAdapter;
import unnamed.UserSettings;
import unnamed.eg;

/**
 * 点击分类后跳转到的子分类页面
 */
public class ShopChildActivity extends BaseActivity {
    private MSTitleBar titleBar;
    private RecyclerView subcategoryList;
    private SubcategoryAdapter adapter;
    /**
     * The same object is reused for every tap: gender and category are set at load time, and each
     * click overwrites subCategory before passing this object on.
     */
    private FilterBean filter = new FilterBean();
    private ConfigBean.ShopMenu.MainMenu mainMenu;
    private List<String> subcategories=new ArrayList<>();
    private List<Map<String, String>> subcategoryItems = new ArrayList<>();

    private void loadSubcategories() {
        // Only an exact match with Gender.MALE's raw value gives MALE; any other value, or no
        // extra at all, gives FEMALE.
        filter.gender = Gender.MALE.getRawValue().equals(getIntent().getStringExtra("EXTRA_KEY_GENDER"))
                ? Gender.MALE : Gender.FEMALE;
        // This key, mixed case included, must match the one written in start().
        String mainMenuJson = getIntent().getStringExtra("ExTRA_KEY_MAINCATE");
        mainMenu = new Gson().fromJson(mainMenuJson, ConfigBean.ShopMenu.MainMenu.class);
        filter.category = mainMenu.getCategory();
        subcategories=ConfigManager.getSubKeys(filter.gender,filter.getCategory());

        titleBar.setTitleText(ConfigManager.getParentTitle(filter.gender,filter.getCategory()));

        // Clearing first lets the second call, after loadAllSubs succeeds, replace the cells
        // instead of appending a second set.
        subcategoryItems.clear();
        // Runs size+1 times: keys [a, b] make three cells, All, a and b.
        for (int i=0; i<subcategories.size()+1; i++) {
            String name = getResources().getString(R.string.all_categories)+ ConfigManager.getParentDisplayName(filter.gender,filter.getCategory());
            // The key takes the second word of the menu name, or the name itself when it is one
            // word. For example, name "A B" gives the key "All B" and name "B" gives "All B".
            String[] words=mainMenu.getName().split(" ");
            String icon=mainMenu.getSubcategoriesIcons().get("All "+words[Math.min(1, words.length-1)]);
            if (i!=0){
                name=ConfigManager.getSubCategoryDisplay(filter.gender,filter.getCategory(),subcategories.get(i-1));
                icon=mainMenu.getSubcategoriesIcons().get(subcategories.get(i-1));
            }
            Map<String, String> subcategory = new HashMap<>();
            subcategory.put("subcate", name);
            // Each icon path is prefixed with the CDN host from UserSettings.
            subcategory.put("icon", UserSettings.getCdnHost() + icon);
            subcategoryItems.add(subcategory);
        }
        adapter.a(subcategoryItems);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        titleBar = findViewById(R.id.ms_child_titlebar);
        titleBar.setup();

        subcategoryList = findViewById(R.id.recycle_subcategories);
        adapter = new SubcategoryAdapter(R.layout.subcategory_item, subcategoryItems);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        //使用自己的展开方式
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        subcategoryList.setLayoutManager(gridLayoutManager);
        subcategoryList.setAdapter(adapter);

        adapter.a(new eg.h() {
            @Override
            public void a(eg adapter, View view, int position) {
                //点击子分类后打开此分类的页面
                if (position==0){
                    filter.subCategory=null;
                    ProductBrowseActivity.start(ShopChildActivity.this, filter);
                }else {
                    // Other cells pass the display name stored under "subcate", not the raw key
                    // from subcategories.
                    filter.subCategory=subcategoryItems.get(position).get("subcate");
                    ProductBrowseActivity.start(ShopChildActivity.this, filter);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_child);

        initViews();
        loadSubcategories();

        // When subcategories are not all loaded yet, the first pass shows what ConfigManager
        // already had. A successful load rebuilds the list, and a failure keeps the first pass on
        // screen.
        if (!ConfigManager.isAllSubsLoaded()) {
            ConfigManager.loadAllSubs(new ConfigManager.LoadCallback() {
                @Override
                public void onSuccess2() {
                    loadSubcategories();
                }

                @Override
                public void onFailure(String message) {}
            });
        }
    }

    /**
     * Serialises mainMenu with Gson so the whole menu entry, icons included, travels as one string
     * extra.
     */
    public static void start(Context context, Gender gender, ConfigBean.ShopMenu.MainMenu mainMenu) {
        Intent intent = new Intent(context, ShopChildActivity.class);
        String mainMenuJson = new Gson().toJson(mainMenu);
        intent.putExtra("EXTRA_KEY_GENDER", gender.getRawValue());
        intent.putExtra("ExTRA_KEY_MAINCATE", mainMenuJson);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "menu_subcategories_v {子分类页}", null);
    }
}
