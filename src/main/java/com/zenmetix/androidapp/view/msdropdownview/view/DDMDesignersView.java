/*
 * Shows designers grouped under section headers, with an index bar for jumping between sections
 * and a horizontal strip of the designers picked so far, and writes the picks into a FilterBean on
 * confirm. selectedDesigners is the shared state: the strip's adapter is built on that list, and
 * refreshList flattens designerGroups into header and designer items whose selected flags come
 * from it. designerGroups starts from MerchantApi's cache for the filter's category and gender,
 * and four MerchantApi loads each call refreshList when done. Without a FilterBean no groups are
 * read and nothing is loaded.
 */
package com.zenmetix.androidapp.view.msdropdownview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.view.indexview.IndexLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DesignerAdapter;
import unnamed.DesignerItem;
import unnamed.ListDividerDecoration;
import unnamed.LoadCallback;
import unnamed.MerchantApi;
import unnamed.PercentFormatter;
import unnamed.SelectedDesignerAdapter;

public class DDMDesignersView extends LinearLayout implements View.OnClickListener{

    private OnDesignerChangeListener listener;

    private DesignerAdapter adapter;
    private SelectedDesignerAdapter selectedAdapter;

    private View rootView;
    private RecyclerView designerList;
    private TextView clearButton;
    private TextView confirmButton;
    private RecyclerView selectedList;

    /**
     * Flat list for the main adapter: a header item (type 1) per section followed by its designer
     * items (type 2); click positions index into it.
     */
    private List<DesignerItem> items = new ArrayList<>();
    private Map<String, List<String>> designerGroups = new HashMap<>();

    private List<String> sectionKeys = new ArrayList<>();

    /**
     * Names picked so far; selectedAdapter holds this list, so replacing it with a new list
     * requires setNewData on that adapter.
     */
    private List<String> selectedDesigners = new ArrayList<>();
    private ListDividerDecoration itemDecoration;
    private IndexLayout indexLayout;
    private FilterBean filterBean;

    public DDMDesignersView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Designers arrive as one ';'-joined string and one empty entry is dropped, e.g. "A;B" gives
     * [A, B]. This runs before initViews, which hands the list to selectedAdapter.
     */
    public DDMDesignersView(Context context, FilterBean filterBean) {
        super(context);
        this.filterBean = filterBean;
        if (!TextUtils.isEmpty(filterBean.designers)) {
            String[] split = filterBean.designers.split(";");
            List<String> designers = new ArrayList<>(Arrays.asList(split));
            designers.remove("");
            this.selectedDesigners = designers;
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

    /**
     * Sorts section keys, then emits each header followed by its designers, marking those in
     * selectedDesigners; the sorted keys also feed the index bar so its entries match the header
     * order.
     */
    private void refreshList( ) {
        List<String> keys = new ArrayList<>(designerGroups.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareSectionKeys(o1, o2);
            }
        });
        List<DesignerItem> mItems = new ArrayList<>();
        for (String sectionKey : keys) {
            List<String> designers = designerGroups.get(sectionKey);
            mItems.add(new DesignerItem(sectionKey));
            for (String designer : designers) {
                DesignerItem item = new DesignerItem(designer, selectedDesigners.contains(designer));
                mItems.add(item);
            }
        }
        items = mItems;
        adapter.setNewData(mItems);
        selectedAdapter.notifyDataSetChanged();
        sectionKeys = keys;
        indexLayout.getIndexBar().setIndexsList(keys);
    }
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ddm_designers, this);
        selectedList = rootView.findViewById(R.id.rv_selected);
        // The strip adapter shares selectedDesigners by reference, so edits to that list show
        // after notifyDataSetChanged.
        selectedAdapter = new SelectedDesignerAdapter(R.layout.item_selected_designer, selectedDesigners);
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener((baseItemAdapter, view, position) -> onSelectedItemClick(baseItemAdapter, view, position));
        selectedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        designerList = rootView.findViewById(R.id.rv_designers);
        clearButton = rootView.findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        adapter = new DesignerAdapter(items);
        adapter.setNewData(items);
        adapter.setOnItemClickListener((baseItemAdapter, view, position) -> onDesignerClick(baseItemAdapter, view, position));
        designerList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        designerList.setLayoutManager(layoutManager);
        itemDecoration = new ListDividerDecoration.Builder(RecyclerView.VERTICAL).build();
        designerList.addItemDecoration(itemDecoration);
        if (selectedDesigners.size() > 0) {
            selectedList.setVisibility(VISIBLE);
            selectedAdapter.notifyDataSetChanged();
        } else {
            selectedList.setVisibility(GONE);
        }
        indexLayout = findViewById(R.id.il_designers_index);

        // The index bar starts with the empty sectionKeys; refreshList replaces them once groups
        // are known.
        indexLayout.setIndexBarHeightRatio(0.9f);
        indexLayout.getIndexBar().setIndexsList(sectionKeys);
        indexLayout.setCircleTextColor(Color.WHITE);
        indexLayout.setCircleRadius(150f);
        indexLayout.setCirCleTextSize(70);
        indexLayout.setCircleColor(ContextCompat.getColor(getContext(), R.color.color_e64));
        // Picking an entry on the index bar scrolls the list to that section's header.
        indexLayout.getIndexBar().setIndexChangeListener((sectionKey) -> {
            scrollToSection(layoutManager, sectionKey);
        });
        // Views created without a FilterBean keep empty groups and load nothing.
        if (filterBean != null) {
            designerGroups = MerchantApi.getCachedDesignerGroups(filterBean.category, filterBean.gender);
        }
        refreshList();
        if (filterBean != null) {
            getDatas();
        }
    }

    private void getDatas() {
        // Each of the four loads triggers its own refreshList, so the list may be rebuilt up to
        // four times as results arrive.
        MerchantApi.loadCategoryDesigners(filterBean.category, filterBean.gender, new LoadCallback() {
            @Override
            public void onLoaded() {
                refreshList();
            }
        });
        MerchantApi.loadRecentDesigners(new LoadCallback() {
            @Override
            public void onLoaded() {
                refreshList();
            }
        });

        MerchantApi.loadLikedDesigners(new LoadCallback() {
            @Override
            public void onLoaded() {
                refreshList();
            }
        });
        MerchantApi.loadBlockedDesigners(new LoadCallback() {
            @Override
            public void onLoaded() {
                refreshList();
            }
        });
    }

    /**
     * Ordinary keys compare with String.compareTo; "#" sorts after any ordinary key, and keys
     * equal to PercentFormatter.format("") are placed by the earlier branches.
     */
    private static int compareSectionKeys(String s1, String s2) {
        if (s1.equals(PercentFormatter.format("")) && s2.equals(PercentFormatter.format(""))) {
            return 1;
        } else if (s2.equals("#") && s1.equals(PercentFormatter.format(""))) {
            return 1;
        } else if (s1.equals(PercentFormatter.format("")) || s1.equals(PercentFormatter.format("")) || s2.equals("#") || s2.equals(PercentFormatter.format(""))) {
            return -1;
        } else if (s1.equals("#") || s1.equals(PercentFormatter.format("")) || s2.equals(PercentFormatter.format("")) || s2.equals(PercentFormatter.format(""))) {
            return 1;
        }
        return s1.compareTo(s2);
    }

    /**
     * Removes the chip at position i; refreshList then clears the matching designer's flag in the
     * main list, and the strip hides when empty.
     */
    private void onSelectedItemClick(BaseQuickAdapter baseItemAdapter, View view, int i) {
        selectedDesigners.remove(i);
        baseItemAdapter.notifyDataSetChanged();
        refreshList();
        adapter.setNewData(items);
        adapter.notifyDataSetChanged();
        if (selectedDesigners.size() > 0) {
            selectedList.setVisibility(VISIBLE);
        } else {
            selectedList.setVisibility(GONE);
        }
    }

    /**
     * Only designer items (type 2) toggle: the name is added to or removed from selectedDesigners,
     * and refreshList rebuilds every flag from that list. Header clicks change nothing.
     */
    private void onDesignerClick(BaseQuickAdapter baseItemAdapter, View view, int i) {
        DesignerItem item = items.get(i);
        if(item.getItemType() == 2 ){

            if (!item.isSelected()) {
                selectedDesigners.add(items.get(i).getName());
                items.get(i).setSelected(true);
            } else {
                selectedDesigners.remove(items.get(i).getName());
                items.get(i).setSelected(false);
            }
            refreshList();
            adapter.setNewData(items);
            adapter.notifyDataSetChanged();
        } else {
            // Section headers take no action
            String sectionKey = item.getSectionKey();
            if(sectionKey.equals("Recent") || sectionKey.equals("") || sectionKey.equals("Like") || sectionKey.equals("") || sectionKey.equals("")) {

            } else if(sectionKey.equals("Block")) {

            }
        }
        if (selectedDesigners.size() > 0) {
            selectedList.setVisibility(VISIBLE);
        } else {
            selectedList.setVisibility(GONE);
        }
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the first header whose key matches to the top; an unknown key leaves the list where
     * it is.
     */
    private void scrollToSection(LinearLayoutManager layoutManager, String s) {
        for (int i = 0; i < items.size(); i++) {
            DesignerItem item = items.get(i);
            if (item.getItemType() == 1 && item.getSectionKey().equals(s)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    public interface OnDesignerChangeListener {
        void onChanged(FilterBean filterBean);
    }

    public FilterBean getFilterBean() {
        return this.filterBean;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            // A new list replaces the selection, so the strip adapter is given it explicitly.
            selectedDesigners = new ArrayList<>();
            refreshList();
            selectedList.setVisibility(GONE);
            selectedAdapter.setNewData(selectedDesigners);
            adapter.setNewData(items);
        } else if (v.getId() == R.id.tv_confirm) {
            // Joins names with ';', none trailing, e.g. [A, B] gives "A;B" and no picks give "",
            // the format the constructor and setFilterBean parse; filterBean is updated even when
            // no listener is set.
            StringBuilder designerBuilder = new StringBuilder();
            for (int i = 0; i < selectedDesigners.size(); i++) {
                designerBuilder.append(selectedDesigners.get(i));
                if (i != selectedDesigners.size() - 1) {
                    designerBuilder.append(";");
                }
            }
            filterBean.setDesigners(designerBuilder.toString());
            if (listener != null) {
                listener.onChanged(this.filterBean);
            }
        }
    }

    /**
     * An empty designers string leaves the current selection unchanged. Groups are re-read from
     * the cache, but the main list is redrawn from them only when one of the loads started by
     * getDatas finishes.
     */
    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        if (!TextUtils.isEmpty(filterBean.designers)) {
            String[] split = filterBean.designers.split(";");
            List<String> designers = new ArrayList<>(Arrays.asList(split));
            if(designers.contains("")) {
                int i = designers.indexOf("");
                designers.remove(i);
            }
            this.selectedDesigners = designers;
        }
        selectedAdapter.setNewData(selectedDesigners);
        selectedList.setVisibility(selectedDesigners.size() > 0 ? VISIBLE : GONE);
        designerGroups = MerchantApi.getCachedDesignerGroups(filterBean.category, filterBean.gender);
        getDatas();
        adapter.setNewData(items);
    }

    public void setOnChangeListener(OnDesignerChangeListener listener) {
        this.listener = listener;
    }


}
