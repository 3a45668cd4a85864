/*
 * Lets the user pick a gender tab, a first-level category, a second-level subcategory and optional
 * third-level keys, and reports the choice when confirm is tapped. The selection lives in four
 * fields (gender, category, subCategory, extraSubCategories), and setUpDataForCategory turns them
 * plus ShopConfigRepository data into a flat list of title and row nodes that CategoryAdapter
 * shows in a three-column grid. Tab clicks and clear reset the fields and build a new adapter
 * through setUpRecyclerView. Adapter callbacks, setFilterBean and the repository fetch only
 * rebuild the list through refreshData, which needs that adapter to exist already. Incoming and
 * outgoing subcategory values pack the second level and the third-level keys into one ';'-joined
 * string.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionCallback;
import unnamed.CategoryAdapter;
import unnamed.CategoryTitleNode;
import unnamed.ShopConfigRepository;
import unnamed.SubCategoryRowNode;
import unnamed.SubChildCategoryNode;
import unnamed.TreeNode;

public class DDMCategoriesView extends LinearLayout implements View.OnClickListener {

    private TextView femaleTab;
    private TextView maleTab;

    private TextView kidsTab;
    private TextView boyTab;
    private TextView girlTab;
    private TextView babyBoyTab;
    private TextView babyGirlTab;
    private TextView noneTab;

    /**
     * Tab currently highlighted; updateGenderTab resets its background to white_f2 before
     * highlighting the tab for the new gender.
     */
    private TextView selectedTab;

    private OnFilterChangeListener listener;
    private Gender gender  = Gender.FEMALE;
    /**
     * Categories listed, in this order, whenever a category is selected; with no category chosen
     * only the "" entry is listed.
     */
    private String[] categoryKeys = new String[] {"c", "b", "s", "a", "e"};

    private View rootView;
    /**
     * Flat node list shown by the adapter: for each category one CategoryTitleNode followed by its
     * SubCategoryRowNodes. Tab clicks and refreshData replace it with a new list rather than
     * clearing it.
     */
    private List<TreeNode> items = new ArrayList<>();

    private CategoryAdapter adapter;

    private FilterBean filterBean;

    private String category = "";
    private String subCategory = "";
    /**
     * Third-level keys joined by ';', "" when none are chosen; it can hold empty segments for
     * groups with nothing chosen, e.g. "x2;".
     */
    private String extraSubCategories = "";

    /**
     * Choosing a second-level category clears the third-level keys, since they belong to the
     * previous subcategory; both callbacks rebuild the nodes so the new selection shows.
     */
    private CategoryAdapter.OnCategorySelectListener adapterListener = new CategoryAdapter.OnCategorySelectListener() {
        @Override
        public void onCategorySelected(String parentCategory, String category) {
            DDMCategoriesView.this.extraSubCategories = "";
            DDMCategoriesView.this.subCategory = category;
            DDMCategoriesView.this.category = parentCategory;
            refreshData();
        }

        @Override
        public void onSubChildSelected(String subChildCategory) {
            DDMCategoriesView.this.extraSubCategories = toggleSubCategory(subChildCategory);
            refreshData();
        }
    };

    /**
     * 切换第三级分类的选中状态
     * @param category 被点击的第三级分类
     * @return 以";"分隔的选中第三级分类
     */
    private String toggleSubCategory(String category) {
        // With no groups, a single group, or nothing selected yet, the click replaces the
        // selection with the clicked key, so in these cases a repeat click on the selected key
        // returns that same key.
        List<List<String>> subChildKeys = ShopConfigRepository.getSubChildKeys(gender, this.category, subCategory);
        if(subChildKeys == null) return category;
        if(subChildKeys.size() <= 1) return category;
        if(extraSubCategories.equals("")) return category;
        List<String> keys = new ArrayList<>(Arrays.asList(extraSubCategories.split(";")));
        // An already selected key is dropped, e.g. "x1;y2" with x1 clicked gives "y2".
        if(keys.contains(category)) {
            keys.remove(category);
            return join(";", keys);
        } else {
            // One selected key per group of third-level categories
            Map<Integer, String> currentCategories = new HashMap<>();
            // Maps each group index to that group's selected key, or "" if none; when several keys
            // of one group are selected, the last one in group order wins.
            for (int i = 0; i < subChildKeys.size(); i++) {
                currentCategories.put(i, "");
                for (String key : subChildKeys.get(i)) {
                    if(keys.contains(key)) {
                        currentCategories.put(i, key);
                    }
                }
            }
            // Puts the clicked key into its group's slot, replacing that group's previous key.
            // Example: groups [[x1,x2],[y1,y2]] with "x1" selected and y2 clicked give slots {x1,
            // y2} and "x1;y2"; clicking x2 instead gives {x2, ""} and "x2;".
            for (int i = 0; i < subChildKeys.size(); i++) {
                for (String key : subChildKeys.get(i)) {
                    if(key.equals(category)) {
                        if(!currentCategories.get(i).equals(category)) {
                            currentCategories.put(i, key);
                        } else {
                            currentCategories.put(i, "");
                        }
                    }
                }
            }
            // Empty slots are kept, so every group contributes one segment, empty or not.
            List<String> result = Arrays.asList(currentCategories.values().toArray(new String[]{}));
            return join(";", result);
        }
    }

    /**
     * 将第二级分类分为每行三个item
     * @param subCategoryKeys 第二级分类集合
     */
    private List<List<String>> chunkIntoRows(List<String> subCategoryKeys) {
        // Fills rows of three and adds a partial last row; 7 keys give rows of 3, 3 and 1, while 6
        // keys give exactly two rows because the full row was already added and subList reset.
        // Empty input yields no rows.
        List<List<String>> rows = new ArrayList<>();
        List<String> subList = new ArrayList<>();
        for (int i = 0; i < subCategoryKeys.size(); i++) {
            subList.add(subCategoryKeys.get(i));
            if(subList.size() == 3) {
                rows.add(subList);
                subList = new ArrayList<>();
            }
            if(i == subCategoryKeys.size() - 1) {
                if(subList.size()> 0) {
                    rows.add(subList);
                }
            }
        }
        return rows;
    }

    /**
     * 设置分类列表数据
     */
    private void setUpRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_categories);
        // With no category chosen only the "" category is listed; otherwise every entry of
        // categoryKeys gets a title and its rows.
        if (this.category.equals("")) {
            setUpDataForCategory("");
        } else {
            for (String category : categoryKeys) {
                setUpDataForCategory(category);
            }
        }

        // A new adapter is made on each call, so tab clicks start from fresh adapter state;
        // refreshData later reuses this one.
        adapter = new CategoryAdapter(adapterListener);
        adapter.setNewData(items);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Items of view type 3 take one of the three columns; every other item spans the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if(adapter.getItemViewType(position) == 3) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // A blank white footer 100 pixels high ends the list.
        View footerView = new View(getContext());
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        footerView.setBackgroundColor(Color.WHITE);
        adapter.addFooterView(footerView, -1, LinearLayout.VERTICAL);
    }
    /**
     * Joins with the delimiter, none after the last item; an empty list gives "", and empty
     * entries still get separators, e.g. [x2, ""] gives "x2;".
     */
    private String join(String delim, List<String> params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++ ) {
            builder.append(params.get(i));
            if(i != params.size() - 1) {
                builder.append(delim);
            }
        }
        return builder.toString();
    }

    public DDMCategoriesView(Context context) {
        super(context);
        initViews();
    }

    public DDMCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DDMCategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The filter's subCategory may carry third-level keys after the first ';': "s1;x1;y2" gives
     * subCategory "s1" and extraSubCategories "x1;y2". The fields are set before initViews because
     * it builds the list from them.
     */
    public DDMCategoriesView(Context context, FilterBean filterBean) {
        super(context);
        this.filterBean = filterBean;
        this.gender = filterBean.gender;
        category = filterBean.category;
        if (filterBean.subCategory.contains(";")) {
            subCategory = filterBean.subCategory.split(";")[0];
            extraSubCategories = filterBean.subCategory.substring(subCategory.length() + 1);
        } else {
            subCategory = filterBean.subCategory;
        }
        initViews();
    }

    /**
     * Appends one title node and the subcategory rows for the given category. A "" key is put
     * first in the row keys, and it is the entry marked when subCategory is empty.
     */
    private void setUpDataForCategory(String category) {
        String parentDisplayName = ShopConfigRepository.getParentDisplayName(gender, category);
        items.add(new CategoryTitleNode(parentDisplayName));
            List<String> subCategoryKeys = new ArrayList<>(ShopConfigRepository.getSubCategoryKeys(gender, category));
            subCategoryKeys.add(0, "");
            List<List<String>> subRows = chunkIntoRows(subCategoryKeys);
            for (List<String> subRow : subRows) {
                // subCategoryIndex is the column of the selected subcategory in this row, or -1;
                // rows of categories other than the selected one never show a selection.
                int subCategoryIndex = subRow.indexOf(subCategory);
                if(category.equals(this.category) && TextUtils.isEmpty(subCategory)) {
                    if(subRow.contains(subCategory))  subCategoryIndex = 0;
                }
                if(!category.equals(this.category)) {
                    subCategoryIndex = -1;
                }
                List<TreeNode> childNodes = new ArrayList<>();
                // Third-level children are attached only to the row holding the selected,
                // non-empty subcategory of the selected category; every child of every group
                // becomes a node, flagged when it appears in extraSubCategories.
                if(!subCategory.equals("") && this.category.equals(category) && subRow.contains(subCategory)) {
                    List<List<String>> subChildKeys = ShopConfigRepository.getSubChildKeys(gender, category, subCategory);
                    if(subChildKeys != null) {
                        List<String> selectedCategories = Arrays.asList(extraSubCategories.split(";"));
                        for (List<String> children  : subChildKeys) {
                            for (String child : children) {
                                String subChildCategoryDisplay = ShopConfigRepository.getSubChildCategoryDisplay(gender, category, subCategory, child);
                                childNodes.add(new SubChildCategoryNode(child, subChildCategoryDisplay, selectedCategories.contains(child)));
                            }
                        }
                    }
                }
                items.add(new SubCategoryRowNode(gender ,category, subRow, subCategoryIndex, childNodes));
            }

    }

    private void initViews() {

        // Inflating with this as root attaches the layout to this view, so the findViewById calls
        // below find its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ddm_categories, this);

        femaleTab = rootView.findViewById(R.id.tv_ddm_female);
        femaleTab.setOnClickListener(this);
        maleTab = rootView.findViewById(R.id.tv_ddm_male);
        maleTab.setOnClickListener(this);
        kidsTab = rootView.findViewById(R.id.tv_ddm_kids);
        kidsTab.setOnClickListener(this);
        boyTab = rootView.findViewById(R.id.tv_ddm_boy);
        boyTab.setOnClickListener(this);
        girlTab = rootView.findViewById(R.id.tv_ddm_girl);
        girlTab.setOnClickListener(this);
        babyBoyTab = rootView.findViewById(R.id.tv_ddm_babyboy);
        babyBoyTab.setOnClickListener(this);
        babyGirlTab = rootView.findViewById(R.id.tv_ddm_babygirl);
        babyGirlTab.setOnClickListener(this);
        noneTab = rootView.findViewById(R.id.tv_ddm_none);
        noneTab.setOnClickListener(this);


        TextView clearButton = rootView.findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        TextView confirmButton = rootView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        // Highlight and list are built before the fetch below, whose completion calls refreshData
        // and needs the adapter created here.
        updateGenderTab();
        setUpRecyclerView();

        // Only completion matters: the list is rebuilt once all subcategories are loaded, and
        // onResult messages are ignored.
        if(!ShopConfigRepository.isAllSubsLoaded()) {
            ShopConfigRepository.fetchAllSubs(new ActionCallback() {
                @Override
                public void onResult(String message) {

                }

                @Override
                public void onComplete() {
                    refreshData();
                }
            });
        }

    }

    /**
     * Rebuilds the nodes the same way as setUpRecyclerView but hands them to the existing adapter,
     * keeping its layout manager and footer.
     */
    private void refreshData() {

        items = new ArrayList<>();
        if (this.category.equals("")) {
            setUpDataForCategory("");
        } else {
            for (String category : categoryKeys) {
                setUpDataForCategory(category);
            }
        }
        adapter.setNewData(items);
    }

    /**
     * For NONE the none tab is highlighted only when no category is set; otherwise no tab ends up
     * highlighted, because the previous one was already reset.
     */
    private void updateGenderTab() {
        if (selectedTab != null) {
            selectedTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_f2));
        }
        switch (gender) {
            case FEMALE:
                femaleTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = femaleTab;
                break;
            case MALE:
                maleTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = maleTab;
                break;
            case BOY:
                boyTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = boyTab;
                break;
            case NONE:
                if(category.equals("")) {
                    noneTab.setBackgroundColor(Color.parseColor("#00000000"));
                    selectedTab = noneTab;
                }
                break;
            case GIRL:
                girlTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = girlTab;
                break;
            case KIDS:
                kidsTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = kidsTab;
                break;
            case BABYBOY:
                babyBoyTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = babyBoyTab;
                break;
            case BABYGIRL:
                babyGirlTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = babyGirlTab;
                break;
        }
    }

    public void setOnChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Parses subCategory like the constructor, also clearing old third-level keys when none are
     * given, then rebuilds the list with the existing adapter.
     */
    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        this.gender = filterBean.gender;
        category = filterBean.category;
        if (filterBean.subCategory.contains(";")) {
            subCategory = filterBean.subCategory.split(";")[0];
            extraSubCategories = filterBean.subCategory.substring(subCategory.length() + 1);
        } else {
            subCategory = filterBean.subCategory;
            extraSubCategories = "";
        }
        refreshData();
    }

    public FilterBean getFilterBean() {
        return this.filterBean;
    }

    @Override
    public void onClick(View v) {
        // Every gender tab clears all three category levels and rebuilds with a new adapter; clear
        // does the same but returns to FEMALE.
        if (v.getId() == R.id.tv_ddm_female) {
            gender = Gender.FEMALE;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_male) {
            gender = Gender.MALE;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_kids) {
            gender = Gender.KIDS;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        }else if (v.getId() == R.id.tv_ddm_boy) {
            gender = Gender.BOY;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_girl) {
            gender = Gender.GIRL;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_babyboy) {
            gender = Gender.BABYBOY;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_babygirl) {
            gender = Gender.BABYGIRL;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_ddm_none) {
            gender = Gender.NONE;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_clear) {
            gender = Gender.FEMALE;
            subCategory = "";
            category = "";
            extraSubCategories = "";
            items = new ArrayList<>();
            updateGenderTab();
            setUpRecyclerView();
        } else if (v.getId() == R.id.tv_confirm) {
            // Rejoins the selection in the format the constructor parses: a subcategory containing
            // "All" is sent as "" unless third-level keys are present, in which case the stored
            // subcategory is prefixed, e.g. "s1" with "x1;y2" gives "s1;x1;y2". Nothing is sent
            // without a listener.
            if (listener != null) {
                String subCategory = this.subCategory;
                if(this.subCategory.contains("All")) {
                    subCategory = "";
                }
                if(!extraSubCategories.equals("")) {
                    subCategory = this.subCategory + ";" + extraSubCategories;
                }
                listener.onChanged(gender, category, subCategory);
            }
        }
    }

    /**
     * Receives the chosen gender, category and the ';'-joined subcategory string built on confirm.
     */
    public interface OnFilterChangeListener {
        void onChanged(Gender gender, String category ,String subCategory);
    }
}
