/*
 * A collapsible row that lets the user pick any number of sizes from a three-column grid and
 * reports the picks as ";"-terminated key and label strings. The four-argument constructor
 * inflates the layout and then fills the grid from ShopConfigRepository's table for the given
 * gender and size type, preselecting saved keys. The other constructors only inflate, so their
 * grid stays empty. Tapping a cell toggles its SizeItem in sizeItems, the list the adapter also
 * draws from, and rewrites the summary text. Tapping the header row shows or hides the grid and
 * the size-guide button, and getKeyValues reads the same list.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ShopConfigRepository;
import unnamed.SizeItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

public class EditMySizeView extends LinearLayout {
    private String sizeType;
    private Gender gender;
    /**
     * The same list is handed to SizeAdapter, so toggling an entry here changes what the grid
     * draws once the adapter is notified.
     */
    private List<SizeItem> sizeItems = new ArrayList<>();
    private TextView sizeGuideButton;
    private TextView selectedText;
    private RecyclerView sizeList;
    /**
     * Saved selection as ";"-separated size keys; null or empty means nothing is preselected.
     */
    private String selectedValues;
    private ImageView toggleIcon;
    private TextView titleText;

    public EditMySizeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Fields are set before initViews and loadSizes because loadSizes reads sizeType, gender and
     * selectedValues.
     */
    public EditMySizeView(Context context, String sizeType, Gender gender, String selectedValues) {
        super(context);
        this.sizeType = sizeType;
        this.gender = gender;
        this.selectedValues = selectedValues;
        initViews();
        // loadSizes must run after initViews, since it writes to titleText, selectedText and the
        // grid that initViews looks up.
        loadSizes();
    }

    private void loadSizes() {
        // Only "c" picks the clothing title; any other sizeType, null included, gets the shoes
        // title.
        if ("c".equals(sizeType)) {
            titleText.setText(R.string.edit_size_title_clothing);
        }else {
            titleText.setText(R.string.edit_size_title_shoes);
        }
        // Each row is read as key at index 0 and display label at index 1. This local hides the
        // RecyclerView field, which is why the grid is reached through this.sizeList below.
        List<List<String>> sizeList = ShopConfigRepository.getSizeTable(gender, sizeType);
        // With no saved values every item starts unselected and the summary keeps whatever text
        // the layout gives it.
        if(TextUtils.isEmpty(selectedValues)){
            for (List<String> item : sizeList) {
                sizeItems.add(new SizeItem(item.get(0), item.get(1),false));
            }
        }else {
            // Preselect every size whose key appears in the saved values
            StringBuilder selectedKeyText = new StringBuilder();
            for (List<String> item : sizeList) {
                // A key counts as chosen when it equals one of the ";"-separated saved entries. For example,
                // saved "S;M;" preselects the rows whose keys are "S" and "M".
                if(Arrays.asList(selectedValues.split(";")).contains(item.get(0))) {
                    sizeItems.add(new SizeItem(item.get(0), item.get(1),true));
                    // The summary lists display labels, not keys.
                    selectedKeyText.append(item.get(1)).append(";");
                }else{
                    sizeItems.add(new SizeItem(item.get(0), item.get(1),false));
                }
                // Rewritten on every row, so what stays on screen is the text built after the last
                // row.
                selectedText.setText(selectedKeyText.toString());
            }
        }
        this.sizeList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        BaseQuickAdapter adapter = new SizeAdapter(R.layout.item_size_option, sizeItems);
        adapter.setOnItemClickListener(this::onSizeItemClick);
        this.sizeList.setAdapter(adapter);
    }

    public EditMySizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EditMySizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating into this attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_my_size, this);
        titleText = findViewById(R.id.tv_key);
        selectedText = findViewById(R.id.tv_value);
        toggleIcon = findViewById(R.id.btn_arrow);
        sizeList = findViewById(R.id.recycle_view);
        sizeGuideButton = findViewById(R.id.btn_size_guide);
        // The whole header row, not just the arrow icon, toggles the grid.
        findViewById(R.id.ll_row).setOnClickListener(this::onToggleClick);
        sizeGuideButton.setOnClickListener(this::onSizeGuideClick);
    }
    /**
     * Flips the tapped item, redraws only that cell, then rebuilds the summary from labels in list
     * order rather than tap order. For example, with labels S, M, L, tapping M then S shows
     * "S;M;".
     */
    private void onSizeItemClick(BaseQuickAdapter adapter , View view, int position) {
        sizeItems.get(position).setSelected(!sizeItems.get(position).isSelected());
        adapter.notifyItemChanged(position);
        StringBuilder selectedKeyText = new StringBuilder();
        for (SizeItem item :sizeItems
             ) {
            if(item.isSelected()){
                selectedKeyText.append(item.getValue()).append(";");
            }
            selectedText.setText(selectedKeyText.toString());
        }

    }
    private void onToggleClick(View view) {
        // Any state other than GONE, INVISIBLE included, counts as open and collapses on tap.
        if(sizeList.getVisibility()== View.GONE){
            sizeList.setVisibility(View.VISIBLE);
            sizeGuideButton.setVisibility(View.VISIBLE);
            toggleIcon.setImageResource(R.mipmap.ic_arrow_up);
        }else{
            sizeList.setVisibility(View.GONE);
            sizeGuideButton.setVisibility(View.GONE);
            toggleIcon.setImageResource(R.mipmap.ic_arrow_down);
        }

    }

    private void onSizeGuideClick(View view) {
        // The guide page address is chosen from this view's sizeType and gender.
        WebViewOfBrowserActivity.Companion.launch(getContext(), ZenmeTixUrls.getSizeGuideUrl(sizeType,gender));
    }
    static class SizeAdapter extends BaseQuickAdapter<SizeItem, BaseViewHolder> {
        public SizeAdapter(int layoutResId, List<SizeItem> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, SizeItem item) {
            // Selected cells draw white text on black; unselected cells draw black text on a
            // transparent background.
            helper.setText(R.id.text, item.getValue())
                    .setTextColor(R.id.text, item.isSelected() ? 0xFFffffff : 0xFF000000)
                    .setBackgroundColor(R.id.text, item.isSelected() ? 0xFF000000 : 0x00000000);
        }
    }
    /**
     * Returns {keys, labels}, each entry followed by ";", and two empty strings when nothing is
     * selected. For example, selected rows ("1","S") and ("2","M") give {"1;2;", "S;M;"}. The keys
     * string is in the form loadSizes accepts as selectedValues.
     */
    public String[] getKeyValues() {
        StringBuilder selectedKeyText = new StringBuilder();
        StringBuilder selectedValueText = new StringBuilder();
        for (SizeItem item:sizeItems) {
            if(item.isSelected()){
                selectedKeyText.append(item.getKey()).append(";");
                selectedValueText.append(item.getValue()).append(";");
            }
        }
        return new String[]{selectedKeyText.toString(),selectedValueText.toString()};
    }
}
