/*
 * Fills a product page header from a ProductDetailBean: an image banner with a page counter and
 * sold-by line, name and designer, the price or pre-owned details with seller ratings, the
 * add-to-bag or estimate row, a description and a row of colour swatches. setPdtDetail does all of
 * the binding in one pass and can run again for another product. It rebuilds the banner only when
 * the image list changes, but resets the texts and visibilities on every call. Banner taps open
 * the full-size image screen with every photo URL, and swatch taps go to the ProductActionListener
 * and are logged to Firebase Analytics. getTvPrice and getCurrentImageUrl read the stored bean, so
 * they depend on setPdtDetail having run.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.ShowBigImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AnalyticsBundleKt;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.ImageLoader;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import unnamed.ResourceUtils;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class HeadProductDetailView extends LinearLayout {
    private ConvenientBanner bannerView;
    private TextView pageIndexView;
    private TextView availMerchantView;
    private TextView firstSeenView;
    private TextView designerView;
    private TextView nameView;
    private LinearLayout priceLayout;
    private TextView priceView;
    private TextView discountView;
    private RecyclerView swatchRecycler;
    private TextView shippingView;
    private TextView addBagBtn;
    private TextView estimateView;
    private HeadProductDetailView.ProductActionListener delegate;
    /**
     * Holds the link of each current image in banner order; it is rebuilt with the banner and
     * handed whole to the full-size image screen.
     */
    private ArrayList<String> photoUrls;
    private LinearLayout preOwnedLayout;
    private LinearLayout sellerLayout;
    /**
     * Holds the last image list given to the banner and is compared with the next one, so an
     * unchanged list does not rebuild the pages. It starts empty, so the first non-empty list
     * always builds.
     */
    private List<ProductBean.ImagesBean> currentImages;
    private ImageView merchantLogo;
    private TextView conditionView;
    private TextView preOwnedPriceView;
    private TextView sizeView;
    private TextView sellerLabel;
    private TextView sellerNameLabel;
    private TextView sellerName;
    private ScaleRatingBar ratingBar;
    private TextView reviewCountView;
    private TextView sellerReviewCountView;

    /**
     * Holds the bean last passed to setPdtDetail; it is null until then.
     */
    private ProductDetailBean pdtDetail;

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.lay_headview_product_details, this);
        this.bannerView = this.findViewById(R.id.pdt_banner);
        this.pageIndexView = this.findViewById(R.id.tv_index);
        this.availMerchantView = this.findViewById(R.id.tv_merchant);
        this.firstSeenView = this.findViewById(R.id.tv_found_in);
        this.designerView = this.findViewById(R.id.tv_designer);
        this.nameView = this.findViewById(R.id.tv_pdt_name);
        this.priceLayout = this.findViewById(R.id.price_layout);
        this.priceView = this.findViewById(R.id.tv_price);
        this.discountView = this.findViewById(R.id.tv_discount);
        this.estimateView = this.findViewById(R.id.btn_estimate);
        this.addBagBtn = this.findViewById(R.id.add_bag);

        //pre-owned
        this.preOwnedLayout = this.findViewById(R.id.preowned_layout);
        this.sizeView = this.findViewById(R.id.size_textview);
        this.conditionView = this.findViewById(R.id.condition_textview);
        this.preOwnedPriceView = this.findViewById(R.id.po_price_textview);

        this.sellerLabel = this.findViewById(R.id.seller_label);
        this.sellerNameLabel = this.findViewById(R.id.name_label);
        this.merchantLogo = this.findViewById(R.id.merchant_logo);
        this.sellerName = this.findViewById(R.id.seller_name);
        this.sellerLayout = this.findViewById(R.id.seller_layout);

        this.ratingBar = this.findViewById(R.id.rating_bar);
        this.reviewCountView = this.findViewById(R.id.review_count_textview);
        this.sellerReviewCountView = this.findViewById(R.id.seller_review_count_textview);

        this.swatchRecycler = this.findViewById(R.id.swatch_recycler);
        // Stays hidden until setPdtDetail finds swatch products.
        this.swatchRecycler.setVisibility(GONE);
        this.shippingView = this.findViewById(R.id.tv_shipping_info);
    }

    /**
     * Starts ShowBigImageActivity with the whole photo URL list under a string extra; only the URL
     * list is put in the intent.
     */
    private void openBigImage(int i) {
        this.getContext().startActivity((new Intent(this.getContext(), ShowBigImageActivity.class)).putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", this.photoUrls));
    }

    public HeadProductDetailView(Context context) {
        super(context);
        // Each constructor creates both lists and the page click listener before initViews, so all
        // three exist before any binding.
        this.photoUrls = new ArrayList();
        this.currentImages = new ArrayList();
        this.pageClickListener = (position) -> {
            this.openBigImage(position);
        };
        this.initViews();
    }

    public HeadProductDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.photoUrls = new ArrayList();
        this.currentImages = new ArrayList();
        this.pageClickListener = (position) -> {
            this.openBigImage(position);
        };
        this.initViews();
    }

    public HeadProductDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.photoUrls = new ArrayList();
        this.currentImages = new ArrayList();
        this.pageClickListener = (position) -> {
            this.openBigImage(position);
        };
        this.initViews();
    }

    public TextView getAddBagBtn() {
        return this.addBagBtn;
    }

    public String getCurrentImageUrl() {
        // Maps the banner's current page to the same index in the product's image list, so page 2
        // gives the third image's link.
        return this.pdtDetail.getProduct().getImages().get(this.bannerView.getCurrentItem()).getLink();
    }

    public ProductDetailBean getPdtDetail() {
        return this.pdtDetail;
    }

    public TextView getTvPrice() {
        // Picks the view that setPdtDetail wrote the price into: the pre-owned price only when the
        // product is pre-owned and has pre-owned data, otherwise the regular one, including before
        // any bean is set.
        return this.pdtDetail != null && this.pdtDetail.isPreOwnedPrd() && this.pdtDetail.getPreOwned() != null ? this.preOwnedPriceView : this.priceView;
    }

    public void setDelegate(HeadProductDetailView.ProductActionListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Forwards the tapped swatch product to the delegate, which must already be set, then logs a
     * product_product event with the OpenProduct action and the PrdPage_MoreColorsPrd label.
     */
    private void onSwatchClick(List list, BaseQuickAdapter adapter, View childView, int position) {
        this.delegate.onSwatchSelected((ProductBean) list.get(position));
        Context context = this.getContext();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("product_product", AnalyticsBundleKt.actionLabelBundle("OpenProduct", "PrdPage_MoreColorsPrd"));
    }

    public void setPdtDetail(final ProductDetailBean pdtDetail) {
        this.pdtDetail = pdtDetail;
        final List<ProductBean.ImagesBean> images = pdtDetail.getProduct().getImages();
        Resources res = this.getContext().getResources();
        // The banner is rebuilt only for a non-empty list that differs from the last one by
        // List.equals; an empty list leaves the old pages and URLs in place.
        if (!images.isEmpty() && !images.equals(this.currentImages)) {
            this.photoUrls.clear();

            Iterator iterator = images.iterator();

            while (iterator.hasNext()) {
                ProductBean.ImagesBean image = (ProductBean.ImagesBean) iterator.next();
                this.photoUrls.add(image.getLink());
            }

            // Storing the list here is what lets the next call skip the rebuild for the same
            // images.
            this.currentImages = images;
            // Each page is inflated from item_pdt_detail and bound by ImageBannerHolder; page taps
            // go to pageClickListener, and page changes refresh the counter and the sold-by line.
            this.bannerView.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new HeadProductDetailView.ImageBannerHolder(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_pdt_detail;
                }
            }, images).setOnItemClickListener(this.pageClickListener).setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onPageSelected(int index) {
                    // The counter is one-based, so index 2 of five images reads "3 / 5"; the
                    // sold-by text comes from the selected image's availmerchant.
                    HeadProductDetailView.this.pageIndexView.setText(ResourceUtils.format("%d / %d", new Object[]{index + 1, HeadProductDetailView.this.getPdtDetail().getProduct().getImages().size()}));
                    String merchantTxt = HeadProductDetailView.this.getResources().getString(R.string.text_sold_by, new Object[]{pdtDetail.getProduct().getImages().get(index).getAvailmerchant()});
                    HeadProductDetailView.this.availMerchantView.setText(merchantTxt);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }
            });
        }

        //设置sold by
        if (pdtDetail.isDisplayFirstSeenWithPhotoSrc()) {
            this.availMerchantView.setVisibility(View.VISIBLE);
            this.firstSeenView.setVisibility(View.VISIBLE);

        } else {
            this.availMerchantView.setVisibility(GONE);
            this.firstSeenView.setVisibility(GONE);
        }
        // These texts are set on every call whether or not they are shown, with the sold-by line
        // taken from the first image.
        String avaliString = this.getResources().getString(R.string.text_sold_by, new Object[]{pdtDetail.getProduct().getImages().get(0).getAvailmerchant()});
        this.availMerchantView.setText(avaliString);

        String foundString = this.getResources().getString(R.string.text_found_in, new Object[]{pdtDetail.getProduct().getFoundin()});
        this.firstSeenView.setText(foundString);

        TextView tvIndex = this.pageIndexView;
        // Resets the counter to page one on every call, e.g. "1 / 4" for four images.
        String value = ResourceUtils.format("1 / %d", new Object[]{images.size()});
        tvIndex.setText(value);

        this.designerView.setText(pdtDetail.getProduct().getDesigner());
        this.nameView.setText(pdtDetail.getProduct().getName());
        String ship = res.getString(R.string.label_shipping);
        // The merchants display text is wrapped in brackets and shown after the price or the
        // shipping label.
        String delayStr = "(" + pdtDetail.getProduct().getDisplayFromMerchants() + ")";
        // Products known not to be pre-owned whose size list is empty show the add-product views
        boolean showAddProd = pdtDetail.getPreOwnedPrd() != null && !pdtDetail.getPreOwnedPrd()
                && pdtDetail.getProduct().getSizes() != null && TextUtils.isEmpty(pdtDetail.getProduct().getSizes());
        // The add-product block and its button share one flag, so they show and hide together.
        findViewById(R.id.add_prod).setVisibility(showAddProd ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_add_prod).setVisibility(showAddProd ? View.VISIBLE : View.GONE);

        // A new product shows the regular price row with the bracketed text beside it and the
        // plain shipping label; a pre-owned product without pre-owned data matches neither branch
        // and keeps the layouts' earlier visibility.
        if (!pdtDetail.isPreOwnedPrd()) {  //非二手货
            this.priceLayout.setVisibility(VISIBLE);
            this.preOwnedLayout.setVisibility(GONE);
            this.sellerLayout.setVisibility(GONE);
            this.priceView.setText(pdtDetail.getProduct().getDisplayPrice());
            this.discountView.setText(delayStr);
            this.shippingView.setText(ship);
            TextView estimateTextView = findViewById(R.id.btn_estimate_add_prod);
            // The add-product estimate text is set only when that block is shown; otherwise it
            // keeps its previous text.
            if (showAddProd) {
                estimateTextView.setText(res.getString(R.string.text_rms));
            }

        } else if (pdtDetail.isPreOwnedPrd() && pdtDetail.getPreOwned() != null) {
            // Builds one spanned string with the shipping label in black at 15dp and the bracketed
            // merchants text in grey.
            SpannableStringBuilder shippingText = new SpanUtils().append(ship)
                    .setForegroundColor(Color.BLACK).setFontSize(15, true)
                    .append(delayStr).setForegroundColor(ContextCompat.getColor(getContext(), R.color.grey_979797)).create();
            this.shippingView.setText(shippingText);
            ProductBean.PrdPreOwned preownedPrd = pdtDetail.getPreOwned();
            this.priceLayout.setVisibility(GONE);
            this.preOwnedLayout.setVisibility(VISIBLE);
            this.sellerLayout.setVisibility(VISIBLE);

            this.sizeView.setText(preownedPrd.getSize());
            this.conditionView.setText(preownedPrd.getCondition());
            this.preOwnedPriceView.setText(pdtDetail.getProduct().getDisplayPrice());

            // A merchant takes precedence over a seller; when both are null, the seller block
            // keeps whatever it showed before.
            if (preownedPrd.getMerchant() != null) {
                MerchantBean merchent = preownedPrd.getMerchant();
                ImageLoader.loadImage(this.getContext(), this.merchantLogo, merchent.getLogo());
                this.ratingBar.setRating(merchent.getRated());
                final int reviewCount = merchent.getReviewCount();
                // A count of zero or less hides the line instead of showing a plural string.
                if (reviewCount > 0) {
                    String text = this.getContext().getResources().getQuantityString(R.plurals.product_reviews, reviewCount, new Object[]{reviewCount});
                    this.reviewCountView.setText(text);
                    this.reviewCountView.setVisibility(View.VISIBLE);
                } else {
                    this.reviewCountView.setVisibility(GONE);
                }

            } else if (preownedPrd.getSeller() != null) {
                ProductBean.PrdPreOwnedSeller seller = preownedPrd.getSeller();
                // Seller products relabel the block and show a username row that the merchant
                // branch does not touch.
                this.sellerLabel.setText(this.getResources().getString(R.string.label_seller));
                this.sellerNameLabel.setText(this.getResources().getString(R.string.label_username));
                this.sellerNameLabel.setVisibility(View.VISIBLE);
                this.sellerName.setText(seller.getUsername());
                // Seller icons load as circles, while merchant logos load as plain images.
                ImageLoader.loadCircleImage(this.getContext(), this.merchantLogo, seller.getIcon());
                this.ratingBar.setRating(seller.getReviewScore());
                final int reviewCount = seller.getReviewCount();
                if (reviewCount > 0) {
                    String text = this.getContext().getResources().getQuantityString(R.plurals.product_reviews, reviewCount, new Object[]{reviewCount});
                    this.sellerReviewCountView.setText(text);
                    this.sellerReviewCountView.setVisibility(View.VISIBLE);
                } else {
                    this.sellerReviewCountView.setVisibility(GONE);
                }
                // For sellers, reviewCountView holds the for-sale count and the review count goes
                // to sellerReviewCountView, so 12 reviews and 3 items for sale fill both lines.
                final int forSaleCount = seller.getForsaleCount();
                if (forSaleCount > 0) {
                    String text = this.getContext().getResources().getQuantityString(R.plurals.product_prd_for_sale, forSaleCount, new Object[]{forSaleCount});
                    this.reviewCountView.setText(text);
                    this.reviewCountView.setVisibility(View.VISIBLE);
                } else {
                    this.reviewCountView.setVisibility(GONE);
                }
            }


        }

        // A non-empty list of size options means the product can go to the bag: the add-bag row
        // and both dividers show, while the estimate button and the shipping icon hide.
        if (pdtDetail.getProductEstimate() != null && pdtDetail.getProductEstimate().getSizeOptions().size() != 0) {
            this.findViewById(R.id.add_bag).setVisibility(View.VISIBLE);//addbag布局
            this.findViewById(R.id.divider_add_bag).setVisibility(View.VISIBLE);//分割线
            this.estimateView.setVisibility(GONE);
            this.findViewById(R.id.divider_estimate).setVisibility(View.VISIBLE);
            this.findViewById(R.id.shipping_icon).setVisibility(GONE);

        } else {

            this.findViewById(R.id.add_bag).setVisibility(View.GONE);
            this.findViewById(R.id.divider_add_bag).setVisibility(View.GONE);
            this.estimateView.setVisibility(View.GONE);
            this.findViewById(R.id.divider_estimate).setVisibility(View.GONE);
            // Without size options everything in the row is hidden first, then pre-owned products
            // get the estimate button and the shipping icon back.
            if (pdtDetail.isPreOwnedPrd()) {
                this.estimateView.setVisibility(View.VISIBLE);
                this.estimateView.setText(ResourceUtils.getString(R.string.estimate));
                this.findViewById(R.id.shipping_icon).setVisibility(View.VISIBLE);
            }
        }

        TextView description = this.findViewById(R.id.tv_description);
        description.setText(pdtDetail.getProduct().getDescription());
        List<ProductBean> swatchPdts = pdtDetail.getSwatchPdts();
        // A new adapter is built on every call with the current pid, so only the current product's
        // swatch shows its tick; getSwatchPdts is read without a null check.
        if (swatchPdts.size() > 0) {
            this.swatchRecycler.setVisibility(VISIBLE);
            SwatchAdapter adapter = new SwatchAdapter(R.layout.item_swatch, swatchPdts, pdtDetail.getProduct().getPid());
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                this.onSwatchClick(swatchPdts, adapter1, view, position);
            });
            this.swatchRecycler.setAdapter(adapter);
            // The swatch row scrolls horizontally.
            this.swatchRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            this.swatchRecycler.setVisibility(GONE);
        }

        // The size row hides only for pre-owned products with no size text; every other product
        // shows it.
        if (pdtDetail.isPreOwnedPrd() && TextUtils.isEmpty(pdtDetail.getProduct().getSizes())) {
            findViewById(R.id.size_item).setVisibility(GONE);
            findViewById(R.id.divider_size_item).setVisibility(GONE);

        } else {
            findViewById(R.id.size_item).setVisibility(VISIBLE);
            findViewById(R.id.divider_size_item).setVisibility(VISIBLE);
        }

    }

    /**
     * Opens the full-size image screen for a tapped banner page; it is assigned in each
     * constructor.
     */
    private OnItemClickListener pageClickListener;

    private static class SwatchAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
        /**
         * Holds the pid of the product on screen; convert compares each swatch against it.
         */
        int selectedPid;

        public SwatchAdapter(int layoutResId, List<ProductBean> data, int pid) {
            super(layoutResId, data);
            selectedPid = pid;
        }

        @Override
        protected void convert(BaseViewHolder holder, ProductBean item) {
            // The tick marks the swatch that is the current product and is hidden on every other
            // row.
            if (selectedPid == item.getPid()) {
                ((TextView) holder.getView(R.id.swatch_tick)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.getView(R.id.swatch_tick)).setVisibility(GONE);
            }

            ImageView imageView = holder.getView(R.id.swatch_image);

            ImageLoader.loadImage(this.getContext(), imageView, item.getImg());

        }
    }

    /**
     * Binds one banner page: initView finds the image view and bindData loads the image link into
     * it.
     */
    private static class ImageBannerHolder extends Holder<ProductBean.ImagesBean> {
        private ImageView imageView;

        public ImageBannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            this.imageView = itemView.findViewById(R.id.iv_image);
        }

        @Override
        public void bindData(ProductBean.ImagesBean data) {
            ImageLoader.loadBannerImage(this.imageView.getContext(), this.imageView, data.getLink());
        }
    }

    public interface ProductActionListener {
        void onSwatchSelected(ProductBean product);
    }
}
