/*
 * Shows the product filter panel: a grid of colour, size, store and condition sections plus a
 * header view with price and discount range bars and two switches, and writes the choices into a
 * FilterBean on confirm. Edits live in this view's fields. applyFilterBean copies a bean into
 * those fields and widgets, buildItems turns the fields into the item list given to the adapter,
 * and confirm writes the fields back and calls onFilterBeanChanged. Each selection callback
 * changes one field and then rebuilds the whole list. initViews must run before applyFilterBean,
 * which uses the seek bars, switches and adapter.
 */
package com.zenmetix.androidapp.view.msdropdownview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfStaticActivity;
import com.zenmetix.androidapp.mainmodule.bean.ColorBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ColorItem;
import unnamed.ConfigManager;
import unnamed.FilterSectionItem;
import unnamed.LabelUtils;
import unnamed.ProductDetailAdapter;
import unnamed.SavedSearchItem;
import unnamed.StringItemGroup;
import unnamed.TextFlagItem;
import unnamed.TypedItem;
import unnamed.eg;

public class DDMFiltersView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, com.jaygoo.widget.a, ProductDetailAdapter.ItemActionListener, eg.h {

    private View rootView;
    private RecyclerView recyclerView;

    private View priceView;
    private RangeSeekBar priceSeekBar;
    private RangeSeekBar discountSeekBar;
    private RelativeLayout freeDutyLayout;
    private Switch freeDutySwitch;
    private RelativeLayout freeShipLayout;
    private Switch freeShipSwitch;

    private TextView clearButton, confirmButton;

    private List<TypedItem> items;
    private ProductDetailAdapter adapter;
    /**
     * Current price range in whole units; a bean maxPrice of 0 is read as no upper limit and
     * replaced by the country maximum in applyFilterBean.
     */
    private int minPrice = 0;
    private int maxPrice = 0;
    /**
     * Discount percentages from 0 to 100, derived from the discount bar through 100 minus the
     * thumb position.
     */
    private int minDiscount = 0;
    private int maxDiscount = 100;
    /**
     * Picked size codes. "" and "IT" each stand for themselves when alone, and both together stand
     * for "ANY".
     */
    private List<String> selectedSizes = new ArrayList<>();

    /**
     * Each group is a code at index 0 followed by its display text; loadSizesAndColors rebuilds
     * the groups on every buildItems.
     */
    private List<List<String>> sizeGroups;

    /**
     * Display labels, mapped to the condition codes "", "n" and "u" by onTagSelected and
     * buildItems.
     */
    private List<String> conditionOptions = Arrays.asList(new String[]{"All", "New", "Preowned"});
    private List<String> selectedMerchants = new ArrayList<>();
    private List<ColorBean> colorBeans;
    private List<String> selectedColors = new ArrayList<>();
    /**
     * An empty string means all conditions.
     */
    private String condition = "";


    private FilterBean filterBean = new FilterBean();

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        applyFilterBean();
    }

    public void setOnChangeListener(FiltersChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public DDMFiltersView(Context context, FilterBean filterBean) {
        super(context);


        // Stored before initViews because buildItems, run from initViews, reads the bean's
        // category and gender.
        this.filterBean = filterBean;

        initViews();
        applyFilterBean();
    }

    public DDMFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        applyFilterBean();
    }

    public DDMFiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyFilterBean();
    }


    public interface FiltersChangeListener {
        void onChanged();

        void onFilterBeanChanged(FilterBean filterBean);
    }

    private FiltersChangeListener changeListener;


    @Override
    public void a(eg adapter, View view, int position) {
        // Only type 4 items react here, by opening the size guide page for the bean's category and
        // gender; position indexes the current items list.
        if (items.get(position).getItemType() == 4) {
            WebViewOfStaticActivity.start(getContext(), "", ApiUrls.getSizeGuideUrl(filterBean.category, filterBean.gender));
        }
    }

    public void onClick(View v) {
        // Tapping either row flips its switch; switch states are read only on confirm.
        if (v.getId() == R.id.dropdown_menu_rl_freeDuty) {
            freeDutySwitch.setChecked(!freeDutySwitch.isChecked());
        } else if (v.getId() == R.id.dropdown_menu_rl_freeShip) {
            freeShipSwitch.setChecked(!freeShipSwitch.isChecked());
        } else if (v.getId() == R.id.filter_designer_tv_clear) {
            //清除筛选
            priceSeekBar.b(0, ZenmeTixApp.getInstance().resolveCountry().getMaxPrice());
            discountSeekBar.b(0, 100);
            freeDutySwitch.setChecked(false);
            freeShipSwitch.setChecked(false);
            condition = "";
            selectedColors = new ArrayList<>();
            selectedSizes = new ArrayList<>();
            selectedMerchants = new ArrayList<>();
            buildItems();
            adapter.a(items);
        } else if (v.getId() == R.id.filter_designer_tv_confirm) {
            //更改filter bean
            filterBean.maxPrice = maxPrice;
            filterBean.minPrice = minPrice;
            filterBean.minDiscount = minDiscount;
            filterBean.maxDiscount = maxDiscount;
            filterBean.isFreeDuty = freeDutySwitch.isChecked();
            filterBean.isFreeShip = freeShipSwitch.isChecked();
            // Colour names are joined with ";", e.g. ["Red", "Blue"] gives "Red;Blue".
            if (selectedColors.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < selectedColors.size(); i++) {
                    stringBuilder.append(selectedColors.get(i));
                    if (i != selectedColors.size() - 1) {
                        stringBuilder.append(";");
                    }
                }
                filterBean.colorName = stringBuilder.toString();
            } else {
                filterBean.colorName = "";
            }
            // Mirrors the decoding in applyFilterBean: "" and "IT" together give "ANY", one code
            // is stored as is, and anything else is joined with ";", e.g. ["S", "M"] gives "S;M";
            // an empty selection joins to "".
            if (selectedSizes.size() == 2 && selectedSizes.contains("") && selectedSizes.contains("IT")) {
                filterBean.sizes = "ANY";
            } else if (selectedSizes.size() == 1 && selectedSizes.contains("")) {
                filterBean.sizes = "";
            } else if (selectedSizes.size() == 1 && selectedSizes.contains("IT")) {
                filterBean.sizes = "IT";
            } else if (selectedSizes.size() == 1) {
                filterBean.sizes = selectedSizes.get(0);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < selectedSizes.size(); i++) {
                    stringBuilder.append(selectedSizes.get(i));
                    if (i != selectedSizes.size() - 1) {
                        stringBuilder.append(";");
                    }
                }
                filterBean.sizes = stringBuilder.toString();
            }

            // Stores are joined the same way, and no stores give an empty string.
            if (selectedMerchants.size() > 0) {
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < selectedMerchants.size(); i++) {
                    str.append(selectedMerchants.get(i));
                    if (i != selectedMerchants.size() - 1) {
                        str.append(";");
                    }
                }

                filterBean.merchants = str.toString();
            } else {
                filterBean.merchants = "";
            }
            filterBean.condition = condition;
            if (changeListener != null) {
                changeListener.onFilterBeanChanged(filterBean);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.filter_filters, this);
        recyclerView = rootView.findViewById(R.id.dropdown_menu_recycler);

        clearButton = rootView.findViewById(R.id.filter_designer_tv_clear);
        clearButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.filter_designer_tv_confirm);
        confirmButton.setOnClickListener(this);

        buildItems();
        adapter = new ProductDetailAdapter(items);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        // The grid has 6 columns and b returns how many a position takes by view type: 3 for type
        // 2, 2 for types 3 and 6, all 6 otherwise, so type 2 items sit two to a row and types 3
        // and 6 three to a row.
        gridLayoutManager.a(new GridLayoutManager.c() {
            @Override
            public int b(int i) {
                int itemType = adapter.getItemViewType(i);
                if (itemType == 2) {
                    return 3;
                } else if (itemType == 3 || itemType == 6) {
                    return 2;
                } else {
                    return 6;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);


        // Inflated with no parent and handed to adapter.b below, so these controls sit apart from
        // the layout inflated above.
        priceView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_menu_price, null);

        priceSeekBar = priceView.findViewById(R.id.price_seekbar);
        priceSeekBar.setOnRangeChangedListener(this);
        priceSeekBar.setIndicatorTextDecimalFormat(ZenmeTixApp.getInstance().resolveCountry().getCurrencySymbol() + "0");
        priceSeekBar.a(0, ZenmeTixApp.getInstance().resolveCountry().getMaxPrice(), ZenmeTixApp.getInstance().resolveCountry().getMaxPrice() / 10);
        priceSeekBar.b(0, ZenmeTixApp.getInstance().resolveCountry().getMaxPrice());
        discountSeekBar = priceView.findViewById(R.id.discount_seekbar);
        discountSeekBar.setIndicatorTextDecimalFormat("0");
        discountSeekBar.setOnRangeChangedListener(this);
        discountSeekBar.b(0, 100);
        discountSeekBar.a(0, 100, 10);
        freeDutyLayout = priceView.findViewById(R.id.dropdown_menu_rl_freeDuty);
        freeDutyLayout.setOnClickListener(this);
        freeDutySwitch = priceView.findViewById(R.id.dropdown_menu_switch_freeDuty);
        freeDutySwitch.setOnCheckedChangeListener(this);
        freeShipLayout = priceView.findViewById(R.id.dropdown_menu_rl_freeShip);
        freeShipLayout.setOnClickListener(this);
        freeShipSwitch = priceView.findViewById(R.id.dropdown_menu_switch_freeShip);
        freeShipSwitch.setOnCheckedChangeListener(this);

        adapter.b(priceView);
        // The casts are required because this view implements both listener types, so an uncast
        // this would match both overloads of a.
        adapter.a((ProductDetailAdapter.ItemActionListener) this);
        adapter.a((eg.h) this);


    }

    private void loadSizesAndColors() {
        sizeGroups = new ArrayList<>();


        // Categories "c" and "s" with a gender other than NONE get the configured size groups plus
        // an any-size group with code ""; every other case gets only the identical-item group "IT"
        // and the any-size group.
        if (getFilterBean().gender != Gender.NONE && (getFilterBean().category.equals("c") || getFilterBean().category.equals("s"))) {
            sizeGroups = new ArrayList<>(ConfigManager.getSizeChildren(getFilterBean().getGender(), getFilterBean().getCategory()));
            sizeGroups.add(new ArrayList<>(Arrays.asList("", getResources().getString(R.string.filter_anysize))));
        } else {
            sizeGroups.add(new ArrayList<>(Arrays.asList("IT", getResources().getString(R.string.filter_itemidentical))));
            sizeGroups.add(new ArrayList<>(Arrays.asList("", getResources().getString(R.string.filter_anysize))));
        }
        colorBeans = new ArrayList<>();
        colorBeans = ConfigManager.getSortedColors2();
    }

    private void buildItems() {
        List<TypedItem> itemList = new ArrayList<>();

        //Colors
        FilterSectionItem colorsLabel = new FilterSectionItem(getResources().getString(R.string.filter_colors));
        // colorBeans is filled only by loadSizesAndColors, which this method calls further down,
        // so colours come from the previous call and the first call adds none.
        if (colorBeans != null) {
            for (ColorBean item : colorBeans) {
                if (selectedColors.size() > 0 && selectedColors.contains(item.getName())) {
                    colorsLabel.a(new ColorItem(item, true));
                } else {
                    colorsLabel.a(new ColorItem(item, false));
                }
            }
        }
        itemList.add(colorsLabel);

        //Sizes
        String sizeString = getResources().getString(R.string.filter_sizes);
        if (filterBean.category.equals("c") || filterBean.category.equals("s")) {
            sizeString = getResources().getString(R.string.filter_sizes);
        } else {
            sizeString = getResources().getString(R.string.filter_shoetypes);
        }
        FilterSectionItem sizes = new FilterSectionItem(sizeString);
        loadSizesAndColors();
        for (List<String> sizeGroup : sizeGroups) {
            // With both "" and "IT" picked every group is marked; otherwise a group is marked when
            // its code at index 0 is picked.
            if (selectedSizes.size() == 2 && selectedSizes.contains("") && selectedSizes.contains("IT")) {
                sizes.a(new StringItemGroup(sizeGroup, true));
            } else {
                if (selectedSizes.contains(sizeGroup.get(0))) {
                    sizes.a(new StringItemGroup(sizeGroup, true));
                } else {
                    sizes.a(new StringItemGroup(sizeGroup, false));
                }
            }
        }
        // Categories "c" and "s" get one more size entry, built with no arguments.
        if (filterBean.category.equals("c") || filterBean.category.equals("s")) {
            sizes.a(new StringItemGroup());
        }
        itemList.add(sizes);

        //Stores
        FilterSectionItem stores = new FilterSectionItem(getResources().getString(R.string.filter_designersandstores));
        itemList.add(stores);
        // 展示已经选中的designer
        if (selectedMerchants.size() > 0) {
            SavedSearchItem item = new SavedSearchItem(selectedMerchants);
            itemList.add(item);
        }

        //Conditions
        FilterSectionItem conditions = new FilterSectionItem(getResources().getString(R.string.filter_conditions));
        if (conditionOptions.size() > 0) {
            for (String conditionOption : conditionOptions) {
                // Marks the option whose code matches condition: "All" for "", "New" for "n",
                // "Preowned" for "u".
                if ((conditionOption.equals("All") && condition.equals("")) || (conditionOption.equals("New") && condition.equals("n")) || conditionOption.equals("Preowned") && condition.equals("u")) {
                    conditions.a(new TextFlagItem(conditionOption, true));
                } else {
                    conditions.a(new TextFlagItem(conditionOption, false));
                }
            }
        }
        itemList.add(conditions);
        items = itemList;
    }

    public void setNewSelectedStoresString(String str) {
        // Reapplies the whole bean, so unconfirmed edits to prices, discounts, colours, sizes and
        // condition are replaced by the bean's stored values.
        filterBean.merchants = str;
        applyFilterBean();
    }

    private void applyFilterBean() {
        minPrice = filterBean.minPrice;
        maxPrice = filterBean.maxPrice;
        // 0 stands for no upper limit, so a bean with maxPrice 0 shows the bar up to the country
        // maximum.
        if (maxPrice == 0) {
            maxPrice = ZenmeTixApp.getInstance().resolveCountry().getMaxPrice();
        }
        priceSeekBar.b((int) minPrice, (int) maxPrice);
        minDiscount = filterBean.minDiscount;
        maxDiscount = filterBean.maxDiscount;
        // Bar positions are inverted discounts: minDiscount 30 and maxDiscount 80 give 20 and 70,
        // matching the mapping in the range callback.
        discountSeekBar.b(100 - maxDiscount, 100 - minDiscount);
        freeDutySwitch.setChecked(filterBean.isFreeDuty);
        freeShipSwitch.setChecked(filterBean.isFreeShip);
        // An empty colorName clears selectedColors.
        if (filterBean.colorName.length() > 0) {
            selectedColors = new ArrayList<String>(Arrays.asList(filterBean.colorName.split(";")));
        } else {
            selectedColors = new ArrayList<>();
        }
        condition = filterBean.condition;
        // Decodes the size string written on confirm: "" and "IT" become one-code lists, "ANY"
        // becomes ["", "IT"], and anything else is split on ";".
        if (filterBean.sizes.equals("IT") || filterBean.sizes.equals("ANY") || filterBean.sizes.equals("")) {
            if (filterBean.sizes.equals("")) {
                selectedSizes = new ArrayList<String>(Arrays.asList(""));
            } else if (filterBean.sizes.equals("IT")) {
                selectedSizes = new ArrayList<String>(Arrays.asList("IT"));
            } else if (filterBean.sizes.equals("ANY")) {
                selectedSizes = new ArrayList<String>(Arrays.asList("", "IT"));
            }
        } else {
            selectedSizes = new ArrayList<String>(Arrays.asList(filterBean.sizes.split(";")));
        }
        if (!TextUtils.isEmpty(filterBean.merchants)) {
            // Parsed like the designers string: only the first empty entry is dropped, and an
            // empty merchants string clears the stores.
            List<String> merchants = new ArrayList<String>(Arrays.asList(filterBean.merchants.split(";")));  //Arrays.asList()返回的是一个长度不可变的数组，所以remove时会报错，故在外层套一层，生成一个ArrayList（）
            if (-1 != merchants.indexOf("")) {
                merchants.remove(merchants.indexOf(""));
            }
            selectedMerchants = merchants;
        } else {
            selectedMerchants = new ArrayList<>();
        }
        buildItems();
        adapter.a(items);

        if (selectedColors.size() > 0) {
            adapter.b(1);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void a(RangeSeekBar rangeSeekBar, float min, float max, boolean b) {

        if (rangeSeekBar.getId() == R.id.price_seekbar) {
            // Thumb values are truncated to whole numbers; at or past the country maximum the
            // right thumb shows the any-price text instead of a number.
            if (max >= ZenmeTixApp.getInstance().resolveCountry().getMaxPrice()) {
                String indicatorText = getResources().getString(R.string.filter_anyprice);
                priceSeekBar.getRightSeekBar().a(indicatorText);
            } else {
                priceSeekBar.getRightSeekBar().a(null);
            }
            minPrice = (int) min;
            maxPrice = (int) max;
        }
        if (rangeSeekBar.getId() == R.id.discount_seekbar) {
            // The bar runs opposite to the discount: position x means discount 100 - x. Thumbs at
            // 20 and 70 are labelled discountLabel(80) and discountLabel(30) and set maxDiscount
            // 80 and minDiscount 30; a right thumb above 99 shows the retail-only text and a left
            // thumb below 1 the filter_pendentonly text.
            if (max > 99) {
                String indicatorText = getResources().getString(R.string.filter_retailonly);
                discountSeekBar.getRightSeekBar().a(indicatorText);
            } else {
                String indicatorText = LabelUtils.discountLabel(100 - (int) max);
                discountSeekBar.getRightSeekBar().a(indicatorText);
            }
            if (min < 1) {
                String indicatorText = getResources().getString(R.string.filter_pendentonly);
                discountSeekBar.getLeftSeekBar().a(indicatorText);
            } else {
                String indicatorText = LabelUtils.discountLabel(100 - (int) min);
                discountSeekBar.getLeftSeekBar().a(indicatorText);
            }
            maxDiscount = 100 - (int) min;
            minDiscount = 100 - (int) max;
        }
    }


    @Override
    public void a(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void b(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onMoreClicked() {
        // Forwarded to the listener's onChanged; nothing is changed here.
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    public void onListChanged(List<String> list) {
        // Keeps the caller's list object and does not rebuild items, so the grid changes only on a
        // later rebuild.
        selectedMerchants = list;
    }

    @Override
    public void onColorSelected(ColorBean colorBean) {
        // Toggles the colour by name, then rebuilds so its mark follows selectedColors.
        int colorIndex = selectedColors.indexOf(colorBean.getName());
        if (colorIndex >= 0) {
            selectedColors.remove(colorIndex);
        } else {
            selectedColors.add(colorBean.getName());
        }
        buildItems();
        adapter.a(items);
        adapter.b(1);
    }

    @Override
    public void onTextSelected(String str) {
        // Picking "" or "IT" replaces the selection with that code alone, while other codes
        // toggle. When the count reaches the number of size groups, the selection becomes ["",
        // "IT"], which confirm writes as "ANY".
        if (str.equals("IT") || str.equals("")) {
            selectedSizes = new ArrayList<>(Arrays.asList(str));
        } else {
            if (selectedSizes.contains(str)) {
                selectedSizes.remove(str);
            } else {
                selectedSizes.add(str);
            }
        }
        if (selectedSizes.size() == sizeGroups.size()) {
            selectedSizes = new ArrayList<>(Arrays.asList("", "IT"));
        }
        buildItems();
        adapter.a(items);
        adapter.b(2);
    }

    @Override
    public void onTagSelected(String str) {
        // Unknown labels leave condition as it was; the list is rebuilt either way.
        if (str.equals("All")) {
            condition = "";
        } else if (str.equals("New")) {
            condition = "n";
        } else if (str.equals("Preowned")) {
            condition = "u";
        }
        buildItems();
        adapter.a(items);
        adapter.b(4);
    }
}
