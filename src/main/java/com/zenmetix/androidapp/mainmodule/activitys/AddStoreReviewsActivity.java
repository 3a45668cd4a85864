/*
 * Posts a store review with a title, a body and three star ratings for the store named in the
 * intent, then closes. The submit button checks that the title and the body are both non-empty
 * before submitReview sends them through ShopRepository.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.willy.ratingbar.ScaleRatingBar;

import unnamed.CallbackWrapper;
import unnamed.ShopRepository;

/**
 * <p>description：提交商店评论 </p>
 */
public class AddStoreReviewsActivity extends BaseActivity {
    private MSTitleBar titleBar;
    private ScaleRatingBar ratingFirst;
    private ScaleRatingBar ratingSecond;
    private ScaleRatingBar ratingThird;
    private EditText contentEdit;
    private EditText titleEdit;

    /**
     * Taken from the name extra and null when that extra is missing. It is used as the screen
     * subtitle, in the body hint and as the review target.
     */
    private String productName;


    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("name")) {
            productName = intent.getStringExtra("name");
        }
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.id_title_bar);
        titleBar.setSubtitleText(productName).showBackButton();
        contentEdit = (EditText) findViewById(R.id.id_edit_text);
        titleEdit = (EditText) findViewById(R.id.id_edit_review);
        // The field names do not follow the layout: ratingFirst is delivery speed, ratingSecond is
        // store pricing and ratingThird is customer support.
        ratingSecond = (ScaleRatingBar) findViewById(R.id.id_rating_store_pricing);
        ratingFirst = (ScaleRatingBar) findViewById(R.id.id_rating_delivery_speed);
        ratingThird = (ScaleRatingBar) findViewById(R.id.id_rating_customer_support);
        contentEdit.setHint(getResources().getString(R.string.how_about_store, productName));
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                String body = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
                    ToastUtils.showShort(R.string.title_and_content_not_null);
                } else {
                    submitReview(title, body);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_reviews);
        // Must come before initViews, which uses productName in the subtitle and the hint.
        readIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Write_store_review_v {编辑电商评论页}", null);
    }

    /**
     * 提交评论
     */
    private void submitReview(String title, String body) {
        // Ratings are cast to int, which drops any fraction, so 3.5 stars are sent as 3. They are
        // passed in the order delivery speed, pricing, support.
        ShopRepository.postReview(productName, title, body, (int) ratingFirst.getRating(),
                (int) ratingSecond.getRating(), (int) ratingThird.getRating(), new CallbackWrapper());
        // The screen closes right after the request is sent, without waiting for its answer.
        finish();
    }
}
