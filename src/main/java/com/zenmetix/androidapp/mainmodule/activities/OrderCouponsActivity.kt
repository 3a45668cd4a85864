/*
 * Lets the user type a promo code or tap an offered coupon, checks it against the server through
 * OrderRepository.estimateWithCoupon, and on a valid discount returns the new bag estimate and the
 * code to the caller. onCreate builds the views, then reads the zip code and bag estimate from the
 * extras and turns the estimate's first-order coupon text into at most one list row. Typing and
 * tapping both lead into applyCoupon. applyCoupon finishes the screen only when the server reply
 * has promoType 1 and a non-zero discount.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.ActivityUtils
import unnamed.ApiCallback
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.OrderRepository
import unnamed.ResourceUtils
import unnamed.ResponseCallback

class OrderCouponsActivity: BaseActivity() {
    private lateinit var mTitleBar: MSTitleBar
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mDoneButton: TextView
    private lateinit var mCouponInput: EditText
    private lateinit var mAdapter: CouponAdapter
    /**
     * Stays null unless the extra holds a non-empty zip code; it is passed to estimateWithCoupon
     * as it is.
     */
    private var zipCode: String? = null
    private var bagEstimate: BagEstimateReturned? = null
    /**
     * Backing list shared with the adapter; rows are looked up here by click position.
     */
    private val coupons: MutableList<Coupon> = mutableListOf<Coupon>()

    private val doneClickListener = View.OnClickListener { onApplyClick(it) }
    /**
     * Clearing the field afterwards fires the text watcher, which disables the done button again.
     */
    private fun onApplyClick(view: View) {
        val couponCode = mCouponInput.text.toString()
        applyCoupon(couponCode)
        mCouponInput.setText("")
        ActivityUtils.hideKeyboard(this)
    }

    private val couponTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The done button is usable only while the field holds text; initViews gives it the
            // same disabled look for the empty start state.
            if (s.isEmpty()) {
                mDoneButton.isEnabled = false
                mDoneButton.isClickable = false
                mDoneButton.setTextColor(Color.GRAY)
            } else {
                mDoneButton.isEnabled = true
                mDoneButton.isClickable = true
                mDoneButton.setTextColor(Color.RED)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * code is kept for applying but never displayed; a null code makes a tap on that row do
     * nothing in applyCoupon.
     */
    private class Coupon(val price: String, val content: String, val code: String?)
    private inner class CouponAdapter(layoutResId: Int, data: MutableList<Coupon>) :
        BaseItemAdapter<Coupon, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: Coupon) {
            holder.getView<TextView>(R.id.tv_price).text = item.price
            holder.getView<TextView>(R.id.tv_content).text = item.content
        }
    }

    private fun initCoupons() {
        val zipCode = intent.getStringExtra("com.zenmetix.android.extra.ZIP_CODE")
        val bagEstimateJson = intent.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE")
        if (!zipCode.isNullOrEmpty()) {
            this.zipCode = zipCode
        }
        // The estimate extra must be present, since a missing extra throws here; an empty one
        // skips parsing and leaves the list empty.
        if (bagEstimateJson!!.isNotEmpty()) {
            bagEstimate = Gson().fromJson(bagEstimateJson, BagEstimateReturned::class.java)
            if (bagEstimate?.estimate != null) {
                if (bagEstimate!!.estimate!!.firstOrderCoupon.containsKey("text")) {
                    val content = bagEstimate!!.estimate!!.firstOrderCoupon["text"] as String
                    val code = bagEstimate!!.estimate!!.firstOrderCoupon["code"]
                    // Splits on the yuan sign. Text "First order ¥20" gives ["First order ",
                    // "20"], so price is "20" and content is "First order ". Text with no sign or
                    // with two signs does not give exactly two parts and adds no row.
                    val strings: List<String> = content.split("¥")
                    if (strings.size == 2) {
                        coupons.clear()
                        coupons.add(Coupon(strings[1], strings[0], code))
                    }
                }
            }
        }
        // initViews must have run first, since mAdapter is lateinit.
        mAdapter.replaceData(coupons)
    }

    private fun initViews() {
        mTitleBar = findViewById(R.id.v_title_bar)
        mTitleBar.bindDefaultBack()
        mTitleBar.setTitle(resources.getString(R.string.order_title_promo_code))
        mRecyclerView = findViewById(R.id.recycle_view)
        mAdapter = CouponAdapter(R.layout.listitem_order_coupon_layout, coupons)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            onCouponItemClick(adapter, view, position)
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mDoneButton = findViewById(R.id.btn_post)
        // Starts disabled to match the empty input field; couponTextWatcher toggles it from then
        // on.
        mDoneButton.isEnabled = false
        mDoneButton.isClickable = false
        mDoneButton.setTextColor(Color.GRAY)
        mDoneButton.setText(R.string.done)
        mDoneButton.setOnClickListener(doneClickListener)

        mCouponInput = findViewById(R.id.et_comment)
        mCouponInput.setHint(R.string.order_coupon_hint)
        mCouponInput.addTextChangedListener(couponTextWatcher)
    }

    private fun onCouponItemClick(adapter: BaseItemAdapter<*, *>, view: View, i: Int) {
        val coupon = coupons[i]
        applyCoupon(coupon.code)
    }

    /**
     * Null or empty codes return without sending a request.
     */
    fun applyCoupon(couponNumber: String?) {
        if (!couponNumber.isNullOrEmpty()) {
            getProgressHud()?.show()
            OrderRepository.estimateWithCoupon(
                couponNumber,
                zipCode,
                ResponseCallback(
                    object : ApiCallback<BagEstimateReturned> {
                        // A failure only hides the progress HUD; the message is not shown.
                        override fun onFailure(code: Int, message: String?) {
                            getProgressHud()?.dismiss()
                        }

                        override fun onSuccess(data: BagEstimateReturned) {
                            getProgressHud()?.dismiss()
                            // The reply replaces bagEstimate even when the screen stays open.
                            bagEstimate = data
                            if (data.estimate != null) {
                                // promoType -1 shows the not-yet-begun toast and stops.
                                if (data.estimate!!.promoType == -1) {
                                    ToastUtils.showShort(R.string.coupon_activity_not_yet_begin)
                                    return
                                }
                            }
                            if (data.estimate != null) {
                                if (data.estimate!!.promoType == 1) {
                                    // Only promoType 1 with a non-zero discount succeeds. For
                                    // example, discounts 5.0 is formatted into the success toast,
                                    // and the result carries the new estimate JSON and the code
                                    // that was applied. With discounts 0.0, nothing is shown and
                                    // the screen stays open.
                                    if (data.estimate!!.discounts != 0.0) {
                                        val tipText: String =
                                            String.format(ResourceUtils.getString(R.string.order_coupon_code_success), data.estimate!!.discounts)
                                        ToastUtils.showLong(tipText)
                                        setResult(
                                            Activity.RESULT_OK,
                                            Intent()
                                                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
                                                .putExtra("com.zenmetix.android.extra.COUPON_NUMBER", couponNumber)
                                        )
                                        finish()
                                        return
                                    }
                                }
                            }
                            if (data.estimate != null) {
                                // promoType 2 shows the already-over toast; any other value, or a
                                // null estimate, gives no feedback.
                                if (data.estimate!!.promoType == 2) {
                                    ToastUtils.showShort(R.string.coupon_activity_already_over)
                                }
                            }
                        }
                    }
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_coupons)
        // initViews must come before initCoupons, which fills mAdapter.
        initViews()
        initCoupons()
        initPlaceholder()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "order_payment_page")
    }

    private fun initPlaceholder() {
    }
}
