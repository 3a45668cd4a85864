/*
 * Shows a designer picker: a horizontal strip of picked names above a sectioned list with an index
 * bar, and turns the picks into a semicolon-joined string on confirm. Names come from
 * ShopRepository's cached map of section key to names for the filter bean's category and gender.
 * Each of four repository refreshes reloads that map and calls refreshList, which sorts the keys,
 * flattens them into header and entry items and recomputes each entry's picked flag from
 * selectedDesigners. initViews must run before setFilterBean, which uses the adapters, and any
 * path into getDatas needs a non-null filter bean.
 */
package com.zenmetix.androidapp.view.msdropdownview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.b;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.view.indexview.IndexBar;
import com.zenmetix.androidapp.view.indexview.IndexLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LabelUtils;
import unnamed.SelectedStoreAdapter;
import unnamed.ShopRepository;
import unnamed.StickyStoreAdapter;
import unnamed.StoreItem;
import unnamed.eg;

public class DDMDesignersView extends LinearLayout implements View.OnClickListener {

    private RecyclerView selectedRecyclerView;
    private SelectedStoreAdapter selectedAdapter;

    private View rootView;
    private RecyclerView designerRecyclerView;
    /**
     * Flat list shown by designerAdapter: each section key becomes one item followed by one item
     * per name. refreshList replaces it with a new list, so handlers read the field at click time
     * rather than keeping an older list.
     */
    private List<StoreItem> items = new ArrayList<>();
    private StickyStoreAdapter designerAdapter = new StickyStoreAdapter(items);
    private TextView clearButton, confirmButton;

    private IndexLayout indexLayout;
    private com.oushangfeng.pinnedsectionitemdecoration.a itemDecoration;

    /**
     * Names the user has picked; refreshList copies the picked flag for every entry from this list
     * on each rebuild.
     */
    private List<String> selectedDesigners = new ArrayList<>();
    private List<String> keys = new ArrayList<>();
    private FilterBean filterBean;
    /**
     * Section key to the names under it, as last read from ShopRepository's cache; stays empty
     * while no filter bean is known.
     */
    private Map<String, List<String>> designerSetMap = new HashMap<>();

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        // Example: ";A;B" splits to ["", "A", "B"], the empty entry is dropped and ["A", "B"]
        // becomes the selection. Only the first empty entry is removed, and an empty designers
        // string leaves the previous selection in place.
        if (!TextUtils.isEmpty(filterBean.designers)) {
            List<String> designers = new ArrayList<String>(Arrays.asList(filterBean.designers.split(";")));  //Arrays.asList()返回的是一个长度不可变的数组，所以remove时会报错，故在外层套一层，生成一个ArrayList（）
            if (-1 != designers.indexOf("")) {
                designers.remove(designers.indexOf(""));
            }
            selectedDesigners = designers;
        }
        selectedAdapter.a(selectedDesigners);
        selectedRecyclerView.setVisibility(selectedDesigners.size() > 0 ? VISIBLE : GONE);
        // Needs the bean stored above, since getDatas reads its category and gender.
        getDatas();
        designerAdapter.a(items);
    }

    public void setOnChangeListener(DesignersChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void getDatas() {

        // Captures the bean so every callback reads the cache for the category and gender in force
        // when the fetch began, even if setFilterBean runs again before they finish.
        final FilterBean bean = filterBean;
        // Each completed refresh reloads the same cache entry and rebuilds the list, so the list
        // is rebuilt once per completed refresh, in whatever order the callbacks arrive.
        ShopRepository.refreshMerchantNames(bean.category, bean.gender, new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                designerSetMap = ShopRepository.getCachedDesignerNames(bean.category, bean.gender);
                refreshList();
            }
        });
        ShopRepository.refreshRecentSearches(new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                designerSetMap = ShopRepository.getCachedDesignerNames(bean.category, bean.gender);
                refreshList();
            }
        });
        ShopRepository.refreshFavDesigners(new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                designerSetMap = ShopRepository.getCachedDesignerNames(bean.category, bean.gender);
                refreshList();
            }
        });
        ShopRepository.refreshBlockedDesigners(new ShopRepository.Callback() {
            @Override
            public void onComplete() {
                designerSetMap = ShopRepository.getCachedDesignerNames(bean.category, bean.gender);
                refreshList();
            }
        });
    }

    /**
     * Without a filter bean, initViews skips the cache read and the fetch, so the list starts
     * empty until setFilterBean is called.
     */
    public DDMDesignersView(Context context) {
        super(context);

        initViews();
    }

    public DDMDesignersView(Context context, FilterBean filterBean) {
        super(context);


        // The selection is parsed before initViews because initViews hands selectedDesigners to
        // the strip adapter and uses filterBean to read the cache and start fetching.
        this.filterBean = filterBean;
        if (!TextUtils.isEmpty(filterBean.designers)) {
            List<String> designers = new ArrayList<String>(Arrays.asList(filterBean.designers.split(";")));  //Arrays.asList()返回的是一个长度不可变的数组，所以remove时会报错，故在外层套一层，生成一个ArrayList（）
            if (-1 != designers.indexOf("")) {
                designers.remove(designers.indexOf(""));
            }
            selectedDesigners = designers;
        }

        initViews();
    }

    public DDMDesignersView(Context context, AttributeSet attrs) {
        super(context, attrs);


        initViews();
    }

    public DDMDesignersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public interface DesignersChangeListener {
        void onFilterChanged(FilterBean filterBean);
    }

    private DesignersChangeListener changeListener;

    public void onClick(View v) {
        if (v.getId() == R.id.filter_designer_tv_clear) {
            // Replaces the list rather than emptying it, then rebuilds first so every entry's
            // picked flag is recomputed as unpicked; the new list is then passed to
            // selectedAdapter.a.
            selectedDesigners = new ArrayList<>();
            refreshList();
            selectedRecyclerView.setVisibility(GONE);
            selectedAdapter.a(selectedDesigners);
            designerAdapter.a(items);

        } else if (v.getId() == R.id.filter_designer_tv_confirm) {
            // Joins picks with ";": ["A", "B"] gives "A;B", and no picks give an empty string.
            // Only this branch writes into filterBean and notifies the listener.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedDesigners.size(); i++) {
                stringBuilder.append(selectedDesigners.get(i));
                if (i != selectedDesigners.size() - 1) {
                    stringBuilder.append(";");
                }
            }
            filterBean.setDesigners(stringBuilder.toString());
            if (changeListener != null) {
                changeListener.onFilterChanged(filterBean);
            }
        }
    }

    private void refreshList() {
        keys = new ArrayList<>(designerSetMap.keySet());
        // Resulting order: the FAV label, then the RCNT label, then ordinary keys by
        // String.compareTo, then "#", then the BLK label. For example compare(RCNT, FAV) returns
        // 1, so FAV comes first, and compare(BLK, "#") returns 1, so "#" comes before BLK.
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String s1, String s2) {
                if (s1.equals(LabelUtils.categoryLabel("RCNT")) && s2.equals(LabelUtils.categoryLabel("FAV"))) {
                    return 1;
                } else if (s2.equals("#") && s1.equals(LabelUtils.categoryLabel("BLK"))) {
                    return 1;
                } else if (s1.equals(LabelUtils.categoryLabel("RCNT")) || s1.equals(LabelUtils.categoryLabel("FAV")) || s2.equals("#") || s2.equals(LabelUtils.categoryLabel("BLK"))) {
                    return -1;
                } else if (s1.equals("#") || s1.equals(LabelUtils.categoryLabel("BLK")) || s2.equals(LabelUtils.categoryLabel("RCNT")) || s2.equals(LabelUtils.categoryLabel("FAV"))) {
                    return 1;
                } else {
                    return s1.compareTo(s2);
                }
            }
        });

        // Each key adds one item built from the key alone, followed by one item per name that
        // carries whether the name is in selectedDesigners.
        List<StoreItem> tempItems = new ArrayList<>();
        for (String key : keys) {
            List<String> values = designerSetMap.get(key);
            //分组Tag
            tempItems.add(new StoreItem(key));
            //分组详情
            for (String v : values) {
                tempItems.add(new StoreItem(v, selectedDesigners.contains(v)));
            }
        }
        items = tempItems;
        designerAdapter.a(items);
        selectedAdapter.notifyDataSetChanged();
        // The index bar receives the same sorted keys, so its entries match the section order in
        // items.
        indexLayout.getIndexBar().setIndexsList(keys);

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.filter_designers, this);
        selectedRecyclerView = rootView.findViewById(R.id.filter_designer_rv_selectedRecycler);
        // The strip adapter is built with the current selectedDesigners list; later replacements
        // of that field are passed on through selectedAdapter.a.
        selectedAdapter = new SelectedStoreAdapter(R.layout.item_shop_tag, selectedDesigners);
        selectedRecyclerView.setAdapter(selectedAdapter);
        selectedAdapter.a(new eg.h() {
            @Override
            public void a(eg adapter, View view, int position) {
                // The position indexes selectedDesigners, so the strip has to show names in that
                // list's order; the rebuild that follows unmarks the removed name in the main
                // list.
                selectedDesigners.remove(position);
                adapter.notifyDataSetChanged();
                refreshList();
                designerAdapter.a(items);
                designerAdapter.notifyDataSetChanged();
                if (selectedDesigners.size() > 0) {
                    selectedRecyclerView.setVisibility(VISIBLE);
                } else {
                    selectedRecyclerView.setVisibility(GONE);
                }
            }
        });
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);

        designerRecyclerView = rootView.findViewById(R.id.filter_designer_rv_designerRecycler);
        clearButton = rootView.findViewById(R.id.filter_designer_tv_clear);
        clearButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.filter_designer_tv_confirm);
        confirmButton.setOnClickListener(this);

        designerAdapter.a(items);
        designerAdapter.a(new eg.h() {
            @Override
            public void a(eg adapter, View view, int position) {
                //选中或取消选中
                StoreItem item = items.get(position);
                if (item.getItemType() == 2) {
                    // Add or remove is decided by the icon in the tapped row: INVISIBLE means not
                    // yet picked, so the item's c value is added, otherwise it is removed.
                    if (View.INVISIBLE == view.findViewById(R.id.paypal_status_img_paypalIcon).getVisibility()) {
                        selectedDesigners.add(items.get(position).c);
                        items.get(position).a(true);
                    } else {
                        selectedDesigners.remove(items.get(position).c);
                        items.get(position).a(false);
                    }
                    // Rebuilding from selectedDesigners keeps every flag in line with the list,
                    // not only the tapped item's.
                    refreshList();
                    designerAdapter.a(items);
                    designerAdapter.notifyDataSetChanged();
                } else {
                    String content = item.b;
                    if (content.equals("Recent") || content.equals("最近")) {

                    } else if (content.equals("Like") || content.equals("喜欢")) {

                    } else if (content.equals("隐藏") || content.equals("Block")) {

                    }
                }
                if (selectedDesigners.size() > 0) {
                    selectedRecyclerView.setVisibility(VISIBLE);
                } else {
                    selectedRecyclerView.setVisibility(GONE);
                }
                selectedAdapter.notifyDataSetChanged();
            }
        });
        designerRecyclerView.setAdapter(designerAdapter);
        // Final so the index listener below can use it to scroll.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        designerRecyclerView.setLayoutManager(layoutManager);

        itemDecoration = new com.oushangfeng.pinnedsectionitemdecoration.a.b(1).a();
        designerRecyclerView.addItemDecoration(itemDecoration);

        if (selectedDesigners.size() > 0) {
            selectedRecyclerView.setVisibility(VISIBLE);
            selectedAdapter.notifyDataSetChanged();
        } else {
            selectedRecyclerView.setVisibility(GONE);
        }

        indexLayout = findViewById(R.id.il_index);
        indexLayout.setIndexBarHeightRatio(0.9f);//缩小indexBar的高度倍数
        indexLayout.getIndexBar().setIndexsList(keys);
        indexLayout.setCircleTextColor(Color.WHITE);
        indexLayout.setCircleRadius(150);
        indexLayout.setCirCleTextSize(70);
        indexLayout.setCircleColor(b.a(getContext(),R.color.orange));
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.a() {
            @Override
            public void a(String selectedIndex) {
                // Finds the first type 1 item whose b equals the chosen index and passes its
                // position to layoutManager.f with offset 0; nothing happens when no item matches.
                for (int index = 0; index < items.size(); index++) {
                    StoreItem item = items.get(index);
                    if (item.getItemType() == 1 && item.b.equals(selectedIndex)) {
                        //需要转移到指定位置 并浮动标题
                        layoutManager.f(index, 0);
                        break;
                    }

                }
            }
        });


        // 获取designer
        FilterBean filterBean1 = filterBean;
        // Fills the list at once from the cache, then getDatas refreshes it. Without a bean,
        // refreshList still runs on the empty map, so list and index bar start empty.
        if (filterBean1 != null) {
            designerSetMap = ShopRepository.getCachedDesignerNames(filterBean1.category, filterBean1.gender);
        }
        refreshList();
        if (filterBean1 != null) {
            getDatas();
        }
    }


}
