/*
 * Builds a drop-down filter panel. The panel is a six-column RecyclerView of tag groups for
 * materials, colors, sizes, stores and condition, with a header of price and discount range bars
 * and two switches, plus reset and apply buttons. The view keeps a working selection in its
 * selected* fields: loadFilterState copies it out of a FilterBean, each tag click edits it, and
 * rebuildItems regenerates the whole TreeNode tree from it and hands that to FilterAdapter,
 * reopening the group that changed. The bean is written only on apply, which encodes each list as
 * a ';'-joined string, updates the bean in place and passes it to FilterChangeListener. initViews
 * must run before loadFilterState, because loadFilterState drives the seek bars, switches and
 * adapter that initViews creates.
 */
package com.zenmetix.androidapp.view.msdropdownview.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.EditMySizeActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.bean.ColorBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UserApi;
import unnamed.ConditionTag;
import com.jaygoo.widget.OnRangeChangedListener;
import unnamed.ShopConfigRepository;
import unnamed.FilterAdapter;
import unnamed.MaterialTag;
import unnamed.ResponseCallback;
import unnamed.TagGroup;
import unnamed.PercentFormatter;
import unnamed.StoreTag;
import unnamed.TreeNode;
import unnamed.WebUrls;
import unnamed.SizeTag;
import unnamed.ColorTag;

/**
 * Acts as its own listener. Clicks on the reset and apply buttons and the two switch rows, and
 * range changes from both seek bars, all come back to this instance and are told apart by view id.
 */
public class DDMFiltersView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnRangeChangedListener {

    private View rootView;
    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    private TextView resetButton;
    private TextView applyButton;
    /**
     * Current group tree. rebuildItems replaces it as a whole rather than editing nodes, and every
     * caller then passes it to filterAdapter.setItems.
     */
    private List<TreeNode> items;

    /**
     * Each inner list is one size option whose first element is the key kept in selectedSizes.
     * loadFilterData always appends the any-size group with key "" last.
     */
    private List<List<String>> sizeGroups;
    private Map<String, String> labelMap;
    private Boolean isClothing;
    private String userSize;
    private List<String> typeNames;
    private List<ColorBean> colors;

    private RangeSeekBar priceSeekBar;
    private SwitchCompat freeDutySwitch;
    private SwitchCompat freeShipSwitch;
    private RelativeLayout freeDutyRow;
    private RelativeLayout freeShipRow;

    private RangeSeekBar discountSeekBar;

    /**
     * Price bounds follow the price bar. In loadFilterState, a bean maxPrice of 0 is read as the
     * currency's maximum.
     */
    private int selectedMinPrice = 0;
    private int selectedMaxPrice = 0;
    /**
     * Discount bounds are kept in percent, while the discount bar runs the other way: a bar
     * position p stands for a discount of 100 minus p.
     */
    private int selectedMinDiscount = 0;
    private int selectedMaxDiscount = 100;
    /**
     * Decides what the my-size tag does: true saves the current sizes as the user's own, false
     * applies the stored ones.
     */
    private boolean userSizeSelected;
    /**
     * Holds size-group keys. The pair "" and "IT" together means every size, and all group tags
     * are then shown selected.
     */
    private List<String> selectedSizes = new ArrayList<>();
    private View priceFilterView;
    private FilterBean filterBean = new FilterBean();
    private FilterChangeListener listener;

    /**
     * Arrays.asList gives a fixed-size list. These names must match the strings tested in
     * rebuildItems and in the ConditionTag switch.
     */
    private List<String> conditionOptions = Arrays.asList("All", "New", "Preowned");
    //Store
    private List<String> selectedMerchants = new ArrayList<>();

    private List<String> selectedMaterials = new ArrayList<>();
    private List<String> selectedColors = new ArrayList<>();


    /**
     * Condition code written to the bean: "" for All, "n" for New, "u" for Preowned.
     */
    private String selectedCondition = "";




    /**
     * Both bars, the switches and the adapter must exist before loadFilterState reads the bean
     * into them, hence this order.
     */
    public DDMFiltersView(Context context, FilterBean bean) {
        super(context);
        this.filterBean = bean;
        initViews();
        loadFilterState();
    }


    /**
     * These constructors keep the default FilterBean from the field initializer until
     * setFilterBean supplies one.
     */
    public DDMFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadFilterState();
    }

    public DDMFiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadFilterState();
    }


    /**
     * Signed out, returns the literal text "null". Signed in, picks one of four stored size
     * strings by gender and category; any combination not matched by the first three branches
     * falls through to the ms value.
     */
    private String getUserSize() {
        String ret = "null";
        if (ZenmeTixApp.getInstance().isSignedIn())
            if (getFilterBean().gender == Gender.FEMALE && getFilterBean().category.equals("c"))
                ret = ZenmeTixApp.getInstance().getUser().getFc_sizes();
            else if (getFilterBean().gender == Gender.FEMALE && getFilterBean().category.equals("s"))
                ret = ZenmeTixApp.getInstance().getUser().getFs_sizes();
            else if (getFilterBean().gender == Gender.MALE && getFilterBean().category.equals("c"))
                ret = ZenmeTixApp.getInstance().getUser().getMc_sizes();
            else
                ret = ZenmeTixApp.getInstance().getUser().getMs_sizes();
        return ret;
    }

    /**
     * As User pressed the SelfSize Button
     * if No SelfSize config -- go edit else -- check the Size tags that's included in your sizes list
     */
    private void selectUserSizes(String sizeString) {
        // With no stored sizes, opens the size editor and leaves the selection unchanged.
        if (TextUtils.isEmpty(sizeString)) {
            getContext().startActivity(new Intent(getContext(), EditMySizeActivity.class));

        } else {
            // split drops trailing empty pieces but keeps inner ones, so "S;;M" yields an empty
            // entry that the check below skips. Pieces are appended to whatever is already
            // selected.
            String[] sizeStrings = sizeString.split(";");
            for (String str : sizeStrings) {
                if (!TextUtils.isEmpty(str)) {
                    selectedSizes.add(str);
                }
            }
            // The tree is rebuilt so the size tags pick up the new keys before the size group is
            // reopened.
            rebuildItems();
            filterAdapter.setItems(items);
            //Naviagate to the Size level
            filterAdapter.expandGroup(2);

        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout directly to this LinearLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.md_dropdown_view_filters, this);
        recyclerView = rootView.findViewById(R.id.md_filters_recycler_view);
        resetButton = rootView.findViewById(R.id.md_filters_reset);
        resetButton.setOnClickListener(this);
        applyButton = rootView.findViewById(R.id.md_filters_apply);
        applyButton.setOnClickListener(this);
        // Only the items list is built here. The adapter receives it in loadFilterState, which
        // every constructor calls next.
        rebuildItems();
        filterAdapter = new FilterAdapter(adapterListener);
        int itemCounts = 6;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemCounts);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Span out of 6 columns for each item view type
                int type = filterAdapter.getItemViewType(position);
                // Out of six columns: view types 8 and 2 sit two per row, 3 and 6 sit three per
                // row, and any other type spans the full width.
                if (type == 8 || type == 2) {
                    return 3;
                } else if (type == 3 || type == 6) {
                    return 2;
                }

                return 6;
            }
        });
        recyclerView.setAdapter(filterAdapter);
        recyclerView.setLayoutManager(layoutManager);


        priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.md_dropdown_view_filter_prices, null);
        priceSeekBar = priceFilterView.findViewById(R.id.md_filters_seekbar_price);
        priceSeekBar.setOnRangeChangedListener(this);
        // Indicator labels show the currency symbol followed by the whole-number value.
        priceSeekBar.setIndicatorTextDecimalFormat(ZenmeTixApp.getInstance().getCurrencyConfig().getCurrencySymbol() + "0");
        priceSeekBar.setRange(0, ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice(), 50f);
        priceSeekBar.setProgress(0, ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice());

        discountSeekBar = priceFilterView.findViewById(R.id.md_filters_seekbar_discount);
        discountSeekBar.setIndicatorTextDecimalFormat("0");
        discountSeekBar.setOnRangeChangedListener(this);
        // Progress 0 to 100 on this bar covers the full discount range, from 100 down to 0
        // percent.
        discountSeekBar.setProgress(0, 100);
        discountSeekBar.setRange(0, 100, 10);


        freeDutyRow = priceFilterView.findViewById(R.id.filters_free_duty_row);
        freeDutyRow.setOnClickListener(this);
        freeDutySwitch = priceFilterView.findViewById(R.id.filters_free_duty_switch);
        freeDutySwitch.setOnCheckedChangeListener(this);
        freeShipRow = priceFilterView.findViewById(R.id.filters_free_ship_row);
        freeShipRow.setOnClickListener(this);
        freeShipSwitch = priceFilterView.findViewById(R.id.filters_free_ship_switch);
        freeShipSwitch.setOnCheckedChangeListener(this);
        filterAdapter.addHeaderView(priceFilterView, -1, LinearLayout.VERTICAL);

    }


    private void loadFilterData() {

        // Rebuilt from scratch on each call, so groups from a previous gender or category never
        // linger.
        sizeGroups = new ArrayList<>();

        // Gender-specific size groups exist only for categories "c" and "s". labelMap, isClothing
        // and userSize are refreshed only on this branch and otherwise keep their earlier values.
        if (getFilterBean().gender != Gender.NONE && (getFilterBean().category.equals("c") || getFilterBean().category.equals("s"))) {
            sizeGroups = new ArrayList<>(ShopConfigRepository.getSizeGroups(getFilterBean().getGender(), getFilterBean().getCategory()));
            labelMap = ShopConfigRepository.getSizeLabels(getFilterBean().getGender(), getFilterBean().getCategory());
            isClothing = getFilterBean().category.equals("c");
            userSize = getUserSize();


        } else {
            //Without a gender or for other categories only the generic size options are shown.
            sizeGroups.add(new ArrayList<String>(Arrays.asList("IT", getResources().getString(R.string.item_size_guide))));
        }


        // Appended in both branches, so the any-size group with key "" is always the last size
        // option.
        sizeGroups.add(new ArrayList<String>(Arrays.asList("", getResources().getString(R.string.md_any_size))));

        typeNames = ShopConfigRepository.getMaterials(getFilterBean().category);
        colors = new ArrayList<>();
        // Colors do not depend on the bean, while materials depend on its category.
        colors = ShopConfigRepository.getColors();

    }

    private void rebuildItems() {

        // Every rebuild reloads sizes, materials and colors for the bean's current gender and
        // category before marking the selection.
        loadFilterData();
        //First Level (Category Level)
        String title1 = getResources().getString(R.string.md_category_type);
        String title1_3 = getResources().getString(R.string.md_color);


        // Groups are added in the order material, color, size, store, condition. With both the
        // material and color lists present, they sit at positions 0 to 4, the indices passed to
        // expandGroup elsewhere.
        List<TreeNode> highestLevel = new ArrayList<>();


        //The first level group (material tags)
        if (typeNames != null) {
            List<TreeNode> typeNameTags = new ArrayList<>();

            for (String name : typeNames) {
                // A material tag is selected when its name is in selectedMaterials.
                typeNameTags.add(new MaterialTag(name, (selectedMaterials.size() > 0) ? selectedMaterials.contains(name) : false));
            }

            highestLevel.add(new TagGroup(typeNameTags, title1));
        }

        //Color LEVEL
        if (colors != null) {
            List<TreeNode> colorTags = new ArrayList<>();

            for (ColorBean colorBean : colors) {
                // Colors are matched by name, the same text that apply joins into colorName.
                if (selectedColors.size() > 0 && selectedColors.contains(colorBean.getName())) {
                    colorTags.add(new ColorTag(colorBean, true));
                } else {
                    colorTags.add(new ColorTag(colorBean, false));
                }
            }
            highestLevel.add(new TagGroup(colorTags, title1_3));
        }


        //Size Level
        String title1_3_t = getResources().getString(R.string.md_size_guide);
        // Outside categories "c" and "s", the size group gets the shipping title instead of the
        // size-guide title.
        if (!this.filterBean.category.equals("c") && !this.filterBean.category.equals("s")) {
            title1_3_t = getResources().getString(R.string.item_shipping);
        }

        List<TreeNode> sizeTags = new ArrayList<>();

        // Categories "c" and "s" get a leading my-size tag and a trailing tag carrying the label
        // map and size-guide URL, placed around the size options.
        if (this.filterBean.category.equals("c") || this.filterBean.category.equals("s")) {
            sizeTags.add(new SizeTag(userSizeSelected));
        }
        for (List<String> lStr : sizeGroups) {
            // The ANY state ("" and "IT" only) marks every group tag selected. Otherwise a tag is
            // selected when its key, element 0, is selected; for example, selection ["S", "M"]
            // marks only the S and M groups.
            if (selectedSizes.size() == 2 && selectedSizes.contains("") && selectedSizes.contains("IT")) {
                sizeTags.add(new SizeTag(lStr, true));

            } else {
                if (selectedSizes.contains(lStr.get(0))) {

                    sizeTags.add(new SizeTag(lStr, true));

                } else {
                    sizeTags.add(new SizeTag(lStr, false));
                }
            }
        }
        if (this.filterBean.category.equals("c") || this.filterBean.category.equals("s")) {
            sizeTags.add(new SizeTag(labelMap, isClothing, WebUrls.INSTANCE.getSizeGuideUrl(this.filterBean.category, this.filterBean.gender)));
        }
        highestLevel.add(new TagGroup(sizeTags ,title1_3_t));


        //Store level
        List<TreeNode> storeTags = new ArrayList<>();
        // All chosen merchants go into a single StoreTag. The group's last argument tells whether
        // that tag exists.
        if (selectedMerchants.size() > 0) {
            storeTags.add(new StoreTag(selectedMerchants));
        }
        highestLevel.add(new TagGroup(storeTags, getResources().getString(R.string.md_my_store), storeTags.size() > 0));


        // Condition level
        List<TreeNode> conditionTags = new ArrayList<>();
        if (conditionOptions.size() > 0) {
            for (String conditionName : conditionOptions) {
                // Maps the stored code back to the option name, the reverse of the switch in
                // onTagClick.
                if ((conditionName.equals("All") && selectedCondition.equals(""))
                        || (conditionName.equals("New") && selectedCondition.equals("n"))
                        || (conditionName.equals("Preowned") && selectedCondition.equals("u"))) {
                    conditionTags.add(new ConditionTag(conditionName, true));
                } else {
                    conditionTags.add(new ConditionTag(conditionName, false));
                }

            }
        }
        highestLevel.add(new TagGroup(conditionTags, getResources().getString(R.string.md_condition)));

        items = highestLevel;

    }



    /**
     * Saves the current size selection as the user's sizes for this gender and category, both
     * locally and through UserApi. A leading "IT" or "" entry is skipped, and each kept entry gets a
     * trailing ";": ["IT", "S", "M"] saves "S;M;". With nothing past that entry, nothing is saved.
     */
    private void saveUserSizes() {
        StringBuilder sb = new StringBuilder();
        int start = (selectedSizes.size() > 0 && (selectedSizes.get(0).equals("IT") || selectedSizes.get(0).equals(""))) ? 1 : 0;
        if (selectedSizes.size() > start) {
            for (int i = start; i < selectedSizes.size(); i++) {
                sb.append(selectedSizes.get(i)).append(";");
            }

            Map<String, String> map = new HashMap<>();

            // The field is chosen by the same gender and category test as getUserSize, so the
            // saved text is what getUserSize returns next.
            if (getFilterBean().gender == Gender.FEMALE && getFilterBean().category.equals("c")) {
                map.put("fc_sizes", sb.toString());
                ZenmeTixApp.getInstance().getUser().setFc_sizes(sb.toString());
            } else if (getFilterBean().gender == Gender.FEMALE && getFilterBean().category.equals("s")) {
                map.put("fs_sizes", sb.toString());
                ZenmeTixApp.getInstance().getUser().setFs_sizes(sb.toString());
            } else if (getFilterBean().gender == Gender.MALE && getFilterBean().category.equals("c")) {
                map.put("mc_sizes", sb.toString());
                ZenmeTixApp.getInstance().getUser().setMc_sizes(sb.toString());
            } else {
                map.put("ms_sizes", sb.toString());
                ZenmeTixApp.getInstance().getUser().setMs_sizes(sb.toString());
            }
            // The local user object is set before the request is made, so getUserSize sees the new
            // sizes at once.
            UserApi.updateUserInfo(map, new ResponseCallback<>());
            ToastUtils.showShort(R.string.saved_at_your_setting_page);
        }
    }

    /**
     * Copies filterBean into the view state and rebuilds the tree, replacing any selection not yet
     * applied. One exception: materials are never read from the bean.
     */
    private void loadFilterState() {

        // A maxPrice of 0 in the bean is treated as no upper limit and widened to the currency's
        // maximum price.
        selectedMinPrice = filterBean.minPrice;
        selectedMaxPrice = filterBean.maxPrice;
        if (filterBean.maxPrice == 0) {
            selectedMaxPrice = ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice();
        }
        priceSeekBar.setProgress(selectedMinPrice, selectedMaxPrice);

        selectedMinDiscount = filterBean.minDiscount;
        selectedMaxDiscount = filterBean.maxDiscount;
        // The bar is inverted: minDiscount 20 and maxDiscount 70 place the thumbs at 30 and 80,
        // which onRangeChanged turns back into 70 and 20.
        discountSeekBar.setProgress(100 - selectedMaxDiscount, 100 - selectedMinDiscount);

        freeDutySwitch.setChecked(this.filterBean.isFreeDuty);
        freeShipSwitch.setChecked(this.filterBean.isFreeShip);

        // An empty colorName clears selectedColors.
        if (this.filterBean.colorName.length() > 0)
            selectedColors = new ArrayList<>(Arrays.asList(this.filterBean.colorName.split(";")));
        else
            selectedColors = new ArrayList<>();

        selectedCondition = this.filterBean.condition;
        // Decodes the forms apply writes: "" becomes [""], "IT" becomes ["IT"], and "ANY" becomes
        // the pair "" and "IT".
        if (this.filterBean.sizes.equals("IT") || this.filterBean.sizes.equals("ANY") || this.filterBean.sizes.equals("")) {
            if (this.filterBean.sizes.equals("")) {
                selectedSizes = new ArrayList<>(Arrays.asList(""));
            } else if (this.filterBean.sizes.equals("IT")) {
                selectedSizes = new ArrayList<>(Arrays.asList("IT"));
            } else if (this.filterBean.sizes.equals("ANY")) {
                selectedSizes = new ArrayList<>(Arrays.asList("", "IT"));
            } else {
                selectedSizes = new ArrayList<>();
            }
        } else {
            // Any other value is a ';'-joined list, so "S;M" becomes ["S", "M"].
            selectedSizes = new ArrayList<>(Arrays.asList(this.filterBean.sizes.split(";")));
        }

        if (!TextUtils.isEmpty(this.filterBean.merchants)) {
            List<String> list = new ArrayList<>(Arrays.asList(this.filterBean.merchants.split(";")));
            // List.remove(Object) drops only the first empty piece; for example, ";A;B" becomes
            // ["A", "B"].
            list.remove("");
            selectedMerchants = list;
        } else {
            selectedMerchants = new ArrayList<>();
        }

        rebuildItems();
        filterAdapter.setItems(items);
        // The color group is opened when the bean brings selected colors.
        if (selectedColors.size() > 0)
            filterAdapter.expandGroup(1);
    }

    private FilterAdapter.Listener adapterListener = new FilterAdapter.Listener() {
        @Override
        public void onMySizeClick() {
            // When signed out, the tap only opens sign-in.
            if (!ZenmeTixApp.getInstance().isSignedIn()) {
                getContext().startActivity(new Intent(getContext(), SignInActivity.class));
                return;
            }
            // Save or apply is chosen by userSizeSelected, which size tag clicks recompute.
            if (userSizeSelected) {
                saveUserSizes();
            } else {
                selectUserSizes(userSize);
            }
        }

        @Override
        public void onStoresChanged(List<String> storesLabels) {
            // Keeps the given list itself, not a copy, so later changes to it by the caller show
            // up here too.
            selectedMerchants = storesLabels;
        }

        @Override
        public void onTagClick(TreeNode node) {
            if (node instanceof MaterialTag) {
                MaterialTag varTag = (MaterialTag) node;
                //Click Material
                int index = selectedMaterials.indexOf(varTag.getName());
                if (index >= 0) {
                    selectedMaterials.remove(index);

                } else {
                    selectedMaterials.add(varTag.getName());
                }
                rebuildItems();
                filterAdapter.setItems(items);
                // Every branch rebuilds the tree, resets the adapter's items and reopens the group
                // that was clicked so it stays visible.
                filterAdapter.expandGroup(0);


            } else if (node instanceof ColorTag) {

                ColorTag colorVarTag = (ColorTag) node;
                int ind = selectedColors.indexOf(colorVarTag.getColor().getName());
                if (ind >= 0) {
                    selectedColors.remove(ind);
                } else {
                    selectedColors.add(colorVarTag.getColor().getName());
                }
                rebuildItems();
                filterAdapter.setItems(items);
                filterAdapter.expandGroup(1);

            } else if (node instanceof SizeTag) {


                SizeTag sizeTag = (SizeTag) node;
                String newlyAdded = sizeTag.getSizes().get(0);
                // "IT" and "" are exclusive: clicking either one replaces the whole selection with
                // that key alone.
                if (newlyAdded.equals("IT") || newlyAdded.equals("")) {

                    selectedSizes = new ArrayList<>(Arrays.asList(newlyAdded));
                } else {
                    int ind = selectedSizes.indexOf(newlyAdded);
                    if (ind >= 0) {


                        selectedSizes.remove(newlyAdded);
                        // userSizeSelected follows whether the toggled size appears in the stored
                        // user size text. String.contains is a substring test on text such as
                        // "S;M;".
                        userSizeSelected = userSize.contains(newlyAdded);
                    } else {
                        selectedSizes.add(newlyAdded);
                        userSizeSelected = !userSize.contains(newlyAdded);
                    }

                }

                // Selecting as many keys as there are groups collapses to the ANY pair. With
                // groups S, M and any-size, selection [""] then S then M gives ["", "S", "M"],
                // three of three, so it becomes "" and "IT".
                if (selectedSizes.size() == sizeGroups.size()) {
                    selectedSizes = new ArrayList<>(Arrays.asList("", "IT"));
                }

                rebuildItems();
                filterAdapter.setItems(items);
                filterAdapter.expandGroup(2);

            } else if (node instanceof ConditionTag) {


                ConditionTag condTag = (ConditionTag) node;
                // Names other than these three leave selectedCondition unchanged.
                switch (condTag.getName()) {
                    case "New":
                        selectedCondition = "n";
                        break;
                    case "Preowned":
                        selectedCondition = "u";
                        break;
                    case "All":
                        selectedCondition = "";
                        break;
                }
                rebuildItems();
                filterAdapter.setItems(items);
                filterAdapter.expandGroup(4);
            }
        }


        @Override
        public void onSizeManageClick() {
            //Rebuild and expand the size group
            rebuildItems();
            filterAdapter.setItems(items);
            filterAdapter.expandGroup(2);

        }

        @Override
        public void onStoresClick() {
            // Store picking is left to the host. The new selection can come back through
            // setNewSelectedStoresString.
            if (listener != null)
                listener.onSelectStores();
        }
    };

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

        if (view.getId() == R.id.md_filters_seekbar_price) {

            // At or past the currency's maximum, the right thumb shows the max-limit text instead
            // of a number.
            if (rightValue >= ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice()) {
                priceSeekBar.getRightSeekBar().setIndicatorText(getResources().getString(R.string.filters_max_limit));
            } else {
                priceSeekBar.getRightSeekBar().setIndicatorText(null);
            }

            // When the thumbs are 50 or less apart, the right label's format gets two leading
            // ideographic spaces; otherwise it uses the plain currency format.
            if (rightValue - leftValue <= 50) {
                priceSeekBar.getRightSeekBar().setIndicatorTextStringFormat("\u3000\u3000" + ZenmeTixApp.getInstance().getCurrencyConfig().getCurrencySymbol() + "0");
            } else {
                priceSeekBar.getRightSeekBar().setIndicatorTextStringFormat(ZenmeTixApp.getInstance().getCurrencyConfig().getCurrencySymbol() + "0");
            }

            // The cast truncates, so 149.7 becomes 149.
            selectedMinPrice = (int) leftValue;
            selectedMaxPrice = (int) rightValue;
        }
        if (view.getId() == R.id.md_filters_seekbar_discount) {


            // The right thumb at 100 shows the maximum-discount text, and the left thumb below 1
            // gets no label; any other position p is shown as 100 minus p percent.
            if (rightValue > 99) {
                discountSeekBar.getRightSeekBar().setIndicatorText(getResources().getString(R.string.filters_max_discount));
            } else {
                discountSeekBar.getRightSeekBar().setIndicatorText(PercentFormatter.format(100 - (int) rightValue));
            }
            if (leftValue < 1) {
                discountSeekBar.getLeftSeekBar().setIndicatorText("");
            } else {
                discountSeekBar.getLeftSeekBar().setIndicatorText(PercentFormatter.format(100 - (int) leftValue));
            }
            // The left thumb gives the largest discount and the right thumb the smallest. Thumbs
            // at 30 and 80 give maxDiscount 70 and minDiscount 20.
            selectedMaxDiscount = 100 - (int) leftValue;
            selectedMinDiscount = 100 - (int) rightValue;
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }


    public FilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        loadFilterState();
    }

    public void setOnChangeListener(FilterChangeListener listener) {
        this.listener = listener;

    }


    /**
     * Switch states are read directly when apply is pressed, so changes need no tracking here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

        // Tapping the whole row flips its switch.
        if (v.getId() == R.id.filters_free_duty_row) {
            freeDutySwitch.setChecked(!freeDutySwitch.isChecked());
        } else if (v.getId() == R.id.filters_free_ship_row) {
            freeShipSwitch.setChecked(!freeShipSwitch.isChecked());
        } else if (v.getId() == R.id.md_filters_reset) {

            // Reset restores the controls and clears the working selection only. filterBean keeps
            // its values until apply.
            priceSeekBar.setProgress(0, ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice());
            discountSeekBar.setProgress(0, 100);
            freeDutySwitch.setChecked(false);
            freeShipSwitch.setChecked(false);
            selectedCondition = "";
            selectedMaterials = new ArrayList<>();
            selectedColors = new ArrayList<>();
            selectedSizes = new ArrayList<>();
            selectedMerchants = new ArrayList<>();

            rebuildItems();
            filterAdapter.setItems(items);
        } else if (v.getId() == R.id.md_filters_apply) {
            // The bean is changed in place, so every holder of this instance sees the new values.
            filterBean.maxPrice = selectedMaxPrice;
            filterBean.minPrice = selectedMinPrice;
            filterBean.minDiscount = selectedMinDiscount;
            filterBean.maxDiscount = selectedMaxDiscount;
            filterBean.isFreeDuty = freeDutySwitch.isChecked();
            filterBean.isFreeShip = freeShipSwitch.isChecked();

            // Lists are joined with ";" and no trailing separator, so [A, B] becomes "A;B", and an
            // empty list gives "".
            if (selectedMaterials.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedMaterials.size(); i++) {
                    sb.append(selectedMaterials.get(i));
                    if (i != selectedMaterials.size() - 1) {
                        sb.append(";");
                    }
                }
                filterBean.material = sb.toString();
            } else {
                filterBean.material = "";
            }

            if (selectedColors.size() > 0) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < selectedColors.size(); i++) {
                    sb.append(selectedColors.get(i));
                    if (i != selectedColors.size() - 1) {
                        sb.append(";");
                    }
                }
                filterBean.colorName = sb.toString();
            } else {
                filterBean.colorName = "";
            }
            // Encodes sizes in the forms loadFilterState decodes: the pair "" and "IT" becomes
            // "ANY", a lone key is written as is, and several keys are ';'-joined.
            if (selectedSizes.size() == 2 && selectedSizes.contains("") && selectedSizes.contains("IT")) {
                filterBean.sizes = "ANY";
            } else if (selectedSizes.size() == 1 && selectedSizes.contains("")) {

                filterBean.sizes = "";
            } else if (selectedSizes.size() == 1 && selectedSizes.contains("IT")) {
                filterBean.sizes = "IT";
            } else if (selectedSizes.size() == 1) {
                filterBean.sizes = selectedSizes.get(0);
            } else {
                // An empty selection, as left by reset, lands here and yields "", which
                // loadFilterState reads back as [""].
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < selectedSizes.size(); i++) {
                    sb.append(selectedSizes.get(i));
                    if (i != selectedSizes.size() - 1) {
                        sb.append(";");
                    }
                }
                filterBean.sizes = sb.toString();
            }

            if (selectedMerchants.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedMerchants.size(); i++) {
                    sb.append(selectedMerchants.get(i));
                    if (i != selectedMerchants.size() - 1) {
                        sb.append(";");
                    }
                }

                filterBean.merchants = sb.toString();
            } else {
                filterBean.merchants = "";
            }

            filterBean.condition = selectedCondition;


            // Without a listener the bean is still updated, but no one is notified.
            if (listener != null)
                listener.onFiltersApplied(filterBean);
        }
    }


    /**
     * Implemented by the host. onFiltersApplied receives the updated bean after apply, and
     * onSelectStores is called when the store group is tapped.
     */
    public interface FilterChangeListener {

        void onFiltersApplied(FilterBean filterBean);

        void onSelectStores();
    }


    /**
     * Replaces the selected stores and reloads the filter state.
     *
     * @param newSelectedStoresString
     */
    public void setNewSelectedStoresString(String newSelectedStoresString) {

        // loadFilterState re-reads every field from the bean, so unapplied changes to prices,
        // discounts, switches, colors, sizes and condition revert; materials are kept.
        filterBean.merchants = newSelectedStoresString;
        loadFilterState();
    }
}
