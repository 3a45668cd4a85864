/*
 * Shows one product's detail page. The product arrives as Gson JSON in an intent extra and is
 * wrapped in a ProductDetailBean, and the presenter is asked for the full detail. Its callbacks
 * replace or extend that bean and call buildItems, which regenerates every list row below the
 * header view. Clicks come in two ways: through onClick, for the toolbar, the header view and the
 * image-source dialog, and through b, for views inside list rows, where the position indexes the
 * current items list. The shared state is productDetail, items and shareData, and share and store
 * switching only do their full work once onDetailLoaded has filled them in.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.k;
import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareLinks;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;
import com.zenmetix.androidapp.mainmodule.entitys.PdtAviliEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtDesignerEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtLooksEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewOverallEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtVerifiedSellerEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PrdSwiperPrdsEntity;
import com.zenmetix.androidapp.view.HeadProductDetailView;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.LooksDraftBoxVo;
import com.zenmetix.androidapp.vo.LooksDraftVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import com.pinterest.android.pdk.PDKClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AvailabilityDialog;
import unnamed.CacheClearDialog;
import unnamed.CallbackWrapper;
import unnamed.CollectionApi;
import unnamed.CustomerServiceDialog;
import unnamed.EventParams;
import unnamed.LocaleUtils;
import unnamed.ProductDetailAdapter2;
import unnamed.ProductDialog;
import unnamed.ProductPresenter;
import unnamed.ResultCallback2;
import unnamed.StatusBarUtil;
import unnamed.StatusDialog;
import unnamed.TextUtils2;
import unnamed.eg;
import unnamed.hs;
import unnamed.kg;
import unnamed.zr;

public class ProductDetailActivity extends BaseImageActivity implements ProductPresenter.ProductCallback, View.OnClickListener, eg.f, HeadProductDetailView.ProductSelectedListener {
    /**
     * Request code for AddPdt2CollectionActivity, which onActivityResult checks before reporting
     * the collection name; sign-in screens are started with request code 1 instead.
     */
    private static final int REQUEST_CODE = 19;
    /**
     * Intent extra key holding the product as Gson JSON; start writes it and onCreate reads it
     * back.
     */
    public static final String EXTRA_KEY_PRODUCT = "EXTRA_KEY_PRODUCT";
    private RecyclerView recyclerView;
    private ProductDetailAdapter2 adapter;
    /**
     * Built at field initialisation with this activity as its callback, so its results return
     * through onDetailLoaded, onPostponedLoaded and onReviewsLoaded.
     */
    private ProductPresenter presenter = new ProductPresenter(this);
    /**
     * Rows shown below the header; b casts items.get(position) to the entity type it expects, so
     * the row types chosen by buildItems must match the buttons on each row.
     */
    private List<kg> items=new ArrayList<>();
    /**
     * Holds only the intent product until onDetailLoaded swaps in the loaded bean; store
     * switching, postponed seller data and reviews then mutate this same instance.
     */
    private ProductDetailBean productDetail;
    private SmartRefreshLayout refreshLayout;
    private HeadProductDetailView headView;
    /**
     * Stays null until the first onDetailLoaded, so the share button opens nothing before the
     * detail has loaded.
     */
    private ShareInfo shareData;
    /**
     * Created once in initViews and reused; each share click only swaps its item listener.
     */
    private ShareTargetDialog shareDialog;//分享对话框
    /**
     * Rebuilt on every share click so it carries the header's currently shown image.
     */
    private ShareMenuListener shareAction;

    /**
     * Only created in b for btnBrowenum when a user is signed in; its chooseImage and takePhoto
     * buttons report to onClick, which dismisses it after starting the pick or camera flow.
     */
    private StatusDialog bottomDialog;
    /**
     * One listener shared by every AvailabilityDialog opened from an availability row; all its
     * callbacks read the current productDetail.
     */
    private AvailabilityDialog.OnActionListener availabilityListener = new AvailabilityDialog.OnActionListener() {
        @Override
        public void onSizeGuideClick(AvailabilityBean bean) {
            // Size guide URL comes from the designer durl, category, gender and pid of the current
            // product, the same as the sizeGuide1 button but with a different analytics label.
            String durl=productDetail.getProduct().getDesignerDetail().getDurl();
            Gender gender=productDetail.getProduct().getGender();
            String category=productDetail.getProduct().getCategory();
            int pid=productDetail.getProduct().getPid();
            WebViewOfStaticActivity.start(ProductDetailActivity.this,getString(R.string.size_guid), ApiUrls.buildSizeGuideUrl(durl,category,gender,pid));
            analytics.logEvent("product_product", EventParams.create("OpenSizeGuide","PrdPage_AvailPopupSizeGuide"));
        }

        @Override
        public void onBuyClick(AvailabilityBean bean) {
            handleBuy(bean);
        }

        @Override
        public void onHelpMeOrderClick(AvailabilityBean bean) {
            openHelpMeOrder(bean,null);
        }

        @Override
        public void onStoreReviewsClick(AvailabilityBean bean) {
            // The row's merchant details are passed to the reviews screen as a JSON string under
            // the extra "params".
            startActivity(new Intent(ProductDetailActivity.this, StoreReviewsActivity.class).putExtra("params", new Gson().toJson(bean.getMerchantDetail())));
        }

        @Override
        public void onStoreProductsClick(AvailabilityBean bean) {
            ProductBrowseActivity.startWithMerchant(ProductDetailActivity.this, new FilterBean(), bean.getMerchantDetail());
        }

        @Override
        public void onOfferClick(final AvailabilityBean bean, AvailabilityBean.OfferBean offerBean) {
            final MerchantBean merchant = bean.getMerchantDetail();
            // With a code, the code is copied to the clipboard and a confirm dialog showing code
            // and shop must be accepted before the store link opens; without one the store link
            // opens at once.
            if (!TextUtils.isEmpty(offerBean.getCode())) {
                Map<String, String> data = new HashMap<>();
                data.put("code", offerBean.getCode());
                data.put("shop", bean.getMerchant());
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", offerBean.getCode());
                cm.setPrimaryClip(clipData);

                // The dialog is built with 1 and the map holding "code" and "shop"; the merchant
                // is final so the click listener below can reach it.
                CacheClearDialog dialog = new CacheClearDialog(ProductDetailActivity.this, 1,data);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the browser activity is started.
                        dialog.dismiss();
                        WebViewOfBrowserActivity.startWithUrl(ProductDetailActivity.this, ApiUrls.getStoreLinkUrl(merchant.getMurl()));
                    }
                });
                dialog.show();
            } else {
                WebViewOfBrowserActivity.startWithUrl(ProductDetailActivity.this, ApiUrls.getStoreLinkUrl(merchant.getMurl()));
            }
        }
    };

    /**
     * 构建可以直接用于展示的items
     */
    private void buildItems() {
        // Rows are collected in a fresh list and only assigned to items at the end, so an early
        // return leaves the previous rows in place.
        List<kg> childItems=new ArrayList<>();

        // Row order is store rows, looks, review overview plus reviews, designer, then the four
        // product carousels; pre-owned products get no store rows, looks or reviews.
        if (productDetail.getStoreFromType() == ProductDetailBean.StoreFrom.PARTNERSTORE && !productDetail.isPreOwnedPrd()){
            //partner stores商品可用性列表
            for (AvailabilityBean avaBean : productDetail.getShowAvailabilityBeans()) {
                childItems.add(new PdtAviliEntity(avaBean));
            }
        }else if (productDetail.getStoreFromType() == ProductDetailBean.StoreFrom.VERIFIEDSELLER&& !productDetail.isPreOwnedPrd()){

            // Without postponed data there are no seller rows, and the method returns before
            // touching items or the adapter; onPostponedLoaded calls it again once the data is
            // set.
            if(productDetail.getPrdPostponedBean()==null){
                return;
            }

            //每两个卖家合为一行
            List<ProductPostponedBean.VerifiedSellerBean>beans=productDetail.getShowSellerBeans();
            // Rows are emitted only at even indexes, each taking that seller and the next one. For
            // example, 5 sellers give rows (0,1), (2,3) and (4,null), so the last right slot may
            // be null.
            for (int i=0;i<beans.size();i++){
                if(i%2!=1){
                    ProductPostponedBean.VerifiedSellerBean leftBean=beans.get(i);
                    ProductPostponedBean.VerifiedSellerBean rightBean=null;
                    if(i+1<beans.size()){
                        rightBean=beans.get(i+1);
                    }
                    childItems.add(new PdtVerifiedSellerEntity(leftBean,rightBean));
                }
            }

        }



        // The looks row is added for every non-pre-owned product, whatever the looks list holds,
        // with the product passed alongside.
        if (!productDetail.isPreOwnedPrd()) {
            PdtLooksEntity looksEntity = new PdtLooksEntity(productDetail.getPrdLooks(), productDetail.getProduct());
            childItems.add(looksEntity);
        }

        // An overview row comes first; writeReviewBtn later scrolls to the first row whose item
        // type is 4.
        if (!productDetail.isPreOwnedPrd() && productDetail.getPdtReviewsBean() != null) {
            //商品评论
            PdtReviewOverallEntity reviewOverallEntity = new PdtReviewOverallEntity(productDetail.getPdtReviewsBean());
            childItems.add(reviewOverallEntity);

            // Each review is followed directly by its child reviews, which are built with the
            // extra false argument.
            for (ProductReviewsBean.ReviewBean bean : productDetail.getPdtReviews()) {
                childItems.add(new PdtReviewEntity(bean));
                //子评论
                for (ProductReviewsBean.ChildReviewBean childReview : bean.getChildrenreviews()) {
                    childItems.add(new PdtReviewEntity(childReview, false));
                }
            }
        }


        if (productDetail.getProduct().getDesignerDetail() != null) {
            DesignerBean designerBean = productDetail.getProduct().getDesignerDetail();
            // A non-pre-owned product needs both a description and a logo for the designer row,
            // while a pre-owned one needs only a description and is flagged as pre-owned.
            if (!productDetail.isPreOwnedPrd() && !TextUtils.isEmpty(designerBean.getDescription()) && !TextUtils.isEmpty(designerBean.getLogo())) {

                PdtDesignerEntity designEntity = new PdtDesignerEntity(productDetail.getProduct().getDesignerDetail());//设计品牌
                childItems.add(designEntity);
            } else if (productDetail.isPreOwnedPrd() && !TextUtils.isEmpty(designerBean.getDescription())) {
                PdtDesignerEntity designEntity = new PdtDesignerEntity(productDetail.getProduct().getDesignerDetail());//设计品牌
                designEntity.setPreOwnedPrd(productDetail.isPreOwnedPrd());
                childItems.add(designEntity);
            }
        }


        // Each carousel is added only when its list is non-empty, and its title string doubles as
        // the tag that titleMore in b compares to pick the action.
        if (productDetail.getPreOwnedPrds().size() > 0) {
            PrdSwiperPrdsEntity swiperPrds3 = new PrdSwiperPrdsEntity(getString(R.string.pdtSameSeller));
            swiperPrds3.setPdts(productDetail.getPreOwnedPrds());
            swiperPrds3.setPreOwnedPrd(productDetail.isPreOwnedPrd());
            childItems.add(swiperPrds3);
        }

        if (productDetail.getRelatePrds().size() > 0) {
            PrdSwiperPrdsEntity swiperPrds2 = new PrdSwiperPrdsEntity(getString(R.string.pdtSwiperOfSale));
            swiperPrds2.setPdts(productDetail.getRelatePrds());
            swiperPrds2.setPreOwnedPrd(productDetail.isPreOwnedPrd());
            childItems.add(swiperPrds2);
        }

        // The similar carousel is not given the pre-owned flag but does enable its more button,
        // which b handles by opening the similars browse page.
        if (productDetail.getSimilarPdts().size() > 0) {
            //相似单品
            PrdSwiperPrdsEntity similarSwipers = new PrdSwiperPrdsEntity(getString(R.string.pdtSwiperOfSim));
            similarSwipers.setPdts(productDetail.getSimilarPdts());
            similarSwipers.setEnableMoreBtn(true);
            childItems.add(similarSwipers);
        }

        // The recent carousel also enables its more button; in b that path needs a signed-in user
        // and looks up the collection named "Recent".
        if (productDetail.getRecentPrds().size() > 0) {
            //最近浏览商品
            PrdSwiperPrdsEntity swiperPrds = new PrdSwiperPrdsEntity(getString(R.string.pdtSwiperOfRec));
            swiperPrds.setPdts(productDetail.getRecentPrds());
            swiperPrds.setPreOwnedPrd(productDetail.isPreOwnedPrd());
            swiperPrds.setEnableMoreBtn(true);
            childItems.add(swiperPrds);
        }
        // items is replaced, not edited in place, so positions received later in b refer to this
        // newest list.
        items=childItems;
        adapter.a(items);
    }

    private void initViews() {

        // Back simply finishes the activity; every other toolbar button shares this activity's
        // onClick.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.shoppingBag).setOnClickListener(this);
        findViewById(R.id.wantBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.customerService).setOnClickListener(this);
        // The customer service button is shown only when the region setting reports Chinese, and
        // hidden (GONE) otherwise.
        if(ZenmeTixApp.getInstance().getRegionSetting().isChinese()){
            findViewById(R.id.customerService).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.customerService).setVisibility(View.GONE);
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling to refresh reloads the pid of whatever product productDetail currently holds;
        // the answer lands in onDetailLoaded, which also calls refreshLayout.d().
        refreshLayout.a(new hs() {
            @Override
            public void a(zr refreshLayout) {
                presenter.loadDetail(productDetail.getProduct().getPid());
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter starts from the items list that exists now, which is still empty because
        // buildItems has not yet run.
        adapter = new ProductDetailAdapter2(items);
        headView = new HeadProductDetailView(this);
        // At this point the header gets the bean that holds only the intent product; the later
        // callbacks refresh it through setPdtDetail.
        headView.setPdtDetail(productDetail);
        // All header buttons route to this activity's onClick, so any new header button needs a
        // case there as well.
        headView.findViewById(R.id.wantBig).setOnClickListener(this);
        headView.findViewById(R.id.wantSmall).setOnClickListener(this);
        headView.findViewById(R.id.buyBtn).setOnClickListener(this);
        headView.findViewById(R.id.headShoppingBag).setOnClickListener(this);
        headView.findViewById(R.id.preOwned).setOnClickListener(this);
        headView.findViewById(R.id.dspBtn).setOnClickListener(this);
        headView.findViewById(R.id.storeBtn1).setOnClickListener(this);
        headView.findViewById(R.id.storeBtn2).setOnClickListener(this);
        headView.findViewById(R.id.aboutsellerBtn).setOnClickListener(this);
        headView.findViewById(R.id.writeReviewBtn).setOnClickListener(this);
        headView.findViewById(R.id.sizeGuide1).setOnClickListener(this);
        headView.findViewById(R.id.sellerFrom).setOnClickListener(this);
        headView.findViewById(R.id.storeBtn3).setOnClickListener(this);
        // Product choices made inside the header come back through onProductSelected.
        headView.setDelegate(this);

        adapter.b(headView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cast assumes the default RecyclerView item animator, which is a SimpleItemAnimator;
        // change animations are switched off for rows whose contents are rebound.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        shareDialog=new ShareTargetDialog(this,true);

        findViewById(R.id.shareBtn).setOnClickListener(this);
        adapter.a(this);
    }

    private void refreshWantIcon() {
        ImageView wantIcon = findViewById(R.id.wantBtn);
        // The toolbar icon follows the product's isWant flag, and the header is refreshed too so
        // both want controls agree.
        wantIcon.setImageDrawable(productDetail.getProduct().isWant() ? getResources().getDrawable(R.mipmap.ic_alert_on) : getResources().getDrawable(R.mipmap.ic_alert_off));
        headView.setPdtDetail(productDetail);
    }

    public void openPreOwnedShop() {
        // Only pre-owned products go further. A merchant takes precedence and opens its product
        // browse page; otherwise a seller with a non-empty username opens that user's reviews
        // page, and in any other case nothing happens.
        if (!productDetail.isPreOwnedPrd()) {
            return;
        }
        ProductBean.PrdPreOwned preOwned = productDetail.getPreOwned();
        if (preOwned.getMerchant() != null) {
            MerchantBean merchant = preOwned.getMerchant();
            ProductBrowseActivity.startWithMerchant(this, new FilterBean(), merchant);
        } else if (preOwned.getSeller() != null) {
            ProductBean.PrdPreOwnedSeller seller = preOwned.getSeller();
            if (!TextUtils.isEmpty(seller.getUsername())) {
                WebViewOfStaticActivity.start(this, "", ApiUrls.getUserReviewsUrl(seller.getUsername()));
            }
        }
    }

    //活动回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the collection picker that carries the collection name
        // reports it, formatted into the add2CollectionSuccess string and passed to p.a.
        if (requestCode == REQUEST_CODE && resultCode== Activity.RESULT_OK && data.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
            String collectionName = data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME");
            p.a(getResources().getString(R.string.add2CollectionSuccess,collectionName));
        }
        //转发给Pinterest授权
        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data);

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Handles toolbar buttons, the header's buttons and the two buttons of bottomDialog, so
        // the bottomDialog cases assume that dialog has already been created in b.
        switch (v.getId()) {
            case R.id.chooseImage:
                pickImages(1,false);
                bottomDialog.dismiss();
                break;
            case R.id.takePhoto:
                requestCamera(false);
                bottomDialog.dismiss();
                break;
            case R.id.wantBig:
            case R.id.headShoppingBag:
            case R.id.shoppingBag:
                // Without a user, sign-in is started with request code 1; otherwise the collection
                // picker gets the pid as a string and reports back under REQUEST_CODE.
                if(!ZenmeTixApp.getInstance().hasUser()){
                    startActivityForResult(new Intent(this,SignInActivity.class),1);
                }else {
                    startActivityForResult(new Intent(ProductDetailActivity.this, AddPdt2CollectionActivity.class).putExtra("pid", productDetail.getProduct().getPid() + ""), REQUEST_CODE);
                    analytics.logEvent("product_product",EventParams.create("OpenCollection","PrdPage_AddtoClct"));
                }
                break;
            case R.id.wantSmall:
            case R.id.wantBtn:
                // The dialog edits a product and hands it back; the copy it returns replaces the
                // product in productDetail before the want icon and header are redrawn.
                ProductDialog optionsDialog = new ProductDialog(ProductDetailActivity.this, productDetail.getProduct());
                optionsDialog.show();
                optionsDialog.setOptionsListener(new ProductDialog.ProductOptionsListener() {
                    @Override
                    public void onProductChanged(ProductBean product) {
                        productDetail.setProduct(product);
                        refreshWantIcon();
                    }

                    @Override
                    public void onSignInRequired() {
                        startActivityForResult(new Intent(ProductDetailActivity.this, SignInActivity.class), 1);
                    }
                });
                analytics.logEvent("product_product",EventParams.create("OpenWant","PrdPage_SetAlert"));
                break;
            case R.id.writeReviewBtn:
                // With loaded reviews the list scrolls to the first row of item type 4, using both
                // the RecyclerView and its layout manager; with none, the write-review screen
                // opens instead.
                if (productDetail.getPdtReviews().size() > 0) {
                    //滚动到评论总览
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getItemType() == 4) {
                            recyclerView.scrollToPosition(i);
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).f(i, 0);
                            break;
                        }
                    }
                } else {
                    WritePdtReviewActivity.start(ProductDetailActivity.this, productDetail.getProduct());
                }
                break;
            case R.id.buyBtn:
                // Called with null, handleBuy acts only in its pre-owned branch; for other
                // products the call has no effect.
                handleBuy(null);
                break;
            case R.id.preOwned://点击购买preOwned
                openPreOwnedShop();
                break;
            case R.id.aboutsellerBtn:
                WebViewOfStaticActivity.start(ProductDetailActivity.this,"",ApiUrls.getMarketplaceUrl());
                analytics.logEvent("product_product",EventParams.create("OpenAboutSeller","PrdPage_SellerFQABtn"));
                break;
            case R.id.customerService:
                CustomerServiceDialog qnaDialog=new CustomerServiceDialog(ProductDetailActivity.this);
                qnaDialog.show();
                analytics.logEvent("navgation_click",EventParams.create("PopCustomerService","PrdPage_CSClick"));
                break;
            case R.id.shareBtn:
                // Sharing needs shareData from onDetailLoaded, but the analytics event is logged
                // either way.
                if (shareData != null) {
                    ProductBean productBean = productDetail.getProduct();
                    Product2ImageVo image=new Product2ImageVo();
                    image.setImageUrl(headView.getCurrentImageUrl());
                    // The money text is the sale price when list and sale are equal; otherwise
                    // both are joined, for example list "120" and sale "90" give "120 ~ 90".
                    if(productBean.getListprice().equals(productBean.getSaleprice())){
                        image.setMoney(productBean.getSaleprice());
                    }else {
                        image.setMoney(productBean.getListprice()+" ~ "+productBean.getSaleprice());
                    }
                    image.setName(productBean.getDesignerDetail().getName());
                    image.setUrl(ShareLinks.buildProductUrl(productBean.getPurl()));
                    // The listener is rebuilt with shareData and the current image on every click,
                    // so it always carries the photo the header currently shows.
                    shareAction = new ShareMenuListener(ProductDetailActivity.this, shareData,image);
                    shareDialog.setOnItemClickListener(shareAction);
                    shareDialog.show();
                }
                analytics.logEvent("navgation_click",EventParams.create("Share","PrdPage_Share"));
                break;
            case R.id.storeBtn2:
                // Store switching changes only the source type held in productDetail, refreshes
                // the header and rebuilds the rows; the verified branch of buildItems still needs
                // postponed data before it shows anything.
                productDetail.setStoreFromType(ProductDetailBean.StoreFrom.VERIFIEDSELLER);
                headView.setPdtDetail(productDetail);
                buildItems();
                analytics.logEvent("product_product",EventParams.create("SwitchVerifiedSeller","PrdPage_Verifieds"));
                break;
            case R.id.storeBtn1:
                productDetail.setStoreFromType(ProductDetailBean.StoreFrom.PARTNERSTORE);
                headView.setPdtDetail(productDetail);
                buildItems();
                analytics.logEvent("product_product",EventParams.create("SwitchPartnerStore","PrdPage_Partners"));
                break;
            case R.id.dspBtn:
                TextView textView = headView.findViewById(R.id.dspBtn);
                // Toggles the description between 2 and 100 lines, and any value other than 100,
                // including the first one, expands to 100.
                if (textView.getMaxLines() == 100) {
                    textView.setMaxLines(2);
                } else {
                    textView.setMaxLines(100);
                }
                // The full data set is re-bound after the header's description height changes.
                adapter.notifyDataSetChanged();
                analytics.logEvent("product_product",EventParams.create("ExpandOrFlodDsp","PrdPage_Dsp"));
                break;
            case R.id.sizeGuide1:
                String durl=productDetail.getProduct().getDesignerDetail().getDurl();
                Gender gender=productDetail.getProduct().getGender();
                String category=productDetail.getProduct().getCategory();
                int pid=productDetail.getProduct().getPid();
                WebViewOfStaticActivity.start(this,getString(R.string.size_guid), ApiUrls.buildSizeGuideUrl(durl,category,gender,pid));
                analytics.logEvent("product_product",EventParams.create("OpenSizeGuide","PrdPage_SizeGuide"));

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail2);
        StatusBarUtil.setDarkStatusIcons(getWindow());
        // Expects the JSON written by start; the Gson result must have a product, since its pid is
        // read right away.
        String product = getIntent().getStringExtra(EXTRA_KEY_PRODUCT);
        ProductBean productBean = new Gson().fromJson(product, ProductBean.class);

        // The wrapper bean exists before initViews, which hands it to the header and reads its
        // product on refresh.
        productDetail = new ProductDetailBean();
        productDetail.setProduct(productBean);

        progressHud.c();
        //更多产品信息
        presenter.loadDetail(productBean.getPid());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name reported to analytics is fixed for every product shown here.
        analytics.setCurrentScreen(this,"product_detail_v {商品详情页}",null);
    }

    /**
     * Serialises the whole ProductBean to JSON so onCreate can rebuild it from the extra.
     */
    public static void start(Context context, ProductBean product) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(EXTRA_KEY_PRODUCT, new Gson().toJson(product));
        context.startActivity(intent);
    }

    @Override
    public void b(eg adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btnBrowenum:
                if(ZenmeTixApp.getInstance().getUser()!=null){
                    // The dialog is built with 1, and its buttons report to this activity's
                    // onClick, where chooseImage and takePhoto are handled.
                    bottomDialog = new StatusDialog(this, 1);
                    bottomDialog.setButtonClickListener(ProductDetailActivity.this);
                    bottomDialog.show();
                }else {
                    startActivity(new Intent(ProductDetailActivity.this,SignInActivity.class));
                }

                break;
            case R.id.btnWriteReview:
                WritePdtReviewActivity.start(ProductDetailActivity.this, productDetail.getProduct());
                break;
            case R.id.btnAvailabilityBuy:
            case R.id.tv_more1:
            case R.id.btnAvailabilityMore:
                // Three different buttons on an availability row all lead to the same buy handling
                // for that row's AvailabilityBean.
                handleBuy(((PdtAviliEntity) items.get(position)).getAvailabilityBean());
                break;
            case R.id.title_designer:
                FilterBean filter = new FilterBean();
                // The designer browse filter carries the product's gender and designer name
                // together with the designer details.
                filter.gender = productDetail.getProduct().getGender();
                filter.designers = productDetail.getProduct().getDesignerDetail().getName();
                ProductBrowseActivity.startWithDesigner(this, filter, productDetail.getProduct().getDesignerDetail());
                analytics.logEvent("product_product", EventParams.create("OpenDesignerPage","PrdPage Desginer Item"));
                break;
            case R.id.btnSellerHelp1:
                // The help-me-order buttons need a user; without one sign-in is started with
                // request code 1 and the seller chosen is not remembered.
                if(!ZenmeTixApp.getInstance().hasUser()){
                    startActivityForResult(new Intent(this,SignInActivity.class),1);
                }else {
                    openHelpMeOrder(null,((PdtVerifiedSellerEntity) items.get(position)).getLeftSellerBean());
                }

                break;
            case R.id.btnSellerHelp2:
                if(!ZenmeTixApp.getInstance().hasUser()){
                    startActivityForResult(new Intent(this,SignInActivity.class),1);
                }else {
                    openHelpMeOrder(null,((PdtVerifiedSellerEntity) items.get(position)).getRightSellerBean());
                }

                break;
            case R.id.btnAvailaHelp:
                if(!ZenmeTixApp.getInstance().hasUser()){
                    startActivityForResult(new Intent(this,SignInActivity.class),1);
                }else {
                    openHelpMeOrder(((PdtAviliEntity) items.get(position)).getAvailabilityBean(),null);
                }

                break;
            case R.id.btnAvailability:
                // Opens a per-row dialog whose actions all go to the shared availabilityListener.
                AvailabilityBean availabilityBean = ((PdtAviliEntity) items.get(position)).getAvailabilityBean();
                AvailabilityDialog availabilityDialog = new AvailabilityDialog(this, availabilityBean);
                availabilityDialog.setOnActionListener(availabilityListener);
                availabilityDialog.show();
                break;
            case R.id.titleMore:
                // The tag holds the carousel's title string, so matching depends on buildItems
                // using the same resources; titles other than these two do nothing.
                String title = (String) view.getTag();
                if (title.equals(getString(R.string.pdtSwiperOfSim))) {
                    FilterBean filterm = new FilterBean();
                    filterm.gender = productDetail.getProduct().getGender();
                    filterm.designers = productDetail.getProduct().getDesignerDetail().getName();
                    // Besides gender and designer, the similars browse filter carries the current
                    // pid together with the loaded similar list.
                    filterm.similarPid = productDetail.getProduct().getPid();
                    ProductBrowseActivity.startWithSimilars(this, filterm, productDetail.getSimilarPdts());
                    analytics.logEvent("product_product", EventParams.create("OpenSimilarsPrds","PrdPage View Similars Btn"));
                }
                if (title.equals(getString(R.string.pdtSwiperOfRec))) {
                    if(!ZenmeTixApp.getInstance().hasUser()){
                        startActivityForResult(new Intent(this,SignInActivity.class),1);
                    }else {
                        CollectionApi.getCollectionList2(20, 0, ZenmeTixApp.getInstance().getUser().getUid() + "", new CallbackWrapper<CollectionBean>(new ResultCallback2<CollectionBean>() {
                            @Override
                            public void onSuccess(CollectionBean response) {
                                // Every collection named exactly "Recent" opens a
                                // CollectionActivity with its id as a string; failures are dropped
                                // silently.
                                for (CollectionBean.CollectionsBean bean : response.getCollections()) {
                                    if (bean.getName().equals("Recent")) {
                                        Intent intent = new Intent(ProductDetailActivity.this, CollectionActivity.class);
                                        intent.putExtra("isSelect", false);
                                        intent.putExtra("id", bean.getId() + "");
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        }));
                    }

                }
                break;
            case R.id.tvSellerCard1:
                ProductPostponedBean.VerifiedSellerBean leftVerifiedSeller=((PdtVerifiedSellerEntity) items.get(position)).getLeftSellerBean();
                ProductPostponedBean.VerifiedSellerBean.SellerBean leftSeller=leftVerifiedSeller.getSeller();
                // A left seller bean always exists on a row, but its seller may be null, in which
                // case the click is ignored.
                if(leftSeller==null){
                    return;
                }
                startActivity(new Intent(ProductDetailActivity.this,UserClosetActivity.class).putExtra("usrName",leftSeller.getUsername()));
                analytics.logEvent("product_product",EventParams.create("OpenSellerCloset","PrdPage_SellerItemUname"));
                break;
            case R.id.tvSellerCard2:
                ProductPostponedBean.VerifiedSellerBean rightVerifiedSeller=((PdtVerifiedSellerEntity) items.get(position)).getRightSellerBean();
                // The right bean is null on the last row when the seller count is odd, so it is
                // checked before reading its seller.
                ProductPostponedBean.VerifiedSellerBean.SellerBean rightSeller=rightVerifiedSeller==null?null:rightVerifiedSeller.getSeller();
                if(rightSeller==null){
                    return;
                }
                startActivity(new Intent(ProductDetailActivity.this,UserClosetActivity.class).putExtra("usrName",rightSeller.getUsername()));
                analytics.logEvent("product_product",EventParams.create("OpenSellerCloset","PrdPage_SellerItemUname"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onProductSelected(ProductBean product) {
        // The header's choice loads a new product through the same presenter, so this activity
        // then switches to that product in onDetailLoaded.
        if (progressHud != null)
            progressHud.c();
        // progressHud.c() runs first, only when progressHud is set, and onDetailLoaded later calls
        // progressHud.a().
        presenter.loadDetail(product.getPid());
    }

    @Override
    public void onDetailLoaded(ProductDetailBean productDetail) {
        // The old bean is replaced whole, so store type, postponed sellers and reviews set on it
        // before are gone until their callbacks run again.
        this.productDetail = productDetail;
        // Store type is recomputed from the new data before buildItems, which branches on it.
        this.productDetail.updateStoreFromType();
        if (progressHud != null)
            progressHud.a();
        if (refreshLayout != null)
            refreshLayout.d();
        // Rows are rebuilt before refreshWantIcon, which also pushes the new bean to the header.
        buildItems();
        refreshWantIcon();
        // Share data is rebuilt on every load with the designer and name as title, and the product
        // description, purl and cover.
        shareData = new ShareInfo();
        shareData.setTitle(ShareLinks.buildLookDescription(productDetail.getProduct().getDesigner(), productDetail.getProduct().getName()));
        shareData.setDescription(productDetail.getProduct().getDescription());
        shareData.setUrl(ShareLinks.buildProductApiUrl(productDetail.getProduct().getPurl() + ""));
        shareData.setImageUrl(productDetail.getProduct().getCover());
    }

    @Override
    public void onPostponedLoaded(ProductPostponedBean productVerifiedSellerBean) {
        // Sets the seller data on the current bean, so a verified-seller store type now yields
        // seller rows when the list is rebuilt.
        this.productDetail.setPrdPostponedBean(productVerifiedSellerBean);
        buildItems();
    }

    @Override
    public void onReviewsLoaded(ProductReviewsBean reviewsBean) {
        // Reviews also feed the header, so the header is refreshed before the rows are rebuilt.
        productDetail.setPdtReviewsBean(reviewsBean);
        headView.setPdtDetail(productDetail);
        buildItems();
    }


    /**
     * 处理跳转到Merchant page的事件
     *
     * @param bean
     */
    public void handleBuy(AvailabilityBean bean) {
        // For pre-owned products the bean argument is ignored: a product sold by a seller passes
        // openMarketPlaceBuy to p.a, and any other product opens the pre-owned aid link.
        if (productDetail.isPreOwnedPrd()) {
            //preOwned产品
            ProductBean.PrdPreOwned preOwnedBean = productDetail.getPreOwned();
            if (preOwnedBean.getSeller() != null) {
                p.a(R.string.openMarketPlaceBuy);
                analytics.logEvent("product_product", EventParams.create("OpenMarketPlaceBuy","PrdPage_BuyNow"));
            } else {
                WebViewOfBrowserActivity.startWithUrl(this, ApiUrls.getProductAvailLinkUrl(preOwnedBean.getAid()));
                analytics.logEvent("product_product", EventParams.create("ToMerchant","PrdPage_BuyNow"));
            }
        } else {
            // For other products a null bean does nothing; a marketplace offer passes the
            // openMarketPlaceBuy string to p.a, and any other offer opens its aid link and logs
            // two events.
            if (bean != null) {
                if (bean.isMarketPlace()) {
                    p.a(R.string.openMarketPlaceBuy);
                    analytics.logEvent("product_product", EventParams.create("OpenMarketPlaceBuy","PrdPage_AvailBuy"));
                } else {
                    WebViewOfBrowserActivity.startWithUrl(this, ApiUrls.getProductAvailLinkUrl(bean.getAid()));
                    analytics.logEvent("product_product", EventParams.create("ToMerchant","PrdPage_AvailBuy"));
                    analytics.logEvent("to_merchant_site",null);
                }
            }

        }
    }

    public void openHelpMeOrder(AvailabilityBean availabilityBean,ProductPostponedBean.VerifiedSellerBean verifiedSellerBean) {
        // An availability bean takes precedence over a seller bean, and if both are null nothing
        // happens.
        if(availabilityBean!=null){
            // The intent is built up front so that it can be started either right away or from the
            // dialog's confirm button.
            Intent intent = WebViewOfBrowserActivity.createIntent(this, availabilityBean.getAid() + "");

            // A non-empty notice for the key "avil" must be confirmed in a dialog before the page
            // opens; the two analytics events are logged only on the direct path.
            if(!TextUtils2.getOrderNotice("avil").equals("")){
                Map<String,String> data=new HashMap<>();
                data.put("message", TextUtils2.getOrderNotice("avil"));
                // The dialog is built with 8 and a map holding the notice under "message".
                final CacheClearDialog dialog=new CacheClearDialog(this,8,data);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else {
                startActivity(intent);
                analytics.logEvent("to_help_me_order",null);
                analytics.logEvent("product_product", EventParams.create("HelpMeOrder","PrdPage_AvailHMO"));
            }
        }else if(verifiedSellerBean!=null){
            // An aid of "others" opens the contact page flagged as a seller request instead of a
            // web page.
            if(verifiedSellerBean.getAid().equals("others")){
                startActivity(new Intent(this, ContactUsActivity.class).putExtra("ISSELLER",true));
            }else {
                Intent intent = WebViewOfBrowserActivity.createIntent(this, verifiedSellerBean.getAid() + "");
                // For a seller the notice is looked up by the seller's username, which assumes
                // getSeller is non-null for any aid other than "others".
                if(!TextUtils2.getOrderNotice(verifiedSellerBean.getSeller().getUsername()).equals("")){
                    Map<String,String> data=new HashMap<>();
                    data.put("message", TextUtils2.getOrderNotice(verifiedSellerBean.getSeller().getUsername()));
                    final CacheClearDialog dialog=new CacheClearDialog(this,8,data);
                    dialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    startActivity(intent);
                    analytics.logEvent("to_help_me_order",null);
                    analytics.logEvent("product_product", EventParams.create("HelpMeOrder","PrdPage_AvailHMO"));
                }
            }
        }

    }

    @Override
    public void onImagesPicked(ArrayList<String> list) {
        // Builds a one-draft box from the first picked image, with a single tag for this product,
        // saves it as JSON and opens the tag editor.
        LooksDraftBoxVo draftBox = new LooksDraftBoxVo();
        draftBox.setEditContent("");//编辑的文本
        List<LooksDraftVo> draftList = new ArrayList<>();
        LooksDraftVo draft = new LooksDraftVo();
        draft.setImageUrl(list.get(0));//取第一张图片

        List<ProductBean> pbs = new ArrayList<>();
        pbs.add(productDetail.getProduct());
        draft.setPbs(pbs);//产品信息

        List<com.zenmetix.androidapp.view.looksview.TagVo> tags = new ArrayList<>();
        TagVo tag = new TagVo();
        // The tag sits at 100,100 with kind 2 and order 20, and its sku is the product's pid while
        // its brand and label are the designer name.
        tag.setPositionX(100.0F);//标签的位置
        tag.setPositionY(100.0F);
        tag.setKind(2);
        tag.setOrder(20);
        // The link text is read through a context set to the saved language rather than the
        // activity's own resources.
        tag.setLink(LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance()).getString(R.string.productDefaultUrl));
        tag.setSku(productDetail.getProduct().getPid()+"");
        tag.setBrand(productDetail.getProduct().getDesignerDetail().getName());
        tag.setLabel(productDetail.getProduct().getDesignerDetail().getName());
        tags.add(tag);

        draft.setTags(tags);
        draftList.add(draft);
        draftBox.setDrafts(draftList);

        // The draft box is serialised with Gson and handed to k.a().b under the key
        // "DRAFT_BOX_LOOK" before EditTagActivity starts.
        k.a().b("DRAFT_BOX_LOOK", new Gson().toJson(draftBox));
        startActivity(new Intent(this, EditTagActivity.class));
    }
}
