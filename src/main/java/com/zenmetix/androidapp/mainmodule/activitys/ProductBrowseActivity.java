/*
 * Shows a two-column grid of products that match a FilterBean read from the launching Intent,
 * under a four-tab drop-down menu (category, designer, advanced filters, sort order) and a search
 * box. The filter field is the shared state: menu callbacks, the search box and activity results
 * change it, then loadProducts resets the offset and asks ProductLoader, which calls back into
 * onProductsLoaded, onSimilarProductsLoaded, onDesignerLoaded or onMerchantLoaded. The static
 * start helpers write filter, designer, merchant and similar products as Gson JSON extras, and
 * initData reads them back. initData must run before initViews because the views and adapter
 * capture the filter and products list. Two scroll listeners move the result-count bar and toggle
 * the collect button. In select mode, picking a product or confirming designers returns a result
 * to the caller instead of browsing on.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.d;
import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.ActionPopupWindow;
import com.zenmetix.androidapp.view.HeadDesignerDetailView;
import com.zenmetix.androidapp.view.HeadStoreDetailView;
import com.zenmetix.androidapp.view.SearchEditView;
import com.zenmetix.androidapp.view.msdropdownview.DDMCategoriesView;
import com.zenmetix.androidapp.view.msdropdownview.DDMDesignersView;
import com.zenmetix.androidapp.view.msdropdownview.DDMFiltersView;
import com.zenmetix.androidapp.view.msdropdownview.DDMOrderByView;
import com.zenmetix.androidapp.view.msdropdownview.DropDownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.CallbackWrapper;
import unnamed.DimensionUtils;
import unnamed.EventParams;
import unnamed.GenderFilterDialog;
import unnamed.InputDialog;
import unnamed.ProductAdapter2;
import unnamed.ProductDialog;
import unnamed.ProductLoader;
import unnamed.RefreshListener;
import unnamed.RefreshLayout;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;

/**
 * Implements the loader callbacks so that results arrive here directly. It implements the
 * search-box listener so that keyword edits and back/scan taps from the title bar come here too.
 */
public class ProductBrowseActivity extends BaseActivity implements ProductLoader.ProductLoadListener, SearchEditView.SearchEditListener {
    /**
     * Non-null only when the Intent carried EXTRA_KEY_DESIGNER. It selects the analytics screen
     * name and makes loadProducts also fetch the designer header. It takes precedence over
     * merchant wherever both are checked.
     */
    private DesignerBean designer;
    /**
     * Non-null only when the Intent carried EXTRA_KEY_MERCHANT. It is consulted only when designer
     * is null, and onOfferClicked reads its murl.
     */
    private MerchantBean merchant;

    private SearchEditView searchView;
    private DropDownMenu dropDownMenu;
    private SmartRefreshLayout refreshLayout;
    private TextView collectButton;
    private TextView resultCountView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProductAdapter2 productAdapter;

    /**
     * Set from DimensionUtils.computeScrollThreshold at the end of initViews. The collect button
     * shows once the accumulated scroll exceeds twice this value.
     */
    private int scrollThreshold;

    /**
     * The same list object is handed to ProductAdapter2 in initViews, so later changes use clear,
     * addAll and set on it rather than reassigning it. initData may swap in the passed similars
     * before the adapter exists.
     */
    private List<ProductBean> products = new ArrayList<>();
    /**
     * Built with this activity as its ProductLoadListener, so every load result comes back through
     * the callbacks at the end of the class.
     */
    private ProductLoader presenter = new ProductLoader(this);

    /**
     * Holds every search criterion (term, category, designers, price, discount, order, offset) and
     * is sent as is to each presenter request.
     */
    private FilterBean filter = new FilterBean();

    /**
     * Insertion order defines the tab order and must line up with the four titles returned by
     * menuTitles.
     */
    private List<View> menuViews = new ArrayList<>();
    private DDMFiltersView filtersMenu;
    private DDMOrderByView orderByMenu;

    /**
     * Read from the "select" Intent extra. When true, the title bar gets a confirm button, product
     * taps return the product to the caller, and the product option dialog is suppressed.
     */
    private boolean selectMode = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is also used when sending the user to SignInActivity. A sign-in result
        // without any of the three extras passes through all branches without effect. Keywords are
        // only written into the search box, while the designer and merchant branches set the
        // filter and reload directly.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String words = data.getStringExtra("EXTRA_KEY_SEARCH_RESULT_WORDS");
            String designer = data.getStringExtra("EXTRA_KEY_SEARCH_RESULT_DESIGNER");
            String merchant = data.getStringExtra("EXTRA_KEY_SEARCH_RESULT_MERCHANT");

            if (words != null) {
                searchView.getEditText().setText(words);
            } else if (designer != null) {
                this.filter.designers = designer;
                loadProducts();
            } else if (merchant != null) {
                this.filter.merchants = merchant;
                loadProducts();
            }
        }

        // 返回新的筛选条件时，重新执行搜索
        if (requestCode == 0x13 && resultCode == 0x14) {
            if (data.hasExtra("search")) {
                String filterJson = data.getStringExtra("search");
                filter = new Gson().fromJson(filterJson, FilterBean.class);
                loadProducts();
            }
        }

        // Only pushes the chosen stores string into the filters menu. No reload happens until that
        // menu reports a filter change.
        if (requestCode == 0x101 && resultCode == 0x102) {
            String merchants = data.getStringExtra("EXTRA_KEY_SELETEDSTORES");
            filtersMenu.setNewSelectedStoresString(merchants);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData fills filter and products, initViews builds the menus and
        // adapter from them, and only then is the first load requested.
        setContentView(R.layout.activity_product_browse);
        initData();
        initViews();
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. An open drop-down is closed first, and the activity finishes
        // only when no menu is showing. Returning true keeps the default back handling from also
        // running.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dropDownMenu.isShowing()) {
                    dropDownMenu.closeMenu();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Screen name depends on how the activity was opened: designer first, then merchant,
        // otherwise a plain search list.
        if (designer != null) {
            analytics.setCurrentScreen(this, "designer_pdt_v {品牌&商品浏览列表页}", null);
        } else if (merchant != null) {
            analytics.setCurrentScreen(this, "merchant_pdt_v {电商&商品浏览列表页}", null);
        } else {
            analytics.setCurrentScreen(this, "prodcut_browse_v {商品搜索列表页}", null);
        }
    }

    //------------------------ Private Methods ------------------------

    private String[] menuTitles() {
        // Positions match menuViews. The first two titles come from the current filter and the
        // last two are fixed string resources.
        return new String[]{filter.displayMenuTitle(), filter.displayDesignersTitle(),
                getString(R.string.menu_title_filter_prdsearch),
                getString(R.string.title_prdsearch_order_by)};
    }

    private void initData() {
        // The filter extra is written by every static start helper, so a normal launch always
        // carries it.
        String filterJson = getIntent().getStringExtra("EXTRA_KEY_FILTER");
        filter = new Gson().fromJson(filterJson, FilterBean.class);

        String designerJson = getIntent().getStringExtra("EXTRA_KEY_DESIGNER");
        if (designerJson != null) {
            designer = new Gson().fromJson(designerJson, DesignerBean.class);
        }

        String merchantJson = getIntent().getStringExtra("EXTRA_KEY_MERCHANT");
        if (merchantJson != null) {
            merchant = new Gson().fromJson(merchantJson, MerchantBean.class);
        }

        // EXTRA_KEY_SIMILARS is only written by startWithSimilars. With other launches the extra
        // is absent and similars stays null.
        String productsJson = getIntent().getStringExtra("EXTRA_KEY_SIMILARS");
        List<ProductBean> similars = new Gson().fromJson(productsJson, new TypeToken<List<ProductBean>>() {
        }.getType());

        // A non-empty similars list becomes the backing list itself, so those products appear in
        // the grid as soon as the adapter is built.
        if (similars != null && similars.size() > 0) {
            this.products = similars;
        }
        selectMode = getIntent().getBooleanExtra("select", false);
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        searchView = findViewById(R.id.dmv_title);
        searchView.setListener(this);
        searchView.setEditTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(ProductBrowseActivity.this);
            }
        });
        // Signed-out users get neither button. Signed-in users get the confirm button in select
        // mode, and otherwise the menu button that opens the action popup.
        if (ZenmeTixApp.getInstance().hasUser()){
            if (selectMode){
                searchView.setConfirmClickListener(confirmClickListener);
            }else {
                searchView.setMenuClickListener(sortClickListener);
            }
        }
        // Edit mode is set after the listeners so the search box is ready to report keywords.
        searchView.setEditMode(true);

        // 分类筛选
        DDMCategoriesView categoriesView = new DDMCategoriesView(this, filter);

        // 品牌筛选
        DDMDesignersView designersView = new DDMDesignersView(this, filter);
        // On a designer choice the menu tab shows the new designer title, the menu closes and the
        // list reloads from offset 0.
        designersView.setOnChangeListener(new DDMDesignersView.DesignersChangeListener() {
            @Override
            public void onFilterChanged(FilterBean filter) {
                filter.designers = filter.getDesigners();
                dropDownMenu.setTabText(filter.displayDesignersTitle());
                dropDownMenu.closeMenu();
                loadProducts(); // refresh products loaded.
            }
        });

        // 价格、折扣、全面等高级筛选
        filtersMenu = new DDMFiltersView(this, filter);

        // 分类的选择事件处理
        categoriesView.setOnChangeListener(new DDMCategoriesView.OnFilterChangedListener() {
            // A category choice updates gender, category and subCategory on the shared filter. It
            // then hands the filter back to all three filter views so that their option lists
            // follow the new category.
            @Override
            public void onFilterChanged(Gender gender, String category, String subCategory) {
                filter.gender = gender;
                filter.category = category;
                filter.subCategory = subCategory;

                // update filter for related menus
                categoriesView.setFilterBean(filter);
                designersView.setFilterBean(filter);
                filtersMenu.setFilterBean(filter);

                // update menu titles
                dropDownMenu.setTabText(filter.displayMenuTitle());

                dropDownMenu.closeMenu();
                loadProducts(); // refresh products loaded.
            }
        });

        // 高级筛选的事件处理
        filtersMenu.setOnChangeListener(new DDMFiltersView.FiltersChangeListener() {
            @Override
            public void onChanged() {
                StoresFilterActivity.start(ProductBrowseActivity.this, filter.merchants, filter.gender, filter.category);
            }

            @Override
            public void onFilterBeanChanged(FilterBean filter) {

                // make all filters into search params change
                ProductBrowseActivity.this.filter.maxPrice = filter.maxPrice;
                ProductBrowseActivity.this.filter.minPrice = filter.minPrice;
                ProductBrowseActivity.this.filter.minDiscount = filter.minDiscount;
                ProductBrowseActivity.this.filter.maxDiscount = filter.maxDiscount;
                ProductBrowseActivity.this.filter.isFreeDuty = filter.isFreeDuty;
                ProductBrowseActivity.this.filter.isFreeShip = filter.isFreeShip;
                ProductBrowseActivity.this.filter.colorName = filter.colorName;
                ProductBrowseActivity.this.filter.sizes = filter.sizes;

                // update possible locations for filters
                ProductBrowseActivity.this.filtersMenu.setFilterBean(ProductBrowseActivity.this.filter);
                dropDownMenu.closeMenu();
                loadProducts(); // refresh products loaded.
            }
        });

        // A new sort order is written into the filter and shown as the tab's display name, then
        // the list reloads from offset 0.
        orderByMenu = new DDMOrderByView(this, filter);
        orderByMenu.setOnChangeListener(new DDMOrderByView.OrderChangeListener() {
            @Override
            public void onOrderChanged(String orderBy) {
                filter.setOrderBy(orderBy);
                dropDownMenu.closeMenu();
                dropDownMenu.setTabText(FilterBean.prdSearchOrderByVisbleName(orderBy));
                loadProducts(); // refresh products loaded.
            }
        });

        // Adding views in this order makes tab 0 categories, tab 1 designers, tab 2 advanced
        // filters and tab 3 sort order.
        menuViews.add(categoriesView);
        menuViews.add(designersView);
        menuViews.add(filtersMenu);
        menuViews.add(orderByMenu);

        // 标签位和下拉菜单View绑定
        dropDownMenu = findViewById(R.id.dropDownMenu);

        // The inflated layout becomes the content area beneath the menu tabs, which is why the
        // refresh layout, list, collect button and count bar are looked up on it rather than on
        // the activity.
        final View listHeader = getLayoutInflater().inflate(R.layout.header_hot_products_loader_layout, null);

        refreshLayout = listHeader.findViewById(R.id.swipe_refreshLayout);
        // Pull-to-refresh runs the same full reload as a filter change, resetting the offset to 0.
        refreshLayout.a(new RefreshListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                loadProducts();
            }
        });

        recyclerView = listHeader.findViewById(R.id.recyclerview);

        // Signed-out users are sent to sign in with request code 1. Signed-in users get the
        // list-name dialog that saves the current search.
        collectButton = listHeader.findViewById(R.id.btnCollect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ZenmeTixApp.getInstance().hasUser()){
                    startActivityForResult(new Intent(ProductBrowseActivity.this, SignInActivity.class), 1);
                }else {
                    listPickerDialog.show();
                }
            }
        });
        // Hidden until a load reports a non-zero total.
        resultCountView = listHeader.findViewById(R.id.tvBottomNums);
        resultCountView.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads products directly, so every change to that list must be followed by a
        // notify call.
        productAdapter = new ProductAdapter2(R.layout.row_hotproduct_item, products);
        recyclerView.setAdapter(productAdapter);

        productAdapter.b(true);
        // Load-more requests go to loadMore, which uses the current product count as the next
        // offset.
        productAdapter.a(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void a() {
                loadMore();
            }
        }, recyclerView);

        // In select mode a tap opens the review writer for that product, returns it as JSON under
        // "data" with RESULT_OK, and finishes. Otherwise it opens the product detail page.
        productAdapter.a(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (selectMode){
                    WritePdtReviewActivity.start(ProductBrowseActivity.this,products.get(position),true);
                    setResult(Activity.RESULT_OK,new Intent().putExtra("data",new Gson().toJson(products.get(position))));
                    finish();
                }else {
                    ProductDetailActivity.start(ProductBrowseActivity.this, products.get(position));
                }
            }
        });

        // Child-view clicks open the product options dialog, except in select mode. The position
        // is captured when the dialog opens, and an edited product replaces that entry so only
        // that row redraws.
        productAdapter.a(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void b(BaseQuickAdapter adapter, View view, final int position) {
                if (selectMode){
                    return;
                }
                ProductDialog dialog = new ProductDialog(ProductBrowseActivity.this, products.get(position));
                dialog.show();
                dialog.setOptionsListener(new ProductDialog.ProductOptionsListener() {
                    @Override
                    public void a(ProductBean pdt) {
                        products.set(position, pdt);
                        productAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void a() {
                        // The dialog asks for sign-in through request code 1, which
                        // onActivityResult ignores when no search extras are present.
                        startActivityForResult(new Intent(ProductBrowseActivity.this, SignInActivity.class), 1);
                    }
                });
                analytics.logEvent("product_product" , EventParams.create("OpenWant","PrdSearch_PrdCardBellIcon"));
            }
        });

        menuTitles()[0] = filter.displayMenuTitle();
        menuTitles()[1] = filter.displayDesignersTitle();

        // Shows an existing search term from the incoming filter in the search box.
        if (!TextUtils.isEmpty(filter.getSearchTerm())) {
            searchView.getEditText().setText(filter.getSearchTerm());
        }

        // Both lists hold four entries, one title per menu view, and listHeader is shown below the
        // tabs.
        dropDownMenu.setDropDownMenu(Arrays.asList(menuTitles()), menuViews, listHeader);

        // The popup and both dialogs are built once here and reused on every later click.
        actionPopup = new ActionPopupWindow(this);
        actionPopup.setActionClickListener(toolbarClickListener);

        listPickerDialog = new InputDialog(this, R.string.hint_input_list_name);
        listPickerDialog.setListener(listPickerListener);

        shareDialog = new ShareTargetDialog(this);

        // scrollThreshold is assigned right after this, before any scroll event can call the
        // listener.
        recyclerView.addOnScrollListener(titleScrollListener);
        scrollThreshold = DimensionUtils.computeScrollThreshold(this);

        recyclerView.addOnScrollListener(headerScrollListener);
    }

    /**
     * Height of the first list child (the header row). It is measured after similar products load
     * and after a header description toggles, and it is the base offset of the count bar.
     */
    private int headerHeight;
    /**
     * Keeps the count bar under the header while the header is visible, then pins it at the top.
     * scrolled holds the negated scroll total. With headerHeight 300 and 120 px scrolled down,
     * scrolled is -120 and the bar sits at 180. After 400 px the sum is -100, so the bar is
     * clamped to 0.
     */
    private RecyclerView.OnScrollListener headerScrollListener = new RecyclerView.OnScrollListener() {
        private int scrolled = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolled -= dy;
            if (scrolled + headerHeight < 0) {
                resultCountView.setTranslationY(0);
            } else {
                resultCountView.setTranslationY(scrolled + headerHeight);
            }
        }
    };

    //----------- Event Handler ----------

    private RecyclerView.OnScrollListener titleScrollListener = new RecyclerView.OnScrollListener() {
        private int scrolled = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolled -= dy;
            if (Math.abs(scrolled) > scrollThreshold * 2) {
                collectButton.setVisibility(View.VISIBLE);
            } else {
                collectButton.setVisibility(View.GONE);
            }
        }
    };

    private ActionPopupWindow actionPopup;
    /**
     * Opens the action popup under the sort button, shifted 200 px left and 20 px down.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionPopup.showAsDropDown(searchView.findViewById(R.id.btnOrder), -200, 20);
        }
    };
    private ShareInfo shareContent;
    /**
     * Handles the three popup actions: save the search as a list (sign-in required), share the
     * current filtered search, and open SingleFragmentActivity of type 0x16.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCollectandSend:
                    if (!ZenmeTixApp.getInstance().hasUser()){
                        startActivityForResult(new Intent(ProductBrowseActivity.this, SignInActivity.class), 1);
                    }else {
                        listPickerDialog.show();
                    }
                    break;
                case R.id.btnProductShare:
                    // A new ShareInfo is built per tap from the filter's search URL and display
                    // string. The first product's cover is used as the image only when the list is
                    // not empty.
                    shareContent = new ShareInfo();
                    shareContent.setTitle(getResources().getString(R.string.share_title_filtered_prdlist));
                    shareContent.setUrl(filter.searchUrl());
                    shareContent.setDescription(filter.getDisplayString());
                    if (!products.isEmpty()) {
                        shareContent.setImageUrl(products.get(0).getCover());
                    }
                    shareDialog.setOnItemClickListener(new ShareMenuListener(ProductBrowseActivity.this, shareContent));
                    shareDialog.show();
                    break;
                case R.id.btnBack:
                    startActivityForResult(new Intent(ProductBrowseActivity.this, SingleFragmentActivity.class).putExtra("type", 0x16),19);
                    break;
            }
        }
    };

    /**
     * Returns the filter's designers under "designer" with result code 4626, then finishes.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(4626, new Intent().putExtra("designer", filter.getDesigners()));
            finish();
        }
    };

    private InputDialog listPickerDialog;
    /**
     * Saves the current search URL path under the name the user typed. The same progressHud call
     * runs on both error and success.
     */
    private InputDialog.InputListener listPickerListener = new InputDialog.InputListener() {
        @Override
        public void onInput(String listName) {
            progressHud.c();
            RequestHelper.createHistorySearch2(listName, filter.searchUrlPath(),
                    new CallbackWrapper(new ResultCallback2() {
                        @Override
                        public void onError(String errorMessage) {
                            progressHud.a();
                        }

                        @Override
                        public void onSuccess(Object some) {
                            progressHud.a();
                            p.b(R.string.msg_new_list_created);
                        }
                    }));
        }
    };

    /**
     * Created in onDesignerLoaded with the designer's name, so it is only set once a designer
     * header has loaded.
     */
    private GenderFilterDialog subscribeDialog;
    private ShareTargetDialog shareDialog;

    @Override
    public void onBackClicked() {
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            finish();
        }
    }

    @Override
    public void onScanClicked() {
        if (!PermissionUtils.isGranted("android.permission-group.CAMERA", "android.permission-group.STORAGE")) {
            PermissionUtils perms = PermissionUtils.permission("android.permission-group.CAMERA",
                    "android.permission-group.STORAGE");
            perms.rationale(new PermissionUtils.OnRationaleListener() {
                @Override
                public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest request) {
                    new AlertDialog.Builder(ProductBrowseActivity.this)
                            .setTitle(R.string.camera_prems)
                            .setMessage(R.string.plase_use_camera)
                            .setPositiveButton(R.string.dialog_msg_authorize, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    request.again(true);
                                }
                            })
                            .setNegativeButton(R.string.dialog_msg_cancel, null)
                            .create().show();
                }
            });

            // The scanner opens only when the granted list holds exactly three entries. Any
            // permanently denied permission sends the user to the app's settings page.
            perms.callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    //全部通过，可以进行后续操作
                    if (granted.size() == 3) {
                        startActivity(new Intent(ProductBrowseActivity.this, BarCodeActivity.class));
                    }
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    //有权限被永久拒绝时，跳转到设置界面
                    if (deniedForever.size() > 0) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }
            });

            perms.request();
        } else {
            startActivity(new Intent(this, BarCodeActivity.class));
        }
    }

    /**
     * The offset equals the number of products already held, so with 40 loaded the next page
     * starts at 40. Paging always goes through loadFilteredProducts.
     */
    public void loadMore() {
        // Load more products
        filter.offset = products.size();
        presenter.loadFilteredProducts(filter);
    }

    /**
     * A non-zero similar product id switches the request to loadSimilarProducts. Each reload also
     * fetches the designer header, or the merchant header when no designer is set.
     */
    public void loadProducts() {
        filter.offset = 0;
        progressHud.c();
        if (filter.getSimilarPid() != 0) {
            presenter.loadSimilarProducts(filter);
        } else {
            presenter.loadFilteredProducts(filter);
        }

        // 需要加载 品牌信息 和 电商信息
        if (designer != null) {
            presenter.loadDesigner(designer.getDurl());
        } else if (merchant != null) {
            presenter.loadMerchant(merchant.getMurl());
        }

    }

    /**
     * Starts without designer or merchant extras, so only the similars path of initData and the
     * plain search screen name apply.
     */
    public static void startWithSimilars(Context context, FilterBean filter, List<ProductBean> similars) {
        Intent intent = new Intent(context, ProductBrowseActivity.class);
        intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(filter));
        intent.putExtra("EXTRA_KEY_SIMILARS", new Gson().toJson(similars));
        context.startActivity(intent);
    }

    @Override
    public void onSimilarProductsLoaded(List<ProductBean> products, int total, boolean hasMore) {

        if (progressHud != null) progressHud.a();
        refreshLayout.d();

        // We got our first product list
        this.products.clear();
        this.products.addAll(products);
        productAdapter.notifyDataSetChanged();

        // Get RecyclerView item view for header
        if (productAdapter.e() > 0) {
            View headerView = recyclerView.getChildAt(0);
            if (headerView != null) {
                headerHeight = headerView.getHeight();   // 必须先获取 headerheight 再进行位移平移。
                resultCountView.setTranslationY(headerHeight);
            }
        }

        // The total is formatted with grouping, so 12345 becomes "12,345", and the plural form is
        // chosen by the raw total. A zero total hides the bar.
        if (total != 0) {
            String msg = getResources().getQuantityString(R.plurals.msg_products_loaded, total, new DecimalFormat(",###").format(total));
            resultCountView.setText(msg);
            resultCountView.setVisibility(View.VISIBLE);
        } else {
            resultCountView.setVisibility(View.GONE);
        }

        // Returns the list to the top so the new results start from the first row.
        recyclerView.scrollTo(0, 0);
    }

    /**
     * Plain search launch: only the filter extra is written.
     */
    public static void start(Context context, FilterBean filter) {
        startWithDesignerAndMerchant(context, filter, null, null);
    }

    public static void startWithDesigner(Context context, FilterBean filter, DesignerBean designer) {
        startWithDesignerAndMerchant(context, filter, designer, null);
    }

    public static void startWithMerchant(Context context, FilterBean filter, MerchantBean merchant) {
        startWithDesignerAndMerchant(context, filter, null, merchant);
    }

    /**
     * Each non-null bean is serialised to JSON under its own key. initData treats a missing key as
     * no designer or merchant.
     */
    public static void startWithDesignerAndMerchant(Context context, FilterBean filter, DesignerBean designer, MerchantBean merchant) {
        Intent intent = new Intent(context, ProductBrowseActivity.class);
        intent.putExtra("EXTRA_KEY_FILTER", new Gson().toJson(filter));
        if (designer != null) {
            intent.putExtra("EXTRA_KEY_DESIGNER", new Gson().toJson(designer));
        }
        if (merchant != null) {
            intent.putExtra("EXTRA_KEY_MERCHANT", new Gson().toJson(merchant));
        }
        context.startActivity(intent);
    }

    //------------------------ SearchEditView Listener ------------------

    @Override
    public void onKeywordChanged(String keywords) {
        // A keyword equal to the current search term is ignored, so reporting the same text again
        // does not reload. A new term is also pushed into the sort menu before reloading.
        if (!keywords.equals(filter.getSearchTerm())) {
            filter.setSearchTerm(keywords);
            orderByMenu.setFilter(filter);
            loadProducts();
        }
    }

    @Override
    public void onSearchSubmit(String keywords) {
    }


    /**
     * Kept so that later designer loads refresh the existing header instead of adding another one.
     */
    private HeadDesignerDetailView designerHeader;

    @Override
    public void onDesignerLoaded(DesignerBean designer) {
        // The first designer load adds the header; later reloads refresh it with the fresh data.
        HeadDesignerDetailView header = designerHeader != null ? designerHeader : new HeadDesignerDetailView(this);
        header.setDesigner(designer);
        if (designerHeader == null) {
            productAdapter.e(header);
        }
        designerHeader = header;
        // The listener is attached again on every load, replacing the one set on the reused
        // header.
        header.setListener(new HeadDesignerDetailView.DesignerDetailListener() {

            @Override
            public void onDescriptionToggled() {
                // After a toggle the header's height changes, so the adapter is redrawn and
                // measurement waits for the next layout pass.
                productAdapter.notifyDataSetChanged();
                // 操作完成后，再获取最新的布局的高度
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so it measures once per
                        // toggle. Older platforms only have the deprecated removal method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Child 0 is the header row. The count bar is placed at the top of child
                        // 1, the first row after the header, when that row exists.
                        headerHeight = recyclerView.getChildAt(0).getHeight();
                        View countBarView = recyclerView.getChildAt(1);
                        if (countBarView != null) {
                            resultCountView.setTranslationY(countBarView.getTop());
                        }
                    }
                });
            }

            @Override
            public void onLoginRequired() {
                startActivity(new Intent(ProductBrowseActivity.this, SignInActivity.class));
            }

            @Override
            public void onBackClicked() {
                // Subscribing needs a signed-in user. Otherwise the user is sent to SignInActivity
                // without a request code.
                if (ZenmeTixApp.getInstance().getUser() == null) {
                    startActivity(new Intent(ProductBrowseActivity.this, SignInActivity.class));
                } else {
                    subscribeDialog.show();
                }
                analytics.logEvent("product_product",EventParams.create("OpenDesignerSubscibes","DesignerPrdSearch_DesignerSubscibes"));
            }

            @Override
            public void onOpenUrl(String url) {
                WebViewOfBrowserActivity.startWithUrl(ProductBrowseActivity.this, ApiUrls.getDesignerUrl(url));
                analytics.logEvent("product_product",EventParams.create("OpenDesignerWebsite","DesignerPrdSearch_DesignerWebsite"));
            }
        });

        // Rebuilt on every designer load so that the dialog carries the current designer's name.
        subscribeDialog = new GenderFilterDialog(this, designer.getName());
    }

    @Override
    public void onMerchantLoaded(MerchantBean merchant) {
        HeadStoreDetailView header = new HeadStoreDetailView(this);
        header.setMerchant(merchant);
        productAdapter.e(header);

        header.setListener(new HeadStoreDetailView.HeadStoreListener() {

            @Override
            public void onDescriptionToggled() {
                productAdapter.notifyDataSetChanged();
                // 操作完成后，再获取最新的布局的高度
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        headerHeight = recyclerView.getChildAt(0).getHeight();
                        View countBarView = recyclerView.getChildAt(1);
                        if (countBarView != null) {
                            resultCountView.setTranslationY(countBarView.getTop());
                        }
                    }
                });
            }

            @Override
            public void onShareClicked(String url) {
                // Opens the store reviews page with the URL the header passes under "params".
                startActivity(new Intent(ProductBrowseActivity.this, StoreReviewsActivity.class).putExtra("params", url));
            }

            @Override
            public void onClosetNameClicked(String userName) {
                Intent intent = new Intent(ProductBrowseActivity.this, UserClosetActivity.class);
                intent.putExtra("usrName", d.a(userName));
                startActivity(intent);
                analytics.logEvent("product_product",EventParams.create("OpenStoreCloset","StorePrdSearch_StoreCloset"));
            }

            @Override
            public void onLinkClicked(String url,int type) {
                WebViewOfStaticActivity.start(ProductBrowseActivity.this, "", ApiUrls.getStoreInstructionUrl(url,type));
                analytics.logEvent("product_product",EventParams.create("OpenStoreHandbook","StorePrdSearch_StoreHandBook"));
            }

            @Override
            public void onLoginRequired() {
                startActivity(new Intent(ProductBrowseActivity.this, SignInActivity.class));
            }

            @Override
            public void onNameClicked(String url) {
                WebViewOfBrowserActivity.startWithUrl(ProductBrowseActivity.this, ApiUrls.getStoreLinkUrl(url));
                analytics.logEvent("product_product",EventParams.create("OpenStoreWebsite","StorePrdSearch_StoreSite"));
            }

            // Uses the activity's merchant field from the Intent rather than the loaded bean, and
            // opens SingleFragmentActivity of type 0x02 for that store.
            @Override
            public void onOfferClicked() {

                Intent intent = new Intent(ProductBrowseActivity.this, SingleFragmentActivity.class);
                intent.putExtra("store", ProductBrowseActivity.this.merchant.getMurl());
                intent.putExtra("type", 0x02);
                startActivity(intent);
                analytics.logEvent("product_product",EventParams.create("OpenStoreCloset","StorePrdSearch_StoreOffers"));
            }
        });

    }

    //--------------- ProductLoader Listener

    @Override
    public void onProductsLoaded(List<ProductBean> products, int total, boolean hasMore) {
        // load more data ...
        this.products.addAll(products);
        productAdapter.notifyDataSetChanged();

        if (hasMore)
            productAdapter.q();
        else
            productAdapter.r();

        // Same count display rule as the similar-products path: grouped digits with a plural
        // chosen by the total, hidden at zero.
        if (total != 0) {
            String msg = getResources().getQuantityString(R.plurals.msg_products_loaded, total, new DecimalFormat(",###").format(total));
            resultCountView.setText(msg);
            resultCountView.setVisibility(View.VISIBLE);
        } else {
            resultCountView.setVisibility(View.GONE);
        }
    }
}
