/*
 * Shows one collection as a header plus a two-column grid of its entries, loaded through a
 * presenter that calls back into this activity. onCreate reads the collection id, builds the views
 * and dialogs, then asks the presenter for the header and the first page. Replies come back
 * through showHeader, showItems, showEmpty, appendItems and showOtherCollections. showHeader fills
 * the name, owner, collectionVo and shareInfo fields that the share, edit and publish handlers
 * read later. The shared items list backs the adapter, and sorting, long-press actions, filtering
 * and paging all change it before notifying the adapter.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareLinks;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionHeadVo;
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo;
import com.zenmetix.androidapp.view.FootCollectProductRecyclerView;
import com.zenmetix.androidapp.view.HeadCollectionOtherView;
import com.zenmetix.androidapp.view.HeadCollectionSelfView;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.msdropdownview.DDMCategoriesView;
import com.zenmetix.androidapp.view.msdropdownview.DDMDesignersView;
import com.zenmetix.androidapp.view.msdropdownview.DDMFiltersView;
import com.zenmetix.androidapp.view.msdropdownview.DDMOrderByView;
import com.zenmetix.androidapp.view.msdropdownview.DropDownMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samthompson.bubbleactions.c;
import me.samthompson.bubbleactions.e;

import unnamed.BaseQuickAdapter;
import unnamed.BottomActionDialog;
import unnamed.BottomDialog;
import unnamed.CallbackWrapper;
import unnamed.CollectionPresenter;
import unnamed.CollectionView;
import unnamed.ItemAdapter;
import unnamed.MenuDialog;
import unnamed.ProductDialog;
import unnamed.RequestHelper;
import unnamed.StatusDialog;
import unnamed.UserSettings;

/**
 * 收藏夹详情页
 */
public class CollectionActivity extends BaseImageActivity
        implements View.OnClickListener, CollectionView{

    /**
     * Shown only from the share button, and only after showHeader has built shareInfo; its item
     * listener is set again on every show.
     */
    private ShareTargetDialog shareHelper;
    /**
     * Offered when the collection already has a cover; its buttons are handled in onClick as
     * btn_manual and btn_edit_cover.
     */
    private BottomDialog publishDialog;
    /**
     * Camera and album picker; reached from publishing when there is no cover, or from the publish
     * dialog's edit-cover button.
     */
    private StatusDialog imagePickDialog;
    /**
     * Cover action sheet whose change, delete and menu buttons are handled in onClick.
     */
    private BottomActionDialog actionDialog;
    /**
     * Header used only when the signed-in user owns the collection; initViews attaches the edit,
     * sort, publish, menu and more listeners to it.
     */
    private HeadCollectionSelfView selfHeadView;
    /**
     * Read-only header used for visitors.
     */
    private HeadCollectionOtherView headOtherView;
    //商品列表
    private RecyclerView recyclerView;
    //下拉筛选菜单
    private DropDownMenu dropDownMenu;
    /**
     * Built over the items list itself, so every change to items must be followed by a notify
     * call.
     */
    private ItemAdapter adapter;
    //footer 用于显示更多其他收藏夹
    private FootCollectProductRecyclerView footView;
    //收藏夹标题
    private MSTitleBar titleBar;
    //选择模式：点击单品直接返回该商品，且不弹出长按菜单
    private boolean isSelectMode = false;
    //收藏夹商品总数显示控件
    private TextView countText;
    //是否是自己的收藏夹
    private boolean isOwner;
    //列表头部高度
    private int headHeight;
    //没有产品时显示的空页面
    private TextView emptyView;
    //拥有者ID
    private String ownerId;
    //收藏夹名称
    private String collectionName;
    //收藏夹创建时间,描述,隐私设置
    private String createTime, description, privacy;
    //传入的收藏夹id
    private String collectionId;
    //收藏夹所有者名称
    private String ownerName;
    /**
     * Its camera and album buttons are handled in onClick, alongside the buttons of the image pick
     * dialog.
     */
    private MenuDialog menuDialog;
    /**
     * Stays null until showHeader runs, so share clicks before the header loads do nothing.
     */
    private ShareInfo shareInfo;
    //收藏夹presenter
    private CollectionPresenter presenter = new CollectionPresenter(this);
    //具体的收藏数据
    private List<ItemListBean.ItemBean> items = new ArrayList<>();
    //默认页
    private int page = 0;
    //每页显示条数
    private int pageSize = 60;
    //收藏夹
    private CollectionVo collectionVo;
    //过滤条件
    private FilterBean filterBean = new FilterBean();
    //收藏夹下拉菜单项
    private List<View> menuViews = new ArrayList<>();
    /**
     * Kept as a field so a category change can push the updated filter bean into it.
     */
    private DDMFiltersView filtersMenu;
    private DDMOrderByView orderByMenu;

    //编辑收藏夹
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Request code 275 pairs with result code 276 in onActivityResult, which reads back
            // the name, privacy and description; the current values are passed so the editor opens
            // prefilled.
            startActivityForResult(new Intent(CollectionActivity.this, EditCollectionActivity.class)
                            .putExtra("id", collectionId)
                            .putExtra("name", collectionName)
                            .putExtra("privacy", privacy)
                            .putExtra("usrName", ownerName)
                            .putExtra("time", createTime)
                            .putExtra("desc", description),
                    275);
        }
    };
    //封面操作菜单
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // actionDialog is created in initViews, and this listener is attached to the owner
            // header in that same method.
            actionDialog.show();
        }
    };
    //显示菜单弹窗
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuDialog.show();
        }
    };
    //收藏夹排序
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The current items are sent as JSON; the sort screen replies under request code 1
            // with result code 2, and that reply replaces items in onActivityResult.
            startActivityForResult(new Intent(CollectionActivity.this, CollectionSortItemActivity.class)
                    .putExtra("id", collectionId)
                    .putExtra("name", collectionName)
                    .putExtra("data", new Gson().toJson(items)), 1);
        }
    };
    //发布收藏夹
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With fewer than five entries here, publishing does not start: four entries stop
            // here, five go on.
            if (adapter.b().size() < 5) {
                p.b(2131755142);
            } else {
                // Set before either dialog opens, so that onImagesPicked sends the picked image to
                // publishing rather than to cover editing.
                pendingPublish = true;
                // collectionVo is created in showHeader, so this relies on the header having
                // loaded. With no cover, an image must be picked first; otherwise the publish
                // dialog offers to use the existing cover or change it.
                if (TextUtils.isEmpty(collectionVo.getImageUrl())) {
                    imagePickDialog.show();
                } else {
                    publishDialog.show();
                }
            }
        }
    };
    /**
     * Pixel gap kept between the header's bottom edge and the item count label.
     */
    private int translationOffset = 150;
    //是否是从发布入口选择图片
    private boolean pendingPublish = false;
    /**
     * Keeps the count label under the header while the list scrolls. totalDy holds the negated sum
     * of scroll deltas, so scrolling down 100 px makes it -100.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int totalDy = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            totalDy -= dy;
            // Example with headHeight 400: after 300 px down, the label sits at 400+150-300 = 250.
            // After 500 px down, 400-500 < 0, so the label stays at 150 instead of rising further.
            if ((totalDy + headHeight) < 0) {
                countText.setTranslationY(translationOffset);
            } else {
                countText.setTranslationY(headHeight + translationOffset + totalDy);
            }
            // Any scroll hides the drop-down menu; it comes back only through a click on the count
            // label.
            dropDownMenu.setVisibility(View.GONE);
        }
    };
    /**
     * The first eight entries, which showItems shows before load-more is used.
     */
    private List<ItemListBean.ItemBean> headItems = new ArrayList<>();
    //尾部待加载的单品
    private List<ItemListBean.ItemBean> footItems = new ArrayList<>();
    /**
     * Registered only by loadMoreItems, so adapter paging begins only after the footer's load-more
     * click.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void a() {
            adapter.r();
        }
    };
    //编辑收藏夹封面的请求码
    private int imageRequestCode = 291;
    /**
     * Set only for owners in showHeader, then passed to the cover editor by the change-cover
     * button.
     */
    private String coverUrl;
    private String coverOffset;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.pinterest.android.pdk.b.b().a(requestCode, resultCode, data);
        // Sort reply: the returned JSON list replaces the contents of items in place, and the
        // adapter sees the change because it holds the same list.
        if (requestCode == 1 && resultCode == 2) {
            List<ItemListBean.ItemBean> result = new Gson().fromJson(data.getStringExtra("data"),
                    new TypeToken<List<ItemListBean.ItemBean>>() {
                    }.getType());
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
        } else if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            selfHeadView.updateCover(data.getStringExtra("imageUrl")
                    , data.getIntExtra("position", 0));
        }else if (requestCode==275&& resultCode==276){
            collectionName=data.getStringExtra("name");
            privacy=data.getStringExtra("privacy");
            description=data.getStringExtra("desc");
            collectionVo.setName(collectionName);
            collectionVo.setIntro(description);
            titleBar.setSubtitle(collectionName);
            selfHeadView.updateHeader(collectionName,description);
        }
    }

    @Override
    public void onClick(View view) {
        // The title bar, count label and every dialog register this activity as their listener, so
        // their buttons all arrive here.
        switch (view.getId()) {
            case R.id.title_primary_icon:
                openOwnerPage();
                break;

            case R.id.imv_goback:
                finish();
                break;
            //加载更多商品
            case 2131296423:
                loadMoreItems();
                break;
            //打开筛选菜单
            case R.id.item_count_text:
                // The tag holds the item count that showHeader stored. The menu opens only above
                // 20, matching the menu hint that showHeader adds to the label: 21 opens it, 20
                // does not.
                if (Integer.parseInt(view.getTag().toString()) > 20) {
                    dropDownMenu.setVisibility(View.VISIBLE);
                }
                break;

            //分享收藏夹
            case R.id.btn_share_look:
                if (shareInfo != null) {
                    shareHelper.setOnItemClickListener(new ShareMenuListener(this, shareInfo));
                    shareHelper.show();
                }
                break;
            case R.id.btn_change_cover:
                actionDialog.dismiss();
                //编辑封面
                Map<String, String> params = new HashMap<>();
                params.put("imageUrl", coverUrl);
                params.put("position", coverOffset);
                params.put("cId", collectionId);
                startActivityForResult(new Intent(CollectionActivity.this, SingleFragmentActivity.class)
                        .putExtra("type", 25)
                        .putExtra("p", new Gson().toJson(params))
                        , imageRequestCode);
                break;
            case R.id.btn_delete_cover:
                // The delete request is sent and the header is cleared at once, with offset 0,
                // without waiting for the callback.
                RequestHelper.deleteCollectionCover2(collectionId, new CallbackWrapper());
                selfHeadView.updateCover("", 0);
                actionDialog.dismiss();
                break;

            case R.id.tv_title_menu:
                //弹出menu dialog
                menuDialog.show();
                actionDialog.dismiss();
                break;

            case R.id.btn_camera:
                //发布相机入口
                requestCamera(false);
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                if (imagePickDialog.isShowing()) {
                    imagePickDialog.dismiss();
                }
                break;
            case R.id.btn_ablum:
                //发布图片选择
                pickImages(1, false);
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                if (imagePickDialog.isShowing()) {
                    imagePickDialog.dismiss();
                }
                break;
            case R.id.btn_manual:
                //使用现有封面发布
                publishDialog.dismiss();
                // Publishes with the existing cover and the header data as JSON; the flag is
                // cleared because no image pick follows.
                startActivity(new Intent(this, PublishActivity.class)
                        .putExtra("type", 290)
                        .putExtra("imageUrl", collectionVo.getImageUrl())
                        .putExtra("collection", new Gson().toJson(collectionVo)));
                pendingPublish = false;
                break;

            case R.id.btn_edit_cover:
                // pendingPublish stays true here, so the image picked next goes to publishing.
                publishDialog.dismiss();
                imagePickDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntentExtras sets collectionId and isSelectMode, initViews reads
        // isSelectMode to decide on the long-press menu, and loadCollection needs collectionId. A
        // missing id calls finish(), but the later steps still run in this call.
        super.onCreate(savedInstanceState);
        setContentView(2131492899);
        readIntentExtras();
        initViews();
        loadCollection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "collection_detail_v {用户收藏夹详情页}", null);
    }

    private String[] getMenuTitles() {
        // The order must match menuViews in initDropDownMenu: categories, designers, filters, then
        // order-by.
        return new String[]{filterBean.displayMenuTitle(), filterBean.displayDesignersTitle()
                , getString(2131755292), getString(2131755293)};
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("id")) {
            collectionId = intent.getStringExtra("id");
            //如果是从选择单品页面进入，则查看收藏夹时，点击单品直接返回相应的产品
            isSelectMode = intent.getBooleanExtra("isSelect", false);
        } else {
            finish();
        }
    }

    private void loadCollection() {
        // Asks for the header and page 0 of 60 entries; the results arrive through showHeader,
        // showItems or showEmpty.
        presenter.loadCollectionHead(collectionId);
        presenter.loadItems(pageSize, page, collectionId, isSelectMode);
    }

    private void initDropDownMenu() {
        // All four menu views share the single filterBean instance. Each change closes the menu
        // and reloads from page 0.
        final DDMCategoriesView categoriesView = new DDMCategoriesView(this, filterBean);
        filtersMenu = new DDMFiltersView(this, filterBean);
        categoriesView.setOnChangeListener(new DDMCategoriesView.OnFilterChangedListener() {

            @Override
            public void onFilterChanged(Gender gender, String major, String minor) {
                // The new gender and category are written first, then pushed to the filters view
                // so its options match the new category.
                filterBean.gender = gender;
                filterBean.category = major;
                filterBean.subCategory = minor;
                categoriesView.setFilterBean(filterBean);
                filtersMenu.setFilterBean(filterBean);  //同步筛选
                dropDownMenu.setTabText(filterBean.displayMenuTitle());
                dropDownMenu.closeMenu();
                reloadItems();
            }
        });
        filtersMenu.setOnChangeListener(new DDMFiltersView.FiltersChangeListener() {

            @Override
            public void onChanged() {
                // Opens the store filter screen with the current merchants, gender and category;
                // nothing is reloaded here.
                StoresFilterActivity.start(CollectionActivity.this
                        , filterBean.merchants, filterBean.gender, filterBean.category);
            }

            @Override
            public void onFilterBeanChanged(FilterBean filterBean) {
                // Copies only price, discount, duty, shipping, color and size from the view's
                // bean, leaving category, designers and ordering unchanged.
                CollectionActivity.this.filterBean.maxPrice = filterBean.maxPrice;
                CollectionActivity.this.filterBean.minPrice = filterBean.minPrice;
                CollectionActivity.this.filterBean.minDiscount = filterBean.minDiscount;
                CollectionActivity.this.filterBean.maxDiscount = filterBean.maxDiscount;
                CollectionActivity.this.filterBean.isFreeDuty = filterBean.isFreeDuty;
                CollectionActivity.this.filterBean.isFreeShip = filterBean.isFreeShip;
                CollectionActivity.this.filterBean.colorName = filterBean.colorName;
                CollectionActivity.this.filterBean.sizes = filterBean.sizes;
                filtersMenu.setFilterBean(CollectionActivity.this.filterBean);
                dropDownMenu.closeMenu();
                reloadItems();
            }
        });
        orderByMenu = new DDMOrderByView(this, filterBean);
        orderByMenu.setOnChangeListener(new DDMOrderByView.OrderByChangeListener() {
            @Override
            public void onOrderByChanged(String orderBy) {
                filterBean.setOrderBy(orderBy);
                dropDownMenu.closeMenu();
                reloadItems();
            }
        });
        final DDMDesignersView designersView = new DDMDesignersView(this, filterBean);
        designersView.setOnChangeListener(new DDMDesignersView.DesignersChangeListener() {
            @Override
            public void onFilterChanged(FilterBean filterBean) {
                filterBean.designers = filterBean.getDesigners();
                dropDownMenu.setTabText(filterBean.displayDesignersTitle());
                dropDownMenu.closeMenu();
                reloadItems();
            }
        });
        menuViews.add(categoriesView);
        menuViews.add(designersView);
        menuViews.add(filtersMenu);
        menuViews.add(orderByMenu);
        // Titles and views are paired by index; the blank View is passed as the content area.
        dropDownMenu.setMenus(Arrays.asList(getMenuTitles()), menuViews, new View(this));
    }

    private void initViews() {
        // Must run after readIntentExtras. The dialogs and dropDownMenu created here are used by
        // the listener fields above, so those listeners need this method to have run.
        countText = findViewById(R.id.item_count_text);
        countText.setOnClickListener(this);
        menuDialog = new MenuDialog(this);
        menuDialog.setOnButtonClickListener(this);
        titleBar = findViewById(R.id.base_title_bar);
        titleBar.showBackButton(this)
                .showPrimaryIcon(2131558520)
                .setPrimaryIconClickListener(this);
        recyclerView = findViewById(R.id.rcv_look_detail);
        adapter = new ItemAdapter(2131493091, items);
        selfHeadView = new HeadCollectionSelfView(this);
        selfHeadView.setEditClickListener(editClickListener);
        selfHeadView.setSortClickListener(sortClickListener);
        selfHeadView.setPublishClickListener(publishClickListener);
        selfHeadView.setMenuClickListener(menuClickListener);
        selfHeadView.setMoreClickListener(moreClickListener);
        headOtherView = new HeadCollectionOtherView(this);
        footView = new FootCollectProductRecyclerView(this);
        adapter.d(footView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_view);
        shareHelper = new ShareTargetDialog(this);
        // The long-press bubble menu is installed only outside select mode; in select mode a tap
        // returns the product instead.
        if (!isSelectMode) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean a(final BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                    c bubbleMenu = c.a(view);
                    bubbleMenu.a("add", 2131558446, new e() {
                        @Override
                        public void a() {
                            // Opens the add-to-collection screen with the entry's product id
                            // passed as a string.
                            startActivity(new Intent(CollectionActivity.this, AddPdt2CollectionActivity.class)
                                    .putExtra("pid", "" + items.get(i).getPid()));
                        }
                    });
                    bubbleMenu.a("top", 2131558451, new e() {
                        @Override
                        public void a() {
                            // Moves the entry at index i to the front of the local list, then
                            // redraws.
                            ItemListBean.ItemBean bean = items.remove(i);
                            presenter.removeCollectionItem(collectionId, bean.getItemid() + "");
                            items.add(0, bean);
                            baseQuickAdapter.notifyDataSetChanged();
                        }
                    });
                    bubbleMenu.a("delete", 2131558447, new e() {
                        @Override
                        public void a() {
                            // Sends the delete request with the entry's item id, then removes the
                            // entry locally using the index captured at long-press time.
                            presenter.deleteCollection(collectionId, items.get(i).getItemid() + "");
                            items.remove(i);
                            baseQuickAdapter.notifyDataSetChanged();
                        }
                    });
                    bubbleMenu.a("ring", 2131558455, new e() {
                        @Override
                        public void a() {
                            p.b("ring:" + i);
                        }
                    });
                    bubbleMenu.c();
                    return true;
                }
            });
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void a(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Select mode returns the tapped product as JSON with RESULT_OK and closes.
                if (isSelectMode) {
                    setResult(RESULT_OK
                            , new Intent().putExtra("data", new Gson().toJson(items.get(position).getPrd())));
                    finish();
                } else {
                    ItemListBean.ItemBean bean = items.get(position);
                    ProductBean pdt = items.get(position).getPrd();
                    ItemListBean.ItemBean.PageBean page = bean.getPage();
                    // The reference info is saved before navigating and is built with the ownerId
                    // that showHeader set.
                    UserSettings.saveRefInfo(bean.refinfoString(ownerId));
                    // Entries with a product open product detail; entries with only a page open
                    // the item URL in the web view; entries with neither do nothing.
                    if (pdt != null) {
                        ProductDetailActivity.start(CollectionActivity.this, pdt);
                    } else if (page != null) {
                        WebViewOfBrowserActivity.startWithUrl(CollectionActivity.this
                                , ApiUrls.getCollectionItemUrl(bean.getItemid()));
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void b(final BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                switch (view.getId()) {
                    //购物袋收藏
                    case R.id.iv_shopping_cart:
                        ProductBean pdt = items.get(position).getPrd();
                        // Entries without a product have no cart dialog.
                        if (pdt == null) {
                            return;
                        }
                        final ProductDialog productDialog = new ProductDialog(CollectionActivity.this, pdt);
                        productDialog.show();
                        productDialog.setOptionsListener(new ProductDialog.ProductOptionsListener() {

                            @Override
                            public void onProductUpdated(ProductBean productBean) {
                                // The updated product replaces the entry's product, and only that
                                // row is redrawn.
                                items.get(position)
                                        .setPrd(productBean);
                                //update icon
                                baseQuickAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onSignInRequested() {
                                startActivity(new Intent(CollectionActivity.this
                                        , SignInActivity.class));
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        actionDialog = new BottomActionDialog(this);
        actionDialog.setOnButtonClickListener(this);
        // Must be found before initDropDownMenu, which calls setMenus on it; the scroll listener
        // also hides it.
        dropDownMenu = findViewById(R.id.dropDownMenu);
        initDropDownMenu();
        //上传收藏夹封面，只取第一张做封面
        imagePickDialog = new StatusDialog(this, 2);
        imagePickDialog.setButtonClickListener(this);
        publishDialog = new BottomDialog(this);
        publishDialog.setClickListener(this);
    }

    private void reloadItems() {
        // Filter changes always restart at page 0 with the current filterBean; the results come
        // back through the presenter callbacks.
        page = 0;
        presenter.loadFilteredItems(pageSize, page, collectionId, isSelectMode, filterBean);
    }

    @Override
    public void onImagesPicked(ArrayList<String> result) {
        //从发布入口选图则去发布，否则去编辑封面
        if (pendingPublish) {
            // Publishes with the first picked image and the header data as JSON.
            startActivity(new Intent(this, PublishActivity.class)
                    .putExtra("type", 290)
                    .putExtra("imageUrl", result.get(0))
                    .putExtra("collection", new Gson().toJson(collectionVo)));
            // Cleared after the handoff so the next pick goes to cover editing.
            pendingPublish = false;
        } else {
            // Unlike the change-cover button, no position is sent, so the editor starts from the
            // new image alone.
            Map<String, String> params = new HashMap<>();
            params.put("imageUrl", result.get(0));
            params.put("cId", collectionId);
            startActivityForResult(new Intent(CollectionActivity.this, SingleFragmentActivity.class)
                    .putExtra("type", 25)
                    .putExtra("p", new Gson().toJson(params))
                    , imageRequestCode);
        }
    }

    @Override
    public void appendItems(final List<ItemListBean.ItemBean> result) {
        // Adds to what is already shown instead of replacing it; showItems is the call that
        // replaces.
        items.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showOtherCollections(List<CollectionVo> data) {
        // Fills the footer with the list requested at the end of showHeader, using the owner id
        // and collection name.
        footView.setCollections(data, this);
    }

    public void openOwnerPage() {
        // Screen type 1 with the owner's id and name; both are null until showHeader runs.
        Intent intent = new Intent(this, SingleFragmentActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("usrId", ownerId);
        intent.putExtra("usrName", ownerName);
        startActivity(intent);
    }

    /**
     * 加载剩余的单品
     */
    public void loadMoreItems() {
        // Moves the held-back footItems into the visible list, hides the footer, then registers
        // loadMoreListener so scrolling can page further.
        items.addAll(footItems);
        adapter.notifyDataSetChanged();
        footView.setVisibility(View.GONE);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    @Override
    public void showItems(List<ItemListBean.ItemBean> beans, boolean isColtLoaded) {
        // Replaces everything shown. With isColtLoaded true, the first eight beans are shown and
        // the rest are held for load-more: 20 beans show 8 and hold 12. Otherwise all beans are
        // shown.
        headItems.clear();
        footItems.clear();
        items.clear();

        if (isColtLoaded) {
            //分头部显示和尾部显示
            headItems = beans.subList(0, 8);
            footItems = beans.subList(8, beans.size());
            items.addAll(headItems);
            footView.setLoadMore(this);
        } else {
            items.addAll(beans);
        }

        // When a first child is laid out, its height is used as the header height and the count
        // label is placed 150 px below it; the scroll listener starts from this height.
        if (recyclerView.getChildAt(0) != null) {
            headHeight = recyclerView.getChildAt(0).getHeight();
            countText.setTranslationY(headHeight + translationOffset);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // Clears the adapter's data, hides the count label and shows the empty view.
        adapter.a((List) null);
        adapter.notifyDataSetChanged();
        countText.setVisibility(View.GONE);
        adapter.t();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示收藏夹header
     */
    @Override
    public void showHeader(CollectionHeadVo headBean) {
        // collectionVo is rebuilt from the header; the publish and edit handlers read it later.
        collectionVo = new CollectionVo();
        collectionVo.setId(headBean.getId() + "");
        collectionVo.setImageUrl(headBean.getCover());
        // A description equal to this string resource is treated as empty, both here and in the
        // share text.
        if (getResources().getString(2131755295).equals(headBean.getDescription())) {
            headBean.setDescription("");
        }
        collectionVo.setIntro(headBean.getDescription());
        collectionVo.setName(headBean.getName());
        collectionVo.setSum(headBean.getItems());
        collectionName = headBean.getName();
        description = headBean.getDescription();
        createTime = headBean.getCreate_datetime();
        privacy = headBean.getPrivacy();
        titleBar.setSubtitle(collectionName);
        // The owner id is turned into a string and compared with the signed-in user's uid as a
        // string; when no one is signed in, the viewer is never the owner.
        ownerId = headBean.getLsuid() + "";

        shareInfo = new ShareInfo();
        shareInfo.setTitle(ShareLinks.buildLookShareText(headBean.getName(), headBean.getLsuname()));
        // The share URL is the collection link with the normalized reference info added as a
        // refinfo query parameter.
        shareInfo.setUrl(ShareLinks.buildCollectionUrl(headBean.getId() + "") +
                "?refinfo=" + UserSettings.normalizeRefInfo(headBean.getRefinfo()));
        shareInfo.setDescription(headBean.getDescription());
        shareInfo.setImageUrl(headBean.getCover());
        if (ZenmeTixApp.getInstance().getUser() == null) {
            isOwner = false;
        } else {
            isOwner = ownerId.equals(ZenmeTixApp.getInstance().getUser().getUid() + "");
        }
        // Owners get the editable header, and their cover URL and offset are kept for the cover
        // editor; everyone else gets the read-only header.
        if (isOwner) {
            selfHeadView.setData(headBean);
            adapter.b(selfHeadView);
            //封面编辑
            coverUrl = headBean.getCover();
            coverOffset = headBean.getCover_offset() + "";
        } else {
            headOtherView.setData(headBean);
            adapter.b(headOtherView);
        }
        ownerName = headBean.getLsuname();
        //显示条目数量
        if (headBean.getItems() != 0) {
            String tmp = getResources().getQuantityString(2131623941
                    , headBean.getItems()
                    , new DecimalFormat(",###").format(headBean.getItems()));
            //点击可以打开选单
            if (headBean.getItems() > 20) {
                tmp += " | " + getResources().getString(2131755292);
            }
            countText.setText(tmp);
            countText.setVisibility(View.VISIBLE);
            countText.setTag(headBean.getItems());
        } else {
            countText.setVisibility(View.GONE);
        }
        // Other collections are requested only after the header has given the owner id and name.
        presenter.loadOtherCollections(ownerId, collectionName);
    }
}
