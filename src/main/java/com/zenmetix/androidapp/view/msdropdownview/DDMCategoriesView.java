/*
 * Dropdown panel for choosing a gender tab, one category with one subcategory, and optional child
 * keys. These are shown in a three-column grid built from ConfigManager data for five fixed
 * category keys. The selection lives in four shared fields: gender, category, subCategory, and
 * subCategories, a ';'-joined list of child keys. Tab clicks reset the selection and rebuild the
 * adapter. Picks made in the adapter come back through CategorySelectionListener, update the
 * fields, and rebuild the list into the existing adapter. Nothing leaves the view until apply
 * hands the selection to the listener.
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

import androidx.annotation.NonNull;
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

import unnamed.CategoryRowGroup;
import unnamed.ConfigManager;
import unnamed.FilterOptionAdapter;
import unnamed.HeaderItem;
import unnamed.ItemGroup;
import unnamed.TextItem;
import unnamed.TypedItem;

public class DDMCategoriesView extends LinearLayout implements CategorySelectionListener, View.OnClickListener {

    private TextView womenTab, selectedTab, menTab, kidsTab, boysTab, girlsTab, babyBoysTab, babyGirlsTab, allTab, applyButton;
    private RecyclerView recyclerView;
    private View rootView;
    private Gender gender = Gender.FEMALE;
    /**
     * Flat item list given to the adapter. Every rebuild starts from a new list, because
     * setUpDataForCategory only appends to it.
     */
    private List<TypedItem> categories;
    private String category = "";
    private String subCategory = "";
    /**
     * Child keys of subCategory joined by ';', empty when none are picked. Rows with no pick can
     * leave empty segments, such as "a;;c".
     */
    private String subCategories = "";
    private OnFilterChangedListener changeListener;
    /**
     * Category keys shown in this order, each as one header plus its rows. They are passed
     * unchanged to ConfigManager.
     */
    private String[] categoryKeys = {"c", "b", "s", "a", "e"};
    private FilterOptionAdapter adapter;
    /**
     * The last bean given through the constructor or setFilterBean. Its values are copied into the
     * fields, and the view never writes back to it.
     */
    private FilterBean filterBean;

    public FilterBean getFilterBean() {
        return filterBean;
    }

    /**
     * filterBean.subCategory and filterBean.category must be non-null, since contains and equals
     * are called on them. The state is copied before initViews so the first grid and tab highlight
     * already show the bean's selection.
     */
    public DDMCategoriesView(Context context, FilterBean filterBean) {
        super(context);
        this.categories = new ArrayList<>();
        this.filterBean = filterBean;
        this.gender = filterBean.gender;
        this.category = filterBean.category;
        // For example, "x;y;z" gives subCategory "x" and subCategories "y;z". Only the leading
        // "x;" is removed.
        if (filterBean.subCategory.contains(";")) {
            subCategory = filterBean.subCategory.split(";")[0];
            subCategories = filterBean.subCategory.substring(subCategory.length() + 1);
        } else {
            this.subCategory = filterBean.subCategory;
        }
        initViews();
    }

    /**
     * Without a bean, the view starts on FEMALE with nothing selected.
     */
    public DDMCategoriesView(Context context) {
        super(context);
        this.categories = new ArrayList<>();
        initViews();
    }

    public DDMCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.categories = new ArrayList<>();
        initViews();
    }

    public DDMCategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.categories = new ArrayList<>();
        initViews();
    }

    /**
     * Every gender tab clears category, subcategory and child keys before rebuilding, so a
     * selection never carries over to another gender. setUpAdapter builds a new adapter, layout
     * manager and footer each time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_simggs_womens) {
            gender = Gender.FEMALE;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_mens) {
            gender = Gender.MALE;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_kids) {
            gender = Gender.KIDS;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_boys) {
            gender = Gender.BOY;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_girls) {
            gender = Gender.GIRL;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_babe_boys) {
            gender = Gender.BABYBOY;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_babe_girls) {
            gender = Gender.BABYGIRL;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_all) {
            // The all tab sets the same FEMALE state as the women tab.
            gender = Gender.FEMALE;
            subCategories = "";
            subCategory = "";
            category = "";
            categories = new ArrayList<>();
            updateSelectedTab();
            setUpAdapter();
        } else if (v.getId() == R.id.tv_simggs_apply) {
            // With no listener set, apply does nothing.
            if (changeListener != null) {
                String sub = this.subCategory;
                // Example: subCategory "All Tops" with no child keys sends an empty string. "Tops"
                // with child keys "a;b" sends "Tops;a;b", and a non-empty child list replaces the
                // cleared value even when subCategory contains "All".
                if (sub.contains("All")) {
                    sub = "";
                }
                if (!subCategories.equals("")) {
                    sub = subCategory + ";" + subCategories;
                }
                changeListener.onFilterChanged(gender, category, sub);
            }
        }
    }

    /**
     * Copies the selection from a bean and rebuilds the grid into the existing adapter. When there
     * is no ';', it also clears subCategories, so an earlier child pick does not survive.
     */
    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        this.gender = filterBean.gender;
        this.category = filterBean.category;
        if (filterBean.subCategory.contains(";")) {
            subCategory = filterBean.subCategory.split(";")[0];
            subCategories = filterBean.subCategory.substring(subCategory.length() + 1);
        } else {
            this.subCategory = filterBean.subCategory;
            this.subCategories = "";
        }
        refreshCategories();
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(Gender gender, String category, String subCategory);
    }

    public void setOnChangeListener(OnFilterChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Toggles the picked child key in subCategories, then rebuilds so each HeaderItem gets its new
     * selected flag.
     */
    @Override
    public void onSubCategorySelected(String curItem) {
        subCategories = toggleSubCategory(curItem);
        categories = new ArrayList<>();
        refreshCategories();
    }

    /**
     * A new category or subcategory drops all child keys, because child keys are looked up per
     * gender, category and subCategory.
     */
    @Override
    public void onCategoryChanged(String category, String sub) {
        subCategories = "";
        subCategory = sub;
        this.category = category;
        categories = new ArrayList<>();
        refreshCategories();
    }

    /**
     * Appends to categories without clearing it, so the caller must reset the list first; the
     * constructors and tab clicks do.
     */
    private void setUpAdapter() {
        recyclerView = rootView.findViewById(R.id.recycler_simggs);
        for (String categoryKey : categoryKeys) {
            setUpDataForCategory(categoryKey);
        }
        adapter = new FilterOptionAdapter(categories);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Items of view type 3 take one column, everything else the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanCount;
                if (adapter.getItemViewType(i) == 3) {
                    spanCount = 1;
                } else spanCount = 3;
                return spanCount;
            }
        });
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.refresh();
        // A 100-pixel white spacer added as a footer after the data.
        View footer = new View(getContext());
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        footer.setBackgroundColor(Color.WHITE);
        adapter.addFooterView(footer);
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // rootView is the view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vg_sim_dd_mens_dress_rc, this);
        womenTab = rootView.findViewById(R.id.tv_simggs_womens);
        womenTab.setOnClickListener(this);
        menTab = rootView.findViewById(R.id.tv_simggs_mens);
        menTab.setOnClickListener(this);
        kidsTab = rootView.findViewById(R.id.tv_simggs_kids);
        kidsTab.setOnClickListener(this);
        boysTab = rootView.findViewById(R.id.tv_simggs_boys);
        boysTab.setOnClickListener(this);
        girlsTab = rootView.findViewById(R.id.tv_simggs_girls);
        girlsTab.setOnClickListener(this);
        babyBoysTab = rootView.findViewById(R.id.tv_simggs_babe_boys);
        babyBoysTab.setOnClickListener(this);
        babyGirlsTab = rootView.findViewById(R.id.tv_simggs_babe_girls);
        babyGirlsTab.setOnClickListener(this);
        allTab = rootView.findViewById(R.id.tv_simggs_all);
        allTab.setOnClickListener(this);
        applyButton = rootView.findViewById(R.id.tv_simggs_apply);
        applyButton.setOnClickListener(this);
        // The highlight and the adapter need the tab and list views found above, so they run last.
        updateSelectedTab();
        setUpAdapter();
        // If sub data is not yet loaded, the grid is first built from what ConfigManager has now
        // and rebuilt once loading succeeds. A failure leaves the grid as it was built.
        if (!ConfigManager.isAllSubsLoaded()) {
            ConfigManager.loadAllSubs(
                    new ConfigManager.LoadCallback() {
                        @Override
                        public void onSuccess2() {
                            refreshCategories();
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    }
            );
        }
    }

    /**
     * Reuses the adapter made by setUpAdapter, so initViews must have run first.
     */
    private void refreshCategories() {
        categories = new ArrayList<>();
        for (String categoryKey : categoryKeys) {
            setUpDataForCategory(categoryKey);
        }
        adapter.setData(categories);
        adapter.refresh();
    }

    private void updateSelectedTab() {
        // The old tab goes back to the black_opacity background and the new one becomes
        // transparent. A gender with no case below makes no tab transparent.
        if (selectedTab != null) {
            selectedTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_opacity));
        }
        switch (gender) {
            case FEMALE:
                womenTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = womenTab;
                break;
            case MALE:
                menTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = menTab;
                break;
            case KIDS:
                kidsTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = kidsTab;
                break;
            case BOY:
                boysTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = boysTab;
                break;
            case GIRL:
                girlsTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = girlsTab;
                break;
            case BABYBOY:
                babyBoysTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = babyBoysTab;
                break;
            case BABYGIRL:
                babyGirlsTab.setBackgroundColor(Color.parseColor("#00000000"));
                selectedTab = babyGirlsTab;
                break;
        }
    }

    /**
     * Adds one header text item for the category, then one row group for every three sub keys. The
     * row holding the selection also gets child items.
     */
    private void setUpDataForCategory(@NonNull String category) {
        String header = ConfigManager.getParentDisplayName(gender, category);
        categories.add(new TextItem(header));
        List<String> subKeys = new ArrayList<>();
        for (String key : ConfigManager.getSubKeys(gender, category)) {
            subKeys.add(key);
        }
        // An empty key is put first, so the first row always starts with it. An empty subCategory
        // therefore selects position 0 of that row.
        subKeys.add(0, "");

        List<List<String>> splittedSubKeys = splitIntoRows(subKeys);
        for (List<String> subList : splittedSubKeys) {
            // groupPosition is the selected column in this row. It is the index of subCategory
            // within the current category, 0 for the leading empty key when nothing is selected,
            // and -1 for other categories or rows without the selection. Example: keys "", a, b,
            // c, d form rows ["", a, b] and [c, d]; with subCategory d in the current category,
            // the first row gets -1 and the second gets 1.
            int groupPosition = subList.indexOf(subCategory);
            if (this.category.equals(category) && TextUtils.isEmpty(subCategory)
                    && subList.contains(subCategory)) {
                groupPosition = 0;
            } else if (!this.category.equals(category)) {
                groupPosition = -1;
            }
            ItemGroup<HeaderItem> headerGroup = new CategoryRowGroup(gender, category, subList, groupPosition);
            // Child keys are attached only to the row holding a non-empty selected subcategory of
            // the current category. Each child is flagged by whether subCategories lists it.
            if (!subCategory.equals("") && this.category.equals(category) && subList.contains(subCategory)) {
                List<List<String>> childKeys = ConfigManager.getSubChildKeyLists(gender, category, subCategory);
                if (childKeys != null) {
                    List<String> curChildKeys = null;
                    // With no child keys picked, the split yields one empty string, so only an
                    // empty key could be flagged.
                    List<String> splitted = Arrays.asList(subCategories.split(";"));
                    for (List<String> keys : childKeys) {
                        curChildKeys = keys;
                        for (String key : curChildKeys) {
                            String childValue = ConfigManager.getSubChildDisplay(gender, category, subCategory, key);
                            HeaderItem item = new HeaderItem(key, childValue, splitted.contains(key));
                            headerGroup.addChild(item);
                        }
                    }
                }
            }
            ((List) categories).add(headerGroup);
        }
    }

    /**
     * Splits the keys into rows of three, with a shorter last row. Five keys give rows of 3 and 2;
     * six keys give exactly two rows, because the final check needs a non-empty list; an empty
     * input gives no rows.
     */
    private List<List<String>> splitIntoRows(List<String> subKeys) {
        List<List<String>> rows = new ArrayList<>();
        List<String> curList = new ArrayList<>();
        for (int i = 0; i < subKeys.size(); i++) {
            curList.add(subKeys.get(i));
            if (curList.size() == 3) {
                rows.add(curList);
                curList = new ArrayList<>();
            }
            if (i == subKeys.size() - 1 && curList.size() > 0) {
                rows.add(curList);
            }
        }
        return rows;
    }

    // Selects or deselects a child key, keeping at most one selected key per row
    private String toggleSubCategory(String content) {

        // Returns just the content, replacing any earlier pick, when the subcategory has no child
        // lists, only one child list, or no pick yet.
        List<List<String>> resultLists = ConfigManager.getSubChildKeyLists(gender, category, subCategory);
        if (resultLists == null) {
            return content;
        }
        if (resultLists.size() <= 1) {
            return content;
        }
        if (subCategories.equals("")) {
            return content;
        }

        List<String> strings = new ArrayList<>(Arrays.asList(subCategories.split(";")));
        // A key that is already picked is removed: toggling a in "a;c" gives "c".
        if (strings.contains(content)) {
            strings.remove(content);
        } else {
            // Otherwise the method finds each row's current pick (the last listed key if there are
            // several), and the row that contains content gets content. The map values are then
            // joined into one segment per row, empty where nothing is picked. Example with three
            // rows and only a picked in row 0: picking c from row 2 gives "a;;c" in the map's
            // iteration order.
            HashMap<Integer, String> selectedByRow = new HashMap<>();
            for (int i = 0; i < resultLists.size(); i++) {
                selectedByRow.put(i, "");
                for (String key : resultLists.get(i)) {
                    if (strings.contains(key)) {
                        selectedByRow.put(i, key);
                    }
                }
            }
            for (int i = 0; i < resultLists.size(); i++) {
                for (String key : resultLists.get(i)) {
                    if (key.equals(content)) {
                        if (!selectedByRow.get(i).equals(content)) {
                            selectedByRow.put(i, key);
                        } else {
                            selectedByRow.put(i, "");
                        }
                    }
                }
            }
            strings = Arrays.asList(selectedByRow.values().toArray(new String[0]));
            return joinWithSeparator(";", strings);
        }
        return joinWithSeparator(";", strings);
    }

    /**
     * Joins with no trailing separator. An empty list gives an empty string, and empty entries
     * still get separators.
     */
    private String joinWithSeparator(String separator, List<String> strings) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            result.append(strings.get(i));
            if (i != strings.size() - 1) {
                result.append(separator);
            }
        }
        return result.toString();
    }
}
