/*
 * Applies a coupon code, typed in or picked from a first-order coupon carried in the incoming
 * estimate, by requesting a new bag estimate with that code and the zip passed in. onCreate sets
 * up the views before reading the extras, because readIntentExtras fills the adapter that
 * initViews creates. An accepted coupon returns the new estimate JSON and the code as RESULT_OK
 * and closes the screen. Rejected or unrecognized outcomes keep the screen open, sometimes with a
 * toast.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.BaseQuickAdapter;
import unnamed.CallbackWrapper;
import unnamed.OnItemClickListener;
import unnamed.OrderRequests;

public class OrderCouponsActivity extends BaseActivity {

    /**
     * Starts as the estimate passed in and is replaced by every non-null coupon estimate,
     * including one that rejects the coupon.
     */
    private BagEstimateReturned estimate;
    /**
     * Stays null when the extra is missing or empty, and is sent as-is with each coupon request.
     */
    private String             zipCode;

    private MSTitleBar       titleBar;
    private EditText         couponInput;
    private TextView         applyButton;
    private RecyclerView     recyclerView;
    private CouponAdapter    adapter;
    /**
     * Holds at most one entry, built from the first-order coupon.
     */
    private List<CouponItem> items                = new ArrayList<>();


    //Methods
    private void applyCoupon(final String couponCode) {

        // A null or empty code sends no request, so tapping a coupon entry without a code does
        // nothing.
        if(couponCode == null || couponCode.isEmpty()){
            return;
        }
        if (progressHud!=null) progressHud.show();
        OrderRequests.estimateBag(couponCode, zipCode, new CallbackWrapper<>(new ApiCallback<BagEstimateReturned>() {
            @Override
            public void onSuccess(BagEstimateReturned data) {

                if (progressHud!=null) progressHud.dismiss();
                if (data==null) return;

                estimate=data;

                // Only promo type 1 with a nonzero discount counts as accepted: it toasts the
                // discount, returns the result and closes. Types -1 and 2 only show a toast. Any
                // other outcome, such as type 1 with a zero discount, leaves the screen open with
                // no message.
                if(estimate.getEstimate()!=null && estimate.getEstimate().getPromoType()==-1) {
                    ToastUtils.showShort(R.string.promo_text_invalid);
                }else if(estimate.getEstimate()!=null && estimate.getEstimate().getPromoType()==1 && estimate.getEstimate().getDiscounts()!=0.0) {
                    ToastUtils.showLong(String.format(StringUtils.getString(R.string.promo_text_valid), estimate.getEstimate().getDiscounts()));
                    Intent intent = new Intent().putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", new Gson().toJson(estimate)).putExtra("com.zenmetix.android.extra.COUPON_NUMBER",couponCode);
                    OrderCouponsActivity.this.setResult(RESULT_OK, intent);
                    OrderCouponsActivity.this.finish();
                }else if(estimate.getEstimate()!=null && estimate.getEstimate().getPromoType()==2) {
                    ToastUtils.showShort(R.string.promo_text_federal);
                }

            }

            @Override
            public void onFailure(String message) {
                if (progressHud!=null) progressHud.dismiss();
            }
        }));

    }

    /**
     * Turns a first-order coupon from the incoming estimate into the list's only entry. The text
     * is split on "¥" and must give exactly two parts: "A¥B" gives title "A" and description "B".
     * Text without that character, or with more than one, adds nothing.
     */
    private void readIntentExtras() {

        String code = getIntent().getStringExtra("com.zenmetix.android.extra.ZIP_CODE");
        String json = getIntent().getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");
        if (code!=null && code.isEmpty()==false) this.zipCode = code;

        if (json.isEmpty()==false) {
            this.estimate = new Gson().fromJson(json, BagEstimateReturned.class);
            if (estimate!=null&&estimate.getEstimate()!=null&&estimate.getEstimate().getFirstOrderCoupon().containsKey("text")) {

                String text = (String) estimate.getEstimate().getFirstOrderCoupon().get("text");
                String code1 =  (String) estimate.getEstimate().getFirstOrderCoupon().get("code");

                String[] texts = text.split("¥");
                if(texts.length == 2){
                    items.clear();
                    items.add(new CouponItem( texts[1],texts[0], code1));
                }
            }
        }
        // Requires initViews to have run first, because that is where the adapter is created.
        adapter.setNewData(items);

    }

    private void initViews() {

        titleBar = (MSTitleBar)this.findViewById(R.id.titlebar);
        titleBar.setBackToFinish();
        titleBar.setSubtitle(getResources().getString(R.string.subtitle_enter_coupon));

        recyclerView = this.findViewById(R.id.recycler_view);

        adapter = new CouponAdapter(R.layout.item_coupon_layout, items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an entry applies its code directly, without going through the input
                // field.
                String couponCode =   (String) items.get(position).getCode();
                applyCoupon(couponCode);
            }
        });


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        applyButton = this.findViewById(R.id.apply_button);
        // The button starts disabled and gray; couponTextWatcher enables it once the field has
        // text.
        applyButton.setEnabled(false);
        applyButton.setClickable(false);
        applyButton.setTextColor(Color.GRAY);
        applyButton.setText(R.string.string_done);
        applyButton.setOnClickListener(applyClickListener);

        couponInput = this.findViewById(R.id.coupon_input);
        couponInput.setHint(R.string.string_enter_coupon);
        couponInput.addTextChangedListener(couponTextWatcher);

    }

    //Event Handlers
    private View.OnClickListener applyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            applyCoupon(couponInput.getText().toString());
            // The field is cleared and the keyboard hidden right away, before the estimate
            // response arrives.
            couponInput.setText("");
            KeyboardUtils.hideSoftInput(OrderCouponsActivity.this);

        }
    };

    private TextWatcher couponTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length()==0) {

                applyButton.setEnabled(false);
                applyButton.setClickable(false);
                applyButton.setTextColor(Color.GRAY);

            }
            else {

                applyButton.setEnabled(true);
                applyButton.setClickable(true);
                applyButton.setTextColor(Color.RED);

            }

        }
        @Override
        public void afterTextChanged(Editable s) { }
    };


    //System API
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_coupons_layout);

        initViews();

        readIntentExtras();
        onInitDone();
    }

    private void onInitDone() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "order_payment_page", null);
    }

    /**
     * Immutable row data: the title and description shown in the list, and the code sent when the
     * row is tapped.
     */
    private class CouponItem{

        private String description;
        private String title;
        private String code;

        public CouponItem(String description, String title, String code){
            this.description = description;
            this.title = title;
            this.code = code;
        }

        public String getCode(){
            return code;
        }

        public String getTitle(){
            return title;
        }
        public String getDescription(){
            return description;
        }
    }

    private class CouponAdapter extends BaseQuickAdapter<CouponItem, BaseViewHolder>{

        public CouponAdapter(int layoutResId, @Nullable List<CouponItem> data) {
            super(layoutResId, data);
        }

        /**
         * Binds the description and title of one coupon row into item_coupon_layout.
         */
        @Override
        protected void convert(BaseViewHolder helper, CouponItem item) {

            TextView tv_description  = helper.getView(R.id.tv_description);
            tv_description.setText(item.getDescription());

            // The title view is looked up by an id from the com.pingplusplus.android R class, so
            // item_coupon_layout must contain a view with that id.
            TextView tv_title = helper.getView(com.pingplusplus.android.R.id.tv_content);
            tv_title.setText(item.getTitle());

        }
    }

}
