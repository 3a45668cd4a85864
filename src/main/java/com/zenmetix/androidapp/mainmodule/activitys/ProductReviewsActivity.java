/*
 * Shows the reviews for one product. The product arrives as JSON in the launching intent, one page
 * of reviews is fetched for it, and the result is flattened into typed rows: a single summary row,
 * then each review followed by its replies. ReviewAdapter binds each row by its type. The fetch
 * callback, the refresh listener and rebuildItems share reviewsBean, reviews and items. onCreate
 * runs initViews before loadReviews because the callback's rebuildItems needs the adapter, and it
 * runs readProductExtra before loadReviews because a null product stops the request.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewEntity;
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewOverallEntity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.CallbackWrapper;
import unnamed.DateUtils;
import unnamed.ExpandableItemAdapter;
import unnamed.ImageLoadUtils;
import unnamed.ProductApi;
import unnamed.RefreshLayout;
import unnamed.RefreshListener;
import unnamed.ResultCallback2;
import unnamed.TypedItem;

public class ProductReviewsActivity extends BaseActivity {

    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ReviewAdapter adapter;

    private ProductBean product;
    private ProductReviewsBean reviewsBean;

    /**
     * Rows currently shown. rebuildItems replaces this list as a whole and hands the new one to
     * the adapter through setNewData.
     */
    private List<TypedItem> items = new ArrayList<>();
    /**
     * Reviews gathered so far. Its size is the offset for the next request, so it must hold only
     * loaded reviews.
     */
    private List<ProductReviewsBean.ReviewBean> reviews = new ArrayList<>();

    /**
     * Asks for 20 reviews starting at offset reviews.size(). It returns without a request when no
     * product was read from the intent.
     */
    private void loadReviews() {
        if (null == product) {
            return;
        }
        ProductApi.loadProductReviews(
                product.getPid(),
                reviews.size(),
                20,
                new CallbackWrapper(new ResultCallback2<ProductReviewsBean>() {
                    @Override
                    public void onSuccess(ProductReviewsBean pdtReviews) {
                        // Keeps the latest response for the summary row, so the total and averages
                        // shown always come from the most recent page.
                        reviewsBean = pdtReviews;
                        // On the first page the response's own list becomes the field. Later pages
                        // are appended, so after 20 reviews the next request starts at offset 20.
                        if (reviews.size() == 0) {
                            reviews = pdtReviews.getReviews();
                        } else {
                            reviews.addAll(pdtReviews.getReviews());
                        }
                        // Rows are rebuilt only on success. onError leaves the current list as it
                        // is.
                        rebuildItems();
                    }

                    @Override
                    public void onError(String error) {
                    }
                }));
    }

    /**
     * Parses the EXTRA_KEY_PRODUCT string into a ProductBean. When the extra yields no object,
     * product stays null and loadReviews does nothing.
     */
    private void readProductExtra() {
        Intent intent = getIntent();
        String object = intent.getStringExtra("EXTRA_KEY_PRODUCT");
        product = new Gson().fromJson(object, ProductBean.class);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.showBackButton()
                .setSubtitle(R.string.toolbar_title_user_reviews);

        recyclerView = findViewById(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Forces zero offsets on every edge, so rows get no extra spacing from this decoration.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 0);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh sends no new request. It only rebuilds rows from data already held, then
        // ends the refresh indicator after 1500 ms.
        refreshLayout.setOnRefreshListener(new unnamed.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Before the first response reviewsBean is null, and the summary row would be
                // built from null.
                if (reviewsBean != null) {
                    rebuildItems();
                }
                refreshLayout.finishRefresh(1500);
            }
        });
        // The adapter starts with the empty initial list. Rows appear only after rebuildItems
        // runs.
        adapter = new ReviewAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh row list. Index 0 is the summary, then each review is followed by its
     * replies, and the false argument marks a row as a reply. Two reviews with one and zero
     * replies give four rows: summary, review A, reply A1, review B.
     */
    private void rebuildItems() {
        List<TypedItem> items = new ArrayList<>();
        items.add(new PdtReviewOverallEntity(reviewsBean));
        for (ProductReviewsBean.ReviewBean reviewBean : reviews) {
            items.add(new PdtReviewEntity(reviewBean));
            for (ProductReviewsBean.ChildReviewBean reviewBean1 : reviewBean.getChildrenreviews()) {
                items.add(new PdtReviewEntity(reviewBean1, false));
            }
        }
        this.items = items;
        adapter.setNewData(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_reviews);

        // initViews must come first so that the adapter exists when the review callback calls
        // rebuildItems.
        initViews();
        readProductExtra();
        loadReviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(
                this,
                "product_reviews_list_v {商品评论列表页}",
                null);
    }

    /**
     * Maps type 4 to the summary layout, 5 to a top-level review and 6 to a reply. convert
     * dispatches on the same three numbers.
     */
    public class ReviewAdapter
            extends ExpandableItemAdapter<TypedItem, BaseViewHolder> {

        public ReviewAdapter(List<TypedItem> data) {
            super(data);
            addItemType(4, R.layout.item_product_review_overall);
            addItemType(5, R.layout.item_product_review_parent_item);
            addItemType(6, R.layout.item_product_review_child_item);
        }

        // Size fit labels, indexed by fit score
        private String [] getFitLabels() {
            // Builds a new array of nine strings on each call, so valid indices are 0 to 8, the
            // same span given to the fit seek bar.
            return new String[]{
                    ProductReviewsActivity.this.getString(R.string.adj_label_large),
                    ProductReviewsActivity.this.getString(R.string.adj_label_larger),
                    ProductReviewsActivity.this.getString(R.string.adj_label_a_bit_larger),
                    ProductReviewsActivity.this.getString(R.string.adj_label_large_and_larger),
                    ProductReviewsActivity.this.getString(R.string.adj_label_perfect),
                    ProductReviewsActivity.this.getString(R.string.adj_label_little_smaller),
                    ProductReviewsActivity.this.getString(R.string.adj_label_smaller),
                    ProductReviewsActivity.this.getString(R.string.adj_label_very_smaller),
                    ProductReviewsActivity.this.getString(R.string.adj_label_small_and_smaller)
            };
        }

        @Override
        protected void convert(BaseViewHolder holder, TypedItem item) {
            if (item.getItemType() == 4) {
                PdtReviewOverallEntity overallEntity = (PdtReviewOverallEntity) item;
                ProductReviewsBean overall = overallEntity.getPdtReviews();
                // A zero average leaves the score text and stars untouched. Otherwise the stored
                // value is scaled by 0.1, so 45 shows "4.5" and 4.5 stars.
                if (overall.getRate_avg() != 0) {
                    holder.setText(R.id.tv_pdt_dynamic_score, String.format("%.1f", overall.getRate_avg() * 0.1));
                    BaseRatingBar ratingBar1 = holder.getView(R.id.rb_pdt_dynamic_ratingbar);
                    ratingBar1.setRating((float) (overall.getRate_avg() * 0.1));
                }
                // The review total is passed as a string argument into the title resource.
                holder.setText(
                        R.id.tv_title,
                        mContext.getString(
                                R.string.pdt_size_adjustment_score_title,
                                "" + overall.getTotal()));
                RangeSeekBar rangeSeekBar = holder.getView(R.id.rsb_pdt_fit_score);
                // The bar is display-only. It has 8 tick marks whose texts are all blank, so the
                // only visible text is the thumb label.
                rangeSeekBar.setEnabled(false);
                rangeSeekBar.setTickMarkNumber(8);
                rangeSeekBar.setTickMarkTextArray(new String[]{"", "", "", "", "", "", "", ""});
                rangeSeekBar.a(0f, 8f);
                rangeSeekBar.setValue(overall.getFit_avg());
                rangeSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // Rounds the thumb position to the nearest label index and shows that
                        // label, skipping indices past the array. For example 3.6 rounds to 4, the
                        // perfect-fit label.
                        int value = Math.round(leftValue);
                        if (value < getFitLabels().length) {
                            rangeSeekBar.getLeftSeekBar().a(getFitLabels()[value]);
                        }
                    }

                    @Override
                    public void a(RangeSeekBar view, boolean isLeft) {
                    }

                    @Override
                    public void b(RangeSeekBar view, boolean isLeft) {
                    }
                });
                // Sets the thumb label directly from fit_avg, which therefore has to lie within 0
                // to 8.
                rangeSeekBar.getLeftSeekBar().a(getFitLabels()[overall.getFit_avg()]);
            } else if (item.getItemType() == 5) {
                PdtReviewEntity reviewEntity = (PdtReviewEntity) item;
                ProductReviewsBean.ReviewBean reviewBean = reviewEntity.getPdtReview();
                UserBean userBean = reviewBean.getLsuser();
                // Without a user the avatar and name are cleared, so a recycled row does not keep
                // the previous review's author.
                if (userBean != null) {
                    ImageView imageView = holder.getView(R.id.iv_head);
                    ImageLoadUtils.loadBitmapImage(holder.itemView.getContext(), imageView, userBean.getIcon());
                    holder.setText(R.id.tv_account_name, userBean.getUsername());
                } else {
                    ImageView imageView = holder.getView(R.id.iv_head);
                    imageView.setImageDrawable(null);
                    holder.setText(R.id.tv_account_name, "");
                }
                ScaleRatingBar ratingBar = holder.getView(R.id.rb_rating_bar);
                ratingBar.setRating(reviewBean.getRate());
                // The creation time is in seconds. Multiplying by 1000L converts it to
                // milliseconds and does the math in long, so large second counts cannot overflow
                // int.
                holder.setText(R.id.tv_publish_date, DateUtils.formatDate(reviewBean.getCreateDateTime() * 1000L));
                // The headline and body views are hidden when their text is empty, so blank
                // sections take no space.
                if (!TextUtils.isEmpty(reviewBean.getHeadline())) {
                    holder.setText(R.id.tv_content_title, reviewBean.getHeadline());
                    holder.getView(R.id.tv_content_title).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_content_title).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(reviewBean.getMsg())) {
                    holder.setText(R.id.tv_content, reviewBean.getMsg());
                    holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_content).setVisibility(View.GONE);
                }

                // Splits the options on ';', drops empty pieces and puts three spaces after each
                // one, then appends the fit label. For example "M;;Blue" with fit 4 gives "M
                // Blue   " followed by the perfect label. opt must not be null and fit must be in
                // 0 to 8.
                List<String> strings = Arrays.asList(reviewBean.getOpt().split(";"));
                StringBuilder builder = new StringBuilder();
                for (String option : strings) {
                    if (!TextUtils.isEmpty(option)) {
                        builder.append(option + "   ");
                    }
                }
                builder.append(getFitLabels()[reviewBean.getFit()]);
                if (!TextUtils.isEmpty(builder.toString())) {
                    holder.setText(R.id.tv_pdt_size_adjustment, builder.toString());
                }
                // The count is added in full-width parentheses only when positive, so up = 3 gives
                // the likes label plus "（3）". Zero shows the plain label.
                if (reviewBean.getUp() > 0) {
                    holder.setText(R.id.tv_btn_thumb_up, String.format(ProductReviewsActivity.this.getString(R.string.pdt_dynamic_detail_likes) + "（%d）", reviewBean.getUp()));
                } else {
                    holder.setTextRes(R.id.tv_btn_thumb_up, R.string.pdt_dynamic_detail_likes);
                }

                if (reviewBean.getDown() > 0) {
                    holder.setText(R.id.tv_btn_thumb_down, String.format(ProductReviewsActivity.this.getString(R.string.pdt_dynamic_detail_comment_dislike) + "（%d）", reviewBean.getDown()));
                } else {
                    holder.setTextRes(R.id.tv_btn_thumb_down, R.string.pdt_dynamic_detail_comment_dislike);
                }
                // The ban button is shown only when the author's uid equals the signed-in user's
                // uid. It is hidden when there is no author.
                if (userBean != null && userBean.getUid() == ZenmeTixApp.getInstance().getUser().getUid()) {
                    holder.getView(R.id.tv_btn_ban).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_btn_ban).setVisibility(View.GONE);
                }

            } else if (item.getItemType() == 6) {
                PdtReviewEntity reviewEntity = (PdtReviewEntity) item;
                ProductReviewsBean.ChildReviewBean childReviewBean = reviewEntity.getPdtChildReviewBean();
                UserBean account = childReviewBean.getLsuser();
                UserBean re = childReviewBean.getReviewto();
                // Only replies with both an author and a target user get text; otherwise
                // tv_content is cleared.
                if (account != null && re != null) {
                    // Builds "author : @target  message" and colours the author name and the
                    // "@target" part black. With author "ann", target "bob" and message "hi", the
                    // text is "ann : @bob  hi" and the spans cover 0–3 and 6–10.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    String userName = account.getUsername();
                    int start = 0;
                    int end = userName.length();
                    userName += " : ";
                    int reStart = userName.length();
                    String re2 = userName + "@" + re.getUsername();
                    int reEnd = re2.length();
                    re2 += "  " + childReviewBean.getMsg();
                    builder.append(re2);
                    builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.BLACK), reStart, reEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView reply = holder.getView(R.id.tv_content);
                    reply.setText(builder);
                } else {
                    holder.setText(R.id.tv_content, "");
                }
                // Reply counts follow the same rule as top-level reviews: a count in parentheses
                // only above zero.
                if (childReviewBean.getUp() > 0) {
                    holder.setText(R.id.tv_btn_thumb_up, String.format(ProductReviewsActivity.this.getString(R.string.pdt_dynamic_detail_likes) + "（%d）", childReviewBean.getUp()));
                } else {
                    holder.setTextRes(R.id.tv_btn_thumb_up, R.string.pdt_dynamic_detail_likes);
                }

                if (childReviewBean.getDown() > 0) {
                    holder.setText(R.id.tv_btn_thumb_down, String.format(ProductReviewsActivity.this.getString(R.string.pdt_dynamic_detail_comment_dislike) + "（%d）", childReviewBean.getDown()));
                } else {
                    holder.setTextRes(R.id.tv_btn_thumb_down, R.string.pdt_dynamic_detail_comment_dislike);
                }
                // As for top-level reviews, the ban button is visible only on the signed-in user's
                // own replies.
                if (account != null && account.getUid() == ZenmeTixApp.getInstance().getUser().getUid()) {
                    holder.getView(R.id.tv_btn_ban).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_btn_ban).setVisibility(View.GONE);
                }
            }
        }
    }
}
