/*
 * Shows one merchant's rating summary and a list of its reviews. onCreate parses the merchant from
 * the JSON "params" extra and stops if there is none; otherwise initViews fills the header and
 * binds ReviewAdapter to the shared reviews list, and loadReviews then requests reviews by
 * merchant name and appends them. The add-review button opens AddStoreReviewsActivity with the
 * merchant name when the app has a user, and SignInActivity otherwise.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.MerchantComment;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackWrapper;
import unnamed.ImageLoadUtils;
import unnamed.ResultCallback2;
import unnamed.ShopRepository;
import unnamed.eg;
import unnamed.fg;

public class StoreReviewsActivity extends BaseActivity {
    private MSTitleBar titleBar;
    private TextView storeName;
    private RecyclerView reviewList;
    private TextView shipRating;
    private TextView returnRating;
    private TextView supportRating;
    private TextView reviewCount;

    private MerchantBean merchant;
    /**
     * The same list instance is handed to ReviewAdapter, so loadReviews appends to it in place and
     * notifies the adapter; assigning a new list would leave the adapter on the old one.
     */
    private ArrayList<MerchantComment> reviews = new ArrayList<>();
    private ReviewAdapter reviewAdapter;

    /**
     * The merchant arrives as JSON under "params". Without it finish() is called, and onCreate
     * returns before initViews reads merchant.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("params")) {
            merchant = new Gson().fromJson(intent.getStringExtra("params"), MerchantBean.class);
        } else
            finish();
    }

    private void loadReviews() {
        // Called once from onCreate with the merchant name, 20 and 0, so the single response is
        // all that fills the list.
        ShopRepository.fetchMerchantReviews(merchant.getName(), 20, 0, new CallbackWrapper<>(new ResultCallback2<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The response's "reviews" array is parsed into MerchantComment objects, with a
                // TypeToken supplying the generic list type.
                List<MerchantComment> list = new Gson().fromJson(jsonObject.get("reviews").toString(),
                        new TypeToken<List<MerchantComment>>() {
                        }.getType());
                if (!list.isEmpty() && list.size() > 0) {
                    reviews.addAll(list);
                    // The count comes from the list size after appending, so 3 parsed reviews
                    // format the string resource with 3; an empty response formats it with 0 and
                    // leaves the list unchanged.
                    reviewCount.setText(getString(2131755421, reviews.size()));
                    reviewAdapter.notifyDataSetChanged();
                } else {
                    reviewCount.setText(getString(2131755421, 0));
                }
            }

            @Override
            public void onError(String msg) {

            }
        }));
    }

    private void initViews() {
        titleBar = findViewById(R.id.top_bar);
        storeName = findViewById(R.id.store_name_tv);
        shipRating = findViewById(R.id.ship_rating);
        returnRating = findViewById(R.id.return_rating);
        supportRating = findViewById(R.id.support_rating);

        reviewCount = findViewById(R.id.review_counts);
        storeName.setText(merchant.getName());
        ScaleRatingBar ratingBar = findViewById(R.id.rating_bar);
        // Header ratings are divided by 10: an overall value of 45 sets the bar to 4.5, and a ship
        // value of 38 shows "3.8".
        ratingBar.setRating((float) (merchant.getOverall() * 1.0 / 10));
        shipRating.setText(merchant.getShip() * 1.0 / 10 + "");
        returnRating.setText(merchant.getRetrn() * 1.0 / 10 + "");
        supportRating.setText(merchant.getSupport() * 1.0 / 10 + "");
        reviewList = findViewById(R.id.review_list);
        reviewAdapter = new ReviewAdapter(2131493079, reviews);
        titleBar.setSubtitle(2131755420).showBackButton();
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        reviewList.setAdapter(reviewAdapter);
        findViewById(R.id.add_review_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user check runs at click time, so after signing in and coming back, the next
                // click opens the review form.
                if (ZenmeTixApp.getInstance().hasUser()){
                    Intent intent=new Intent(StoreReviewsActivity.this,AddStoreReviewsActivity.class);
                    intent.putExtra("name",merchant.getName());
                    startActivity(intent);
                }else{
                    startActivity(new Intent(StoreReviewsActivity.this, SignInActivity.class));
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492920);
        parseIntent();
        // The layout is set before parsing, but a missing merchant skips initViews and
        // loadReviews, both of which read merchant.
        if (merchant == null) {
            return;
        }
        initViews();
        loadReviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "store_reviews_list_pgae {\u7535\u5546\u8bc4\u8bba\u9875}", null);
    }


    class ReviewAdapter extends eg<MerchantComment, fg> {

        public ReviewAdapter(int layoutResId, List<MerchantComment> data) {
            super(layoutResId, data);
        }

        @Override
        protected void a(fg helper, MerchantComment item) {
            helper.a(R.id.store_name_tv, item.getLsuname());
            helper.a(R.id.store_revisw_date, item.getCreateon());
            helper.a(R.id.support_rating, item.getSupport() + "");
            helper.a(R.id.ship_rating, item.getShip() + "");
            helper.a(R.id.return_rating, item.getRetrn() + "");
            helper.a(R.id.review_detail, item.getMsg());
            helper.a(R.id.review_title, item.getHeadline());
            ScaleRatingBar mRingBar= helper.itemView.findViewById(R.id.rating_bar);
            mRingBar.setRating(item.getOverall());
            ImageLoadUtils.loadBitmapImage(x,
                    (ImageView) helper.itemView.findViewById(R.id.avar_icon),
                    item.getLsuicon());
        }
    }
}
