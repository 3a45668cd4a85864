/*
 * Binds a product detail page's list of mixed rows, picking each row's layout from its item type.
 * The rows cover merchant availability, a description with a swipeable availability pager, looks,
 * a review summary and single reviews, the designer, similar products, questions and answers, and
 * a banner. convert casts each BagItem to the entity class for its type and fills the views, while
 * nested horizontal lists use the small adapters at the end. Clicks start other activities or send
 * favorite requests. Product and banner impressions are sent to LogAgentService once each,
 * deduplicated through the shared loggedImpressionIds string. As a DefaultLifecycleObserver, the
 * adapter stops and restarts autoplay of the last bound banner.
 */
package com.zenmetix.androidapp.mainmodule.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.utils.FetchVisibleBannerListener;
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener;
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.ShowBigImageActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.LooksBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;
import com.zenmetix.androidapp.mainmodule.entitys.AvailabilityMoreEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtAviliEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtBannerEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtDesignerEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtLooksEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewOverallEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtVerifiedSellerEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PrdDescriptionEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PrdSwiperPrdsEntity;
import com.zenmetix.androidapp.mainmodule.entitys.QuestionAnswerEntity;
import com.zenmetix.androidapp.service.LogAgentService;
import com.ms.banner.Banner;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BagItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import unnamed.BannerHolderCreator;
import unnamed.AnalyticsBundleKt;
import unnamed.AnalyticsEvents;
import unnamed.LinkMovementHelper;
import unnamed.MerchantApi;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import unnamed.PercentFormatter;
import unnamed.PromptDialog;
import unnamed.ProductListAdapter;
import unnamed.ResourceUtils;
import unnamed.ResponseCallback;
import unnamed.TimeUtils;
import unnamed.TrackingParams;
import unnamed.ImageLoader;

public class ProductDetailAdapter extends BaseMultiItemQuickAdapter<BagItem, BaseViewHolder> implements DefaultLifecycleObserver {
    /**
     * Row type ids returned by BagItem.getItemType(). The constructor registers a layout for each
     * of the thirteen values, and convert branches on the same values, so a new type needs both a
     * layout registration and a branch.
     */
    private static final int AVAILIBITY = 1;
    private static final int DESCRIPTION = 2;
    private static final int SIMILAR_ITEM = 3;
    private static final int AMEDIA = 4;
    private static final int REVIEW = 5;
    private static final int REVIEW_DETAIL = 6;
    private static final int REVIEW_COMMENT = 7;
    private static final int DESIGNER = 8;
    private static final int SIMILAR = 9;
    private static final int QUESTION_ANSWER = 10;
    private static final int QUESTION_ANSWER_ITEM = 11;
    private static final int PRODUCT_DETAIL_BANNER = 12;
    private static final int AVAILIBITY_MORE = 13;

    /**
     * Ids already logged as impressions, each followed by ";", product ids prefixed with "p"
     * (e.g. "12;p40;"). Product and banner impressions both append here. An id found in this
     * string is not logged again while this adapter lives.
     */
    private String loggedImpressionIds = "";
    /**
     * Holds the banner view from the most recent PRODUCT_DETAIL_BANNER bind. onPause and onResume
     * act only on this one, and it stays null until such a row is bound.
     */
    private Banner banner;
    /**
     * Supplied by the caller and used for the buy-button merchant event and the banner click
     * event.
     */
    private final FirebaseAnalytics analytics;

    /**
     * Each addItemType pairs a type id with the layout the base adapter inflates for rows of that
     * type. A row whose type has no pairing here has no layout.
     */
    public ProductDetailAdapter(List<BagItem> data, FirebaseAnalytics analytics) {
        super(data);
        this.analytics = analytics;
        addItemType(AVAILIBITY, R.layout.item_product_detail_buy_button);
        addItemType(AVAILIBITY_MORE, R.layout.item_product_detail_remind);
        addItemType(SIMILAR_ITEM, R.layout.item_product_detail_similar_item);
        addItemType(DESCRIPTION, R.layout.item_product_detail_introduction);
        addItemType(AMEDIA, R.layout.item_product_detail_designer_look);
        addItemType(REVIEW, R.layout.item_product_detail_comment);
        addItemType(REVIEW_DETAIL, R.layout.item_product_detail_comment_detail);
        addItemType(REVIEW_COMMENT, R.layout.item_product_detail_comment_comment);
        addItemType(DESIGNER, R.layout.item_product_detail_designer_intro);
        addItemType(SIMILAR, R.layout.item_product_detail_recommended);
        addItemType(QUESTION_ANSWER, R.layout.item_product_detail_question_answer);
        addItemType(QUESTION_ANSWER_ITEM, R.layout.item_product_detail_qa_item);
        addItemType(PRODUCT_DETAIL_BANNER, R.layout.item_product_detail_banner);
    }

    /**
     * Replaced on every DESCRIPTION bind. The page-change callback and the buy button's click
     * listener read this field when they fire, not when they are created, so they always see the
     * list from the latest DESCRIPTION bind.
     */
    private List<AvailabilityBean> availabilities = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, BagItem item) {
        // Every branch casts the item to one entity class, so an item whose type id does not match
        // its class throws ClassCastException here.
        if (item.getItemType() == AVAILIBITY) {
            //Availabilities
            PdtAviliEntity entity = (PdtAviliEntity) item;
            // Each availability row shows the merchant cover, name, display price, a status line
            // and the original sizes.
            ImageLoader.load(getContext(), helper.getView(R.id.merchant_img), entity.getAvailabilityBean().getCover());
            helper.setText(R.id.tv_merchant, entity.getAvailabilityBean().getMerchant());
            helper.setText(R.id.tv_price, entity.getAvailabilityBean().getDisplayPrice());
            // With a status and, say, 2 offers, the text reads "<formatted status>, <plural text
            // for 2>". With a status and no offers it is the status alone. With a null status the
            // view keeps whatever text it already had.
            if (entity.getAvailabilityBean().getOffersCount() > 0 && entity.getAvailabilityBean().getStatus() != null) {
                String offerText = getContext().getResources().getQuantityString(R.plurals.product_other_merchant,
                        entity.getAvailabilityBean().getOffersCount(), entity.getAvailabilityBean().getOffersCount());
                helper.setText(R.id.tv_offers_status, PercentFormatter.format(entity.getAvailabilityBean().getStatus()) + ", " +
                        offerText);
            } else if (entity.getAvailabilityBean().getStatus() != null) {
                helper.setText(R.id.tv_offers_status, PercentFormatter.format(entity.getAvailabilityBean().getStatus()));
            }
            helper.setText(R.id.tv_size, entity.getAvailabilityBean().getOrisizes());
        } else if (item.getItemType() == AVAILIBITY_MORE) {
            //AvailabilitiesMore
            AvailabilityMoreEntity entity = (AvailabilityMoreEntity) item;
            // Signed-out users see the sign-in prompt whatever the expand flag says. Signed-in
            // users see "show less" or "show more" depending on whether the list is expanded.
            boolean isLogin = ZenmeTixApp.getInstance().isLogin();
            if (!isLogin){
                helper.setText(R.id.tv_more, ResourceUtils.getString(R.string.sign_in_more_availability));
            }else if (entity.isExpandAvailability()){
                helper.setText(R.id.tv_more, ResourceUtils.getString(R.string.show_less_availability));
            }else {
                helper.setText(R.id.tv_more, ResourceUtils.getString(R.string.show_more_availability));
            }

        } else if (item.getItemType() == SIMILAR_ITEM) {
            // Two seller slots share one row. In each slot, cl_left or cl_right is VISIBLE and the
            // seller data is skipped for an empty or "others" slot, and it is INVISIBLE when a
            // real seller is bound.
            PdtVerifiedSellerEntity entity = (PdtVerifiedSellerEntity) item;
            //left seller
            if (entity.getLeftSellerBean() != null) {
                // An "others" entry shows the placeholder panels instead of a seller. The right
                // slot is still bound after it.
                if (entity.getLeftSellerBean().getAid().equals("others")) {
                    helper.getView(R.id.cl_left).setVisibility(View.VISIBLE);
                    helper.getView(R.id.nestsv_left).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cl_nestsv_left).setVisibility(View.VISIBLE);
                } else {
                // A real seller hides the cl_left overlay and binds cover, country icon, city,
                // username, price range and duty/shipping text. getSeller() must be non-null here.
                helper.getView(R.id.cl_left).setVisibility(View.INVISIBLE);

                ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.img_seller_cover_left), entity.getLeftSellerBean().getCover());
                ImageLoader.loadRound(getContext(), (ImageView) helper.getView(R.id.img_seller_country_icon_left), entity.getLeftSellerBean().getSeller().getCountry());
                helper.setText(R.id.tv_left_city_and_time, entity.getLeftSellerBean().getSeller().getCity());
                helper.setText(R.id.tv_left_name, entity.getLeftSellerBean().getSeller().getUsername());
                helper.setText(R.id.tv_left_prd_price, entity.getLeftSellerBean().priceRange());
                helper.setText(R.id.tv_left_prd_duty, entity.getLeftSellerBean().getDutyAShippingInfo());
                }
            } else {
                // No left seller shows cl_left but hides both nested panels, which differs from
                // the "others" case where all three are shown.
                helper.getView(R.id.cl_left).setVisibility(View.VISIBLE);
                helper.getView(R.id.nestsv_left).setVisibility(View.INVISIBLE);
                helper.getView(R.id.cl_nestsv_left).setVisibility(View.INVISIBLE);
            }

            //right seller
            if (entity.getRightSellerBean() != null) {
                // An "others" entry on the right shows the placeholder panels and returns at once.
                if (entity.getRightSellerBean().getAid().equals("others")) {
                    helper.getView(R.id.cl_right).setVisibility(View.VISIBLE);
                    helper.getView(R.id.nestsv_right).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cl_nestsv_right).setVisibility(View.VISIBLE);
                    return;
                }
                // Same binding as the left slot, using the right-side view ids.
                helper.getView(R.id.cl_right).setVisibility(View.INVISIBLE);

                ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.img_seller_cover_right), entity.getRightSellerBean().getCover());
                ImageLoader.loadRound(getContext(), (ImageView) helper.getView(R.id.img_seller_country_icon_right), entity.getRightSellerBean().getSeller().getCountry());
                helper.setText(R.id.tv_right_city_and_time, entity.getRightSellerBean().getSeller().getCity());
                helper.setText(R.id.tv_name_right, entity.getRightSellerBean().getSeller().getUsername());
                helper.setText(R.id.tv_right_prd_price, entity.getRightSellerBean().priceRange());
                helper.setText(R.id.tv_right_prd_duty, entity.getRightSellerBean().getDutyAShippingInfo());
            } else {
                // No right seller mirrors the empty left slot: the overlay is shown and the nested
                // panels are hidden.
                helper.getView(R.id.cl_right).setVisibility(View.VISIBLE);
                helper.getView(R.id.nestsv_right).setVisibility(View.INVISIBLE);
                helper.getView(R.id.cl_nestsv_right).setVisibility(View.INVISIBLE);
            }

        } else if (item.getItemType() == DESCRIPTION) {
            // The description row hosts a ViewPager2 of availabilities, a "1/N" position label, a
            // buy button that names the current merchant and price, and an optional designer block
            // with a follow toggle.
            PrdDescriptionEntity entity = (PrdDescriptionEntity) item;

            // getAvails() must return a non-null list, because size() is called on it at once.
            availabilities = entity.getAvails();
            // Before any swipe, the label and button show the first page. With 4 availabilities
            // the label reads "1/4". With none, both texts keep their previous values.
            if (availabilities.size() > 0) {
                String indicator = 1 + "/" + availabilities.size();
                helper.setText(R.id.position_indicator, indicator);
                String tvPrice = String.format(ResourceUtils.getString(R.string.product_buy_button_text), availabilities.get(0).getMerchant() + "", availabilities.get(0).getDisplayPrice() + "");
                helper.setText(R.id.buy_now_with_price, tvPrice);
            }
            // A new AvailabilityAdapter is built on every bind and handed the same list the
            // adapter field now holds.
            ViewPager2 viewPager2 = helper.getView(R.id.vp_availabilities);
            AvailabilityAdapter availabilityAdapter = new AvailabilityAdapter(R.layout.item_product_availabilities, availabilities);
            viewPager2.setAdapter(availabilityAdapter);
            availabilityAdapter.notifyDataSetChanged();

            // The previous callback is kept as a tag on the pager itself. Removing it before
            // registering a new one keeps a recycled pager from piling up callbacks that would
            // each update the label on every swipe.
            Object oldPageCallback = viewPager2.getTag(R.id.vp_availabilities);
            if (oldPageCallback instanceof ViewPager2.OnPageChangeCallback) {
                viewPager2.unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) oldPageCallback);
            }
            ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (availabilities.size() > 0) {
                        String indicator = (position + 1) + "/" + availabilities.size();
                        helper.setText(R.id.position_indicator, indicator);

                        String tvPrice = String.format(ResourceUtils.getString(R.string.product_buy_button_text), availabilities.get(position).getMerchant() + "", availabilities.get(position).getDisplayPrice());
                        helper.setText(R.id.buy_now_with_price, tvPrice);
                    }


                }
            };
            viewPager2.registerOnPageChangeCallback(pageCallback);
            // Stored under the pager's own id as the key, so the next bind of this view can find
            // and unregister it.
            viewPager2.setTag(R.id.vp_availabilities, pageCallback);

            // The click reads the pager's current page at tap time, opens that availability's link
            // URL in WebViewOfBrowserActivity and logs a merchant event. With an empty list, the
            // tap does nothing.
            helper.getView(R.id.buy_now_with_price).setOnClickListener((v) -> {
                if (availabilities.size() > 0) {
                    WebViewOfBrowserActivity.Companion.launch(getContext(), ZenmeTixUrls.getAvailabilityLinkUrl(availabilities.get(viewPager2.getCurrentItem()).getAid()));
                    AnalyticsEvents.toMerchant(analytics, "purchasenowbtn_click", "partnerstorecard", "pdp");
                }
            });

            // When there is no designer, the brand name, introduction and follow button keep
            // whatever they showed before.
            if (entity.getDesigner() != null) {
                DesignerBean designerBean = entity.getDesigner();
                helper.setText(R.id.tv_brand_name, getContext().getString(R.string.product_brand_designer, designerBean.getName() + ""));
                helper.setText(R.id.tv_introduction, designerBean.getDescription());
                TextView tvFavorite = helper.getView(R.id.tv_favorite);
                // The follow button's icon and text come from the bean's favorited flag. The click
                // handler receives the same bean, so it toggles the flag the view was drawn from.
                updateFavoriteView(tvFavorite, designerBean.isFavorited());
                tvFavorite.setOnClickListener(v -> onFavoriteClicked(designerBean, tvFavorite, v));

            }
        } else if (item.getItemType() == AMEDIA) {
            //LooksBean
            PdtLooksEntity entity = (PdtLooksEntity) item;
            // A fresh horizontal UmediaAdapter is built on each bind. An empty look list hides the
            // list view instead.
            List<LooksBean.UmediasBean> umediasBeanList = entity.getLooksBean();
            if (umediasBeanList.size() > 0) {
                RecyclerView rvLooks = helper.getView(R.id.rv_products_list);
                UmediaAdapter umediaAdapter = new UmediaAdapter(R.layout.item_product_look, umediasBeanList);
                // The click passes the list and the entity, so onLookClicked can bounds-check the
                // position and serialise the matching look.
                umediaAdapter.setOnItemClickListener((adapter, view, position) -> this.onLookClicked(umediasBeanList, entity, adapter, view, position));
                rvLooks.setAdapter(umediaAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                rvLooks.setLayoutManager(linearLayoutManager);
                helper.getView(R.id.rv_products_list).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rv_products_list).setVisibility(View.GONE);
            }
        } else if (item.getItemType() == REVIEW) {
            //Review
            PdtReviewOverallEntity entity = (PdtReviewOverallEntity) item;
            // Shows the rating bar and title on every bind, then fills rating and fit only when
            // data is present.
            ProductReviewsBean pdtReviews = entity.getPdtReviews();
            helper.getView(R.id.cl_rating_bar).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_review_title).setVisibility(View.VISIBLE);
            // The average appears to be stored at ten times the star value: 45 gives "4.5" and a
            // 4.5-star bar. A zero average skips both, leaving the views as they were.
            if (pdtReviews.getRate_avg() != 0) {
                helper.setText(R.id.tv_rating_num, ResourceUtils.format("%.1f", pdtReviews.getRate_avg() * 0.1));
                ScaleRatingBar scaleRatingBar = (ScaleRatingBar) helper.getView(R.id.srb_simple);
                scaleRatingBar.setRating((float) (pdtReviews.getRate_avg() * 0.1));
            }
            // The review count is passed as a string argument to the product_comments_num format.
            helper.setText(R.id.tv_review, getContext().getString(R.string.product_comments_num, pdtReviews.getTotal() + ""));
            // -1 means no fit data and hides the size/fit block. Any other value is used directly
            // as an index 0 to 8 into the nine size-fit labels.
            if (pdtReviews.getFit_avg() != -1) {
                helper.getView(R.id.cl_fit_and_size).setVisibility(View.VISIBLE);
                RangeSeekBar rangeSeekBar = helper.getView(R.id.sb_size_sys);
                // Disabled so the user cannot drag it. It only shows the average on a 0 to 8
                // scale, with eight blank tick labels.
                rangeSeekBar.setEnabled(false);
                rangeSeekBar.setTickMarkTextArray(new String[]{"", "", "", "", "", "", "", ""});
                rangeSeekBar.setRange(0, 8);
                rangeSeekBar.setProgress(pdtReviews.getFit_avg());
                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // The left thumb's value is rounded to pick a label. For example, 3.6
                        // rounds to 4 and shows the fifth label. The length check stops values
                        // past 8 from indexing beyond the nine labels.
                        int leftValueRound = Math.round(leftValue);
                        if (leftValueRound < getSizeFitLabels().length) {
                            rangeSeekBar.getLeftSeekBar().setIndicatorText(getSizeFitLabels()[leftValueRound]);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
                // Sets the indicator once for the initial progress, since the listener may not run
                // for a value set before it was attached. This relies on fit_avg being between 0
                // and 8.
                rangeSeekBar.getLeftSeekBar().setIndicatorText(getSizeFitLabels()[pdtReviews.getFit_avg()]);

            } else {
                helper.getView(R.id.cl_fit_and_size).setVisibility(View.GONE);
            }


        } else if (item.getItemType() == REVIEW_DETAIL) {
            // A single top-level review: author, country, date, star rating, optional title, body,
            // photos, size fit and option text, plus like/dislike counts and the report button.
            PdtReviewEntity reviewEntity = (PdtReviewEntity) item;
            ProductReviewsBean.PrdReviewBean prdReviewDetail = reviewEntity.getPdtReview();
            UserBean userBean = prdReviewDetail.getUser();
            // With no user, the avatar and name views keep their previous contents.
            if (userBean != null) {
                ImageLoader.loadRound(getContext(), helper.getView(R.id.iv_head_photo), userBean.getIcon());
                helper.setText(R.id.tv_user_name, userBean.getUsername());
            }

            helper.setText(R.id.tv_user_address, prdReviewDetail.getCountryObj().getCountryName());
            // The creation time is in seconds and is turned into milliseconds. The 1000L keeps the
            // product in long arithmetic, so large timestamps do not overflow int.
            helper.setText(R.id.tv_time_stamp, TimeUtils.formatTime(prdReviewDetail.getCreateDateTime() * 1000L));
            ScaleRatingBar scaleRatingBar = (ScaleRatingBar) helper.getView(R.id.srb_simple);
            scaleRatingBar.setRating(prdReviewDetail.getOverall());

            if (!TextUtils.isEmpty(prdReviewDetail.getTitle())) {
                helper.setText(R.id.tv_comment_title, prdReviewDetail.getTitle());
                helper.getView(R.id.tv_comment_title).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_comment_title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(prdReviewDetail.getMessageText())) {
                helper.setText(R.id.tv_comment_content, prdReviewDetail.getMessageText());
                helper.getView(R.id.tv_comment_content).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_comment_content).setVisibility(View.GONE);
            }

            // getImages() must be non-null. A non-empty list gets a new horizontal ImageAdapter,
            // and an empty one hides the photo strip.
            if (prdReviewDetail.getImages().size() > 0) {
                RecyclerView rvCommentPhotos = helper.getView(R.id.rv_comment_photos);
                ImageAdapter imageAdapter = new ImageAdapter(R.layout.item_photo, prdReviewDetail.getImages());
                imageAdapter.setOnItemClickListener((adapter, view, position) -> onReviewImageClicked(prdReviewDetail, adapter, view, position));
                rvCommentPhotos.setAdapter(imageAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                rvCommentPhotos.setLayoutManager(linearLayoutManager);
                helper.getView(R.id.rv_comment_photos).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rv_comment_photos).setVisibility(View.GONE);
            }

            // Like the review summary, -1 hides the size label and any other value must be an
            // index from 0 to 8.
            if (prdReviewDetail.getSizeFit() != -1) {
                helper.setText(R.id.tv_size_sys, getSizeFitLabels()[prdReviewDetail.getSizeFit()]);
                helper.getView(R.id.tv_size_sys).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_size_sys).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(prdReviewDetail.getOptionString())) {
                helper.setText(R.id.tv_look_info, prdReviewDetail.getOptionString());
                helper.getView(R.id.tv_look_info).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_look_info).setVisibility(View.GONE);
            }

            // A positive count is appended in full-width brackets. For example, 3 likes gives the
            // like label followed by "（3）". Zero shows the bare label resource.
            if (prdReviewDetail.getUp() > 0) {
                helper.setText(R.id.iv_comment_like_btn, String.format(getContext().getString(R.string.comment_like_btn_text) + "（%d）", prdReviewDetail.getUp()));
            } else {
                helper.setText(R.id.iv_comment_like_btn, R.string.comment_like_btn_text);
            }

            if (prdReviewDetail.getDown() > 0) {
                helper.setText(R.id.iv_comment_dislike_btn, String.format(getContext().getString(R.string.comment_dislike_btn_text) + "（%d）", prdReviewDetail.getDown()));
            } else {
                helper.setText(R.id.iv_comment_dislike_btn, R.string.comment_dislike_btn_text);
            }

            // The report button is shown only when a user is signed in and their uid equals the
            // review author's uid. Otherwise it is hidden.
            if ((ZenmeTixApp.getInstance().getUser() != null && userBean != null && userBean.getUid() == ZenmeTixApp.getInstance().getUser().getUid())) {
                helper.getView(R.id.iv_comment_report_btn).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_comment_report_btn).setVisibility(View.GONE);
            }

        } else if (item.getItemType() == REVIEW_COMMENT) {
            // Reply rows use the same PdtReviewEntity class but read its child review. The text is
            // "from : @to  message" with the two names drawn in black.
            PdtReviewEntity reviewEntity = (PdtReviewEntity) item;
            ProductReviewsBean.ChildReviewBean childReviewBean = reviewEntity.getPdtChildReviewBean();
            UserBean userFrom = childReviewBean.getUser();
            UserBean userTo = childReviewBean.getReviewto();

            // If either user is missing, the content text is not set and keeps its earlier value.
            if (userFrom != null && userTo != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String userNameFrom = userFrom.getUsername();
                // Span bounds worked through for from "ann", to "bo": fromEnd is 3, "ann : " is 6
                // long, and "ann : @bo" is 9. Black therefore covers [0,3) "ann" and [6,9) "@bo",
                // leaving " : " and the message in the default color.
                int fromEnd = userNameFrom.length();
                String nameFromStr = userNameFrom + " : ";
                int fromEndWithSeparator = nameFromStr.length();
                String strName = nameFromStr + "@" + userTo.getUsername();
                int toEnd = strName.length();
                ssb.append(strName + "  " + childReviewBean.getMsg());
                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, fromEnd, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), fromEndWithSeparator, toEnd, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = helper.getView(R.id.tv_comment_content);
                textView.setText(ssb);
            }

            // The like/dislike text uses the same rule as top-level reviews: a count above zero
            // goes in full-width brackets.
            if (childReviewBean.getUp() > 0) {
                helper.setText(R.id.iv_comment_like_btn, String.format(getContext().getString(R.string.comment_like_btn_text) + "（%d）", childReviewBean.getUp()));
            } else {
                helper.setText(R.id.iv_comment_like_btn, R.string.comment_like_btn_text);
            }

            if (childReviewBean.getDown() > 0) {
                helper.setText(R.id.iv_comment_dislike_btn, String.format(getContext().getString(R.string.comment_dislike_btn_text) + "（%d）", childReviewBean.getDown()));
            } else {
                helper.setText(R.id.iv_comment_dislike_btn, R.string.comment_dislike_btn_text);
            }

            // Shown only when the signed-in user wrote this reply.
            if (ZenmeTixApp.getInstance().getUser() != null && userFrom != null && userFrom.getUid() == ZenmeTixApp.getInstance().getUser().getUid()) {
                helper.getView(R.id.iv_comment_report_btn).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_comment_report_btn).setVisibility(View.GONE);
            }

        } else if (item.getItemType() == DESIGNER) {
            //DesignerInfo
            PdtDesignerEntity entity = (PdtDesignerEntity) item;
            // With no designer, the name, description and logo are left as they were.
            if (entity.getDesigner() != null) {
                helper.setText(R.id.tv_designer_name, getContext().getString(R.string.product_brand_designer, entity.getDesigner().getName() + ""));
                helper.setText(R.id.designer_description, entity.getDesigner().getDescription());


                // Pre-owned products center the name and hide the logo. Others align the name to
                // the start and load the logo. Both branches set gravity and visibility
                // explicitly, so a recycled view does not carry over the other case's layout.
                if (entity.isPreOwnedPrd()) {
                    TextView textView = helper.getView(R.id.tv_designer_name);
                    textView.setGravity(Gravity.CENTER);

                    ImageView imageView = helper.getView(R.id.iv_designerlogo);
                    imageView.setVisibility(View.GONE);
                } else {
                    TextView textView = helper.getView(R.id.tv_designer_name);
                    textView.setGravity(Gravity.START);

                    ImageView imageView = helper.getView(R.id.iv_designerlogo);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.load(getContext(), helper.getView(R.id.iv_designerlogo), entity.getDesigner().getLogo());
                }
            }
        } else if (item.getItemType() == SIMILAR) {
            //SimilarProduct
            PrdSwiperPrdsEntity entity = (PrdSwiperPrdsEntity) item;
            // Set more button
            if (entity.isEnableMoreBtn()) {
                helper.getView(R.id.rl_start).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_pdt_detail_prd_swipers_more_btn).setTag(entity.getStartTitle());
            } else {
                helper.getView(R.id.rl_start).setVisibility(View.GONE);
            }

            if (entity.isPreOwnedPrd()) {
                TextView textView = helper.getView(R.id.tv_simi_prd_title);
                textView.setGravity(Gravity.CENTER);
            } else {
                TextView textView = helper.getView(R.id.tv_simi_prd_title);
                textView.setGravity(Gravity.START);
            }
            helper.setText(R.id.tv_simi_prd_title, entity.getStartTitle());

            List<ProductBean> productBeans = entity.getPdts();
            if (productBeans.size() > 0) {
                helper.getView(R.id.rv_similar_products).setVisibility(View.VISIBLE);
                RecyclerView rvPrdSimilar = helper.getView(R.id.rv_similar_products);
                // A new ProductListAdapter is built on each bind from the entity's products.
                ProductListAdapter productListAdapter = new ProductListAdapter(entity.getPdts());

                // Same tag pattern as the availability pager: the previous scroll listener stored
                // on this RecyclerView is removed first, so each recycled list keeps only one
                // impression listener.
                Object oldScrollListener = rvPrdSimilar.getTag(R.id.rv_similar_products);
                if (oldScrollListener instanceof RecyclerView.OnScrollListener) {
                    rvPrdSimilar.removeOnScrollListener((RecyclerView.OnScrollListener) oldScrollListener);
                }
                // getContext() is cast to AppCompatActivity, so this adapter must run with an
                // AppCompatActivity as its context.
                RecyclerView.OnScrollListener scrollListener = new FetchVisibleItemsListener((AppCompatActivity) getContext()) {
                    @Override
                    public void onItemVisible(int visibleItemPosition) {
                        // The position is checked against the current data size before getItem, so
                        // positions outside the list are ignored.
                        if (visibleItemPosition >= 0 && visibleItemPosition < productListAdapter.getData().size()) {
                            int tid = productListAdapter.getItem(visibleItemPosition).getPid();
                            // Wrapping both sides in ";" makes the match exact. For pid 40 the
                            // lookup is ";p40;" in ";12;p40;", which finds it. Pid 4 would look
                            // for ";p4;", which is not there. The "p" prefix keeps a product id
                            // from matching a banner id of the same number.
                            if (!(";" + loggedImpressionIds).contains(";p" + tid + ";")) {
                                // The page value is "similar" when the row title equals the
                                // similar-products string and "recent" otherwise. The timestamp is
                                // the current time in milliseconds.
                                Map<String, String> eventMap = TrackingParams.INSTANCE.productParams("product_impression", String.valueOf(tid), "PDP", entity.getStartTitle().equals(getContext().getString(R.string.product_similarproduct_title)) ? "similar" : "recent", String.valueOf(System.currentTimeMillis()));
                                LogAgentService.Companion.sendLog(getContext(), eventMap);
                                // Appended only after sending, so each product is logged at most
                                // once while this adapter exists, however often it scrolls back
                                // into view.
                                loggedImpressionIds = loggedImpressionIds + "p" + tid + ";";
                            }
                        }
                    }
                };
                rvPrdSimilar.addOnScrollListener(scrollListener);
                rvPrdSimilar.setTag(R.id.rv_similar_products, scrollListener);

                // The listener gets the same list the adapter shows, so the clicked position
                // indexes the right product.
                productListAdapter.setOnItemClickListener((adapter, view, position) -> onSimilarProductClicked(productBeans, entity, adapter, view, position));

                rvPrdSimilar.setAdapter(productListAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                rvPrdSimilar.setLayoutManager(linearLayoutManager);
            } else {
                helper.getView(R.id.rv_similar_products).setVisibility(View.GONE);
            }
        } else if (item.getItemType() == QUESTION_ANSWER) {
            //QuestionAnswer
            QuestionAnswerEntity questionAnswerEntity = (QuestionAnswerEntity) item;
            // The section header shows the title and puts the entity's hint text on the
            // add-question button.
            TextView tvQASectionTitle = helper.getView(R.id.tv_qa_section_title);
            tvQASectionTitle.setText(questionAnswerEntity.getTitle());
            TextView tvQu = helper.getView(R.id.tv_add_qu_btn);
            tvQu.setText(((QuestionAnswerEntity) item).getHint());

        } else if (item.getItemType() == QUESTION_ANSWER_ITEM) {
            //QuestionAnswerItem
            MessageVo qaMessageVo = ((QuestionAnswerEntity) item).getQaMessageVo();
            TextView tvUserName = helper.getView(R.id.tv_user_name);
            tvUserName.setText(qaMessageVo.getUsername());
            TextView tvTime = helper.getView(R.id.tv_qa_time);
            tvTime.setText(qaMessageVo.getTimeFormat());
            ImageLoader.loadRound(getContext(), helper.getView(R.id.iv_qa_user_icon), qaMessageVo.getUserIconUrl());
            helper.setImageResource(R.id.iv_qa_user_type, qaMessageVo.getUserType());
            TextView tvComment = helper.getView(R.id.tv_message_content);
            // The link movement method is set after the spanned text, so taps on links inside the
            // message are handled.
            tvComment.setText(qaMessageVo.getCommentTextSpanBuilder());
            ((AppCompatTextView) helper.getView(R.id.tv_message_content)).setMovementMethod(LinkMovementHelper.getInstance());
            TextView tvLike = helper.getView(R.id.tv_qa_like);
            // A zero like count shows an empty string, not "0". The heart icon is filled when the
            // user has liked the message and outlined otherwise.
            tvLike.setText(qaMessageVo.getLikeCount() > 0 ? "" + qaMessageVo.getLikeCount() : "");
            int likeDrawableId = qaMessageVo.isLiked() ? R.drawable.ic_merchant_heart_red : R.drawable.ic_merchant_heart_white_red_line;
            tvLike.setCompoundDrawablesWithIntrinsicBounds(likeDrawableId, 0, 0, 0);
            TextView tvReplyCount = helper.getView(R.id.tv_qa_reply_count);
            // The reply count uses the shown or hidden format depending on whether replies are
            // expanded, and it is hidden entirely when there are none.
            if (qaMessageVo.getCommentCount() > 0) {
                if (qaMessageVo.isShowComments()) {
                    tvReplyCount.setText(String.format(ResourceUtils.getString(R.string.qa_replies_shown), qaMessageVo.getCommentCount()));
                } else {
                    tvReplyCount.setText(String.format(ResourceUtils.getString(R.string.qa_replies_hidden), qaMessageVo.getCommentCount()));
                }
                tvReplyCount.setVisibility(View.VISIBLE);
            } else {
                tvReplyCount.setVisibility(View.GONE);
            }
            helper.getView(R.id.view_qa_reply_line).setVisibility(qaMessageVo.getParentMessage() != null ? View.VISIBLE : View.GONE);
            // A reply shows the connecting line and a "reply to" label naming the parent's author.
            // A top-level message hides both.
            if (qaMessageVo.getParentMessage() != null) {
                helper.getView(R.id.view_qa_reply_line).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_qa_reply_to).setVisibility(View.VISIBLE);
                TextView tvReplyTo = helper.getView(R.id.tv_qa_reply_to);
                tvReplyTo.setText(String.format("%s%s", ResourceUtils.getString(R.string.qa_reply_to), qaMessageVo.getParentMessage().getLsuname()));
            } else {
                helper.getView(R.id.view_qa_reply_line).setVisibility(View.GONE);
                helper.getView(R.id.tv_qa_reply_to).setVisibility(View.GONE);
            }
            // The head message of a look hides the like, reply and more buttons
            if (qaMessageVo.isLookHeadMessage()) {
                helper.getView(R.id.tv_qa_like).setVisibility(View.GONE);
                helper.getView(R.id.tv_qa_reply_btn).setVisibility(View.GONE);
                helper.getView(R.id.tv_qa_more_btn).setVisibility(View.GONE);
            }

        } else if (item.getItemType() == PRODUCT_DETAIL_BANNER) {
            // Rebuilt on every bind. The adapter keeps this banner so the lifecycle callbacks can
            // pause and resume it.
            PdtBannerEntity bannerEntity = (PdtBannerEntity) item;
            List<com.zenmetix.androidapp.mainmodule.bean2vo.Banner> bannerList = bannerEntity.getBannerList();

            this.banner = helper.getView(R.id.banner_half_view);
            banner.setBannerStyle(0)
                    .setPages(bannerList, new BannerHolderCreator(0))
                    .setOnBannerClickListener((view, position) -> {
                        // A tap opens URLParseActivity with the banner's target and target type.
                        // Then it logs a Firebase event, using "" when the banner has no page
                        // name, and sends a banner_click log.
                        Intent intent = new Intent(getContext(), URLParseActivity.class);
                        intent.putExtra("EXTRA_URL", bannerList.get(position).getTarget());
                        intent.putExtra("EXTRA_TYPE", bannerList.get(position).getTarget_type());
                        getContext().startActivity(intent);

                        String bannerPositionName = bannerList.get(position).getPage() != null ? bannerList.get(position).getPage() : "";
                        AnalyticsEvents.bannerAction(analytics, bannerList.get(position).getId(), bannerPositionName);

                        Map<String, String> eventMap = TrackingParams.INSTANCE.bidParams("banner_click", String.valueOf(bannerList.get(position).getId()), "PDP", "PDPBanner", String.valueOf(System.currentTimeMillis()));
                        LogAgentService.Companion.sendLog(getContext(), eventMap);
                    })
                    .start();

            // getContext() is cast to AppCompatActivity here as well.
            FetchVisibleBannerListener banner1 = new FetchVisibleBannerListener((AppCompatActivity) getContext()) {
                @Override
                public void onBannerVisible(int position) {
                    // For banner ids the key has no prefix: bid 12 is looked up as ";12;". The
                    // leading ";" keeps id 2 from matching "12;".
                    int bid = bannerList.get(position).getId();
                    if (!(";" + loggedImpressionIds).contains(";" + bid + ";")) {
                        Map<String, String> eventMap = TrackingParams.INSTANCE.bidParams("banner_impression", String.valueOf(bid), "PDP", "PDPBanner", String.valueOf(System.currentTimeMillis()));
                        LogAgentService.Companion.sendLog(getContext(), eventMap);
                        // Shares the string with product impressions, so the "p" prefix on
                        // products is what keeps the two kinds of id apart.
                        loggedImpressionIds = loggedImpressionIds + bid + ";";
                    }
                }
            };

            // The visibility listener is attached after start(), as the page-change listener of
            // the banner.
            banner.setOnPageChangeListener(banner1);
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        if (banner != null && banner.isStart()) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (banner != null && !banner.isStart()) {
            banner.startAutoPlay();
        }
    }

    /**
     * Builds nine labels on each call, at indexes 0 to 8, which is the same span as the fit seek
     * bar's 0 to 8 range. It needs a live context, because getContext() is read every time.
     */
    private String[] getSizeFitLabels() {
        return new String[]{
                getContext().getString(R.string.product_sizefit_1),
                getContext().getString(R.string.product_sizefit_2),
                getContext().getString(R.string.product_sizefit_3),
                getContext().getString(R.string.product_sizefit_4),
                getContext().getString(R.string.product_sizefit_5),
                getContext().getString(R.string.product_sizefit_6),
                getContext().getString(R.string.product_sizefit_7),
                getContext().getString(R.string.product_sizefit_8),
                getContext().getString(R.string.product_sizefit_9)
        };
    }

    /**
     * Signed-out users are sent to SignInActivity and nothing else happens. Unfollowing needs
     * confirmation in a PromptDialog, while following is sent at once.
     */
    private void onFavoriteClicked(DesignerBean designerBean, TextView tvFavorite, View view) {
        if (!ZenmeTixApp.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), SignInActivity.class);
            getContext().startActivity(intent);
            return;
        }
        if (designerBean.isFavorited()) {
            PromptDialog unfollowDialog = new PromptDialog(getContext(), getContext().getString(R.string.product_designer_unfollow_title),
                    getContext().getString(R.string.product_designer_unfollow_message, designerBean.getName()));
            unfollowDialog.setOnConfirmListener(v -> onFavoriteConfirmed(designerBean, tvFavorite, unfollowDialog, v));
            unfollowDialog.show();
        } else {
            // The request carries the new state, the opposite of the current flag. Right after
            // that the local flag flips and the view redraws, so the on-screen state does not
            // depend on the callback's result in this code.
            MerchantApi.setFavorite(designerBean.getDurl(), !designerBean.isFavorited(), new ResponseCallback<>());
            designerBean.setFavorited(!designerBean.isFavorited());
            updateFavoriteView(tvFavorite, designerBean.isFavorited());
        }
    }

    private void onFavoriteConfirmed(DesignerBean designerBean, TextView tvFavorite, PromptDialog unfollowDialog, View v) {
        // Same toggle as the direct follow path, run only from the dialog's confirm button. The
        // dialog is dismissed after the view updates.
        MerchantApi.setFavorite(designerBean.getDurl(), !designerBean.isFavorited(), new ResponseCallback<>());
        designerBean.setFavorited(!designerBean.isFavorited());
        updateFavoriteView(tvFavorite, designerBean.isFavorited());
        unfollowDialog.dismiss();
    }

    /**
     * A favorited designer gets the red heart with follow_merchants_btn_text. A designer who is
     * not favorited gets the outlined heart with unfollow_merchants_btn_text.
     */
    private void updateFavoriteView(TextView tvFavorite, boolean isFavorited) {
        int drawableId = isFavorited ? R.drawable.ic_merchant_heart_red : R.drawable.ic_merchant_heart_white_red_line;
        String text = getContext().getString(isFavorited ? R.string.follow_merchants_btn_text : R.string.unfollow_merchants_btn_text);
        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        tvFavorite.setText(text);
    }

    private void onSimilarProductClicked(List<ProductBean> productBeans, PrdSwiperPrdsEntity entity, BaseQuickAdapter adapter, View view, int pos) {
        // Opens the tapped product, logs a Firebase event, then sends a product_click log. The
        // page rule is the same as for impressions: "similar" when the row title matches the
        // similar-products string, "recent" otherwise.
        ProductDetailActivity.Companion.open(getContext(), productBeans.get(pos), false);
        FirebaseAnalytics.getInstance(getContext()).logEvent("product_product", AnalyticsBundleKt.actionLabelBundle("OpenProduct", "PrdPage_SimilarsPrd"));

        String eventType = "product_click";
        String targetId = productBeans.get(pos).getPid() + "";
        String targetType = "PDP";
        String page = entity.getStartTitle().equals(getContext().getString(R.string.product_similarproduct_title)) ? "similar" : "recent";
        Map<String, String> eventMap = TrackingParams.INSTANCE.productParams(eventType, targetId, targetType, page, String.valueOf(System.currentTimeMillis()));
        LogAgentService.Companion.sendLog(getContext(), eventMap);
    }

    private void onReviewImageClicked(ProductReviewsBean.PrdReviewBean prdReviewDetail, BaseQuickAdapter baseItemAdapter, View view, int position) {
        // A position past the image list ends the handler without opening anything.
        if (position >= prdReviewDetail.getImages().size()) {
            return;
        }
        Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
        // The full URL list is passed, with the tapped position used only for the bounds check
        // above. The cast needs getImages() to return an ArrayList at runtime.
        intent.putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", (ArrayList<String>) prdReviewDetail.getImages());
        getContext().startActivity(intent);
    }

    private void onLookClicked(List<LooksBean.UmediasBean> umediasBeanList, PdtLooksEntity entity, BaseQuickAdapter baseItemAdapter, View view, int position) {
        // Out-of-range positions are ignored.
        if (position >= umediasBeanList.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), LookDetailActivity.class);
        // The look at the tapped position is sent as a Gson JSON string, together with a flag set
        // to true.
        intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(entity.getLooksBean().get(position)));
        intent.putExtra("com.zenmetix.android.extra.IS_GET_SINGLE_LOOK", true);
        getContext().startActivity(intent);
    }

    /**
     * Pages for the description row's ViewPager2. Each page shows cover, merchant, name and
     * description.
     */
    private static class AvailabilityAdapter extends BaseQuickAdapter<AvailabilityBean, BaseViewHolder> {
        @SuppressWarnings("SameParameterValue")
        public AvailabilityAdapter(int layoutResId, List<AvailabilityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AvailabilityBean item) {
            ImageView ivAvailability = helper.getView(R.id.iv_availability);
            TextView tvIndex = helper.getView(R.id.tv_measure_size);
            TextView tvMerchantName = helper.getView(R.id.tv_merchant_name);
            TextView tvTitle = helper.getView(R.id.tv_short_title);
            TextView tvDescription = helper.getView(R.id.tv_short_description);

            ImageLoader.load(getContext(), ivAvailability, item.getCover());
            tvIndex.setText(item.getSizeinfo());
            // Size info is written and then hidden right away, so it never shows on the page.
            tvIndex.setVisibility(View.GONE);
            tvMerchantName.setText(item.getMerchant());
            tvTitle.setText(item.getName());
            tvDescription.setText(item.getDescription());
        }

    }

    /**
     * Items of the horizontal look strip. Each loads the look's link as its image.
     */
    private static class UmediaAdapter extends BaseQuickAdapter<LooksBean.UmediasBean, BaseViewHolder> {

        @SuppressWarnings("SameParameterValue")
        public UmediaAdapter(int layoutResId, List<LooksBean.UmediasBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LooksBean.UmediasBean item) {
            ImageView ivLook = helper.getView(R.id.iv_look);
            ImageLoader.load(getContext(), ivLook, item.getLink());
        }
    }

    /**
     * Thumbnails for a review's photo strip, each loaded at the width_124 dimension in both
     * directions.
     */
    private static class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        @SuppressWarnings("SameParameterValue")
        public ImageAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            ImageView imageView = helper.getView(R.id.iv_photo);
            ImageLoader.loadSized(getContext(), imageView, item, (int) getContext().getResources().getDimension(R.dimen.width_124), (int) getContext().getResources().getDimension(R.dimen.width_124));

            // Both "more photos" overlays are hidden on every item.
            helper.getView(R.id.tv_more_comment_num).setVisibility(View.GONE);
            helper.getView(R.id.iv_more_photo).setVisibility(View.GONE);

        }
    }

}
