/*
 * Runs a checkout screen that takes a saved address list and a bag estimate as JSON from the
 * launching intent and shows them as shipping, billing, payment and coupon rows through
 * BagItemAdapter2. The user picks either a Braintree Drop-In result or an "alipay"/"wx" Pingpp
 * channel; dropInResult, paymentChannel and defaultPaymentSelected together hold that choice, and
 * buildEntityList must run after any change to them. The pay button goes through onPayClick to
 * startCheckout, which calls presenter.addToBag or presenter.addBagItem, sometimes after a dialog
 * or 3D Secure. Replies come back through the presenter callbacks and onActivityResult, and
 * onPurchaseSuccess ends the flow. onCreate must run initViews before readIntentExtras, because
 * the row list and bottom views need the adapter and views to exist.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.i;
import com.blankj.utilcode.util.z;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.e;
import com.braintreepayments.api.m;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecurePostalAddress;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.SpanClickMovementMethod;
import com.zenmetix.androidapp.view.TagClickableSpan;
import com.pingplusplus.android.Pingpp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.Layout2;
import unnamed.OnItemClickListener;
import unnamed.BraintreeCallback;
import unnamed.ThreeDSecureLookupListener;
import unnamed.RefreshListener;
import unnamed.BagPresenter;
import unnamed.AnalyticsBundles;
import unnamed.MessageDialog;
import unnamed.StringUtils;
import unnamed.PaymentIcons;
import unnamed.BaseQuickAdapter;
import unnamed.BagAddedCallback;
import unnamed.MultiItemEntity;
import unnamed.BagItemAdapter2;
import unnamed.DeviceDataCallback;
import unnamed.ViewItemClickListener;

public class OrderPaymentActivity extends BaseActivity implements BagPresenter.BagView, BraintreeCallback, BagAddedCallback
{
    
    /**
     * Stays null until showClientToken assigns it; startThreeDSecure and both device-data requests
     * pass it on as it is.
     */
    private com.braintreepayments.api.a        braintreeClient;
    /**
     * The list last handed to the adapter; both click listeners cast entities.get(position), so it
     * has to be replaced together with adapter.setItems, which is what buildEntityList does.
     */
    private List<MultiItemEntity>              entities       = new ArrayList<>();
    /**
     * Filled from the intent or from the address pages; whether it is empty decides if a shipping
     * or billing tap opens the list page or the add-new page.
     */
    private List<AddressBean>                  addresses      = new ArrayList<>();
    /**
     * Null until readIntentExtras or the address pages provide one; startCheckout returns without
     * doing anything while it is null.
     */
    private AddressBean                        shippingAddress = null;
    /**
     * Follows the shipping address while sameAsShipping is true; startThreeDSecure needs it to be
     * non-null.
     */
    private AddressBean                        billingAddress = null;
    private boolean                            sameAsShipping = true;
    /**
     * Passed to the coupon row; only the coupon page result in onActivityResult changes it.
     */
    private String                             couponCode     = "";
    /**
     * Holds totals, credit, offered payment channels and checkout terms; most methods below
     * dereference it without a null check, so it must be set before they run.
     */
    private BagEstimateReturned                bagEstimate;
    /**
     * Result of the most recent bag add; its charge map lets onPayClick retry a Pingpp payment
     * without adding the bag again.
     */
    private BagAddedReturned.BagAddedBean      bagAddedBean;
    
    private MSTitleBar                          titleBar;
    private SmartRefreshLayout                  refreshLayout;
    private RecyclerView                        recyclerView;
    private BagItemAdapter2                     adapter;
    /**
     * Constructed with this activity as its view, so every presenter reply lands in the callback
     * methods of this class.
     */
    private BagPresenter                        presenter      = new BagPresenter(this);
    private LinearLayout                        bottomLayout;
    private TextView                            totalPriceView;
    private TextView                            payButton;
    private ScrollView                          scrollView;
    private TextView                            orderNumberView;
    private TextView                            topTermsView;
    private TextView                            checkoutTermsView;
    
    //  Fields for payment details
    private String                              clientToken    = "";
    /**
     * Sent with addToBag; filled from the Drop-In result or, when that is empty, by an
     * asynchronous device-data callback.
     */
    private String                              deviceData     = "";
    /**
     * An empty string means no Pingpp channel is chosen; the click handlers set "alipay" or "wx".
     */
    private String                              paymentChannel = "";
    /**
     * Passed to the payment row; it is true while neither a Drop-In result nor a Pingpp channel is
     * in use.
     */
    private boolean                             defaultPaymentSelected = true;
    /**
     * A non-null value means Braintree is the chosen route; choosing a Pingpp channel sets it back
     * to null.
     */
    private DropInResult                         dropInResult;
    
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPayClick();
        }
    };
    
    /**
     * Launches the Drop-In with the current client token and Google Pay settings under request
     * code 3841, and onActivityResult adopts the returned result; it needs bagEstimate set,
     * because configureGooglePay reads it.
     */
    private void startDropIn()
    {
        DropInRequest dropInRequest = new DropInRequest();
        dropInRequest.a(clientToken);
        dropInRequest.b(true);
        configureGooglePay(dropInRequest);
        startActivityForResult(dropInRequest.h(this), 3841);
    }
    
    /**
     * All three address pages share request code 3843, so a single branch in onActivityResult
     * handles their results, and the echoed IS_BILLING_ADDRESS flag decides which address gets
     * replaced. The address list is sent only when it is non-empty.
     */
    private void openAddressList(boolean isBillingAddress)
    {
        Intent intent = new Intent(this, OrderAddressListActivity.class);
        intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",new Gson().toJson(bagEstimate));
        if (addresses.size() > 0)
        {
            intent.putExtra("com.zenmetix.android.extra.ADDRESS_LIST",new Gson().toJson(addresses));
        }
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS",isBillingAddress);
        startActivityForResult(intent, 3843);
    }
    
    /**
     * Same request code as the list page, but with no address extra, so the page starts blank.
     */
    private void openAddNewAddress(boolean isBillingAddress) {
        Intent intent = new Intent(this, OrderAddNewAddressActivity.class);
        intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",new Gson().toJson(bagEstimate));
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS",isBillingAddress);
        startActivityForResult(intent, 3843);
    }
    
    /**
     * Adds the address itself as JSON, so the page opens prefilled for editing; the edited copy
     * returns through the 3843 branch.
     */
    private void openEditAddress(AddressBean addressBean, boolean isBillingAddress) {
        Intent intent = new Intent(this, OrderAddNewAddressActivity.class);
        intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",new Gson().toJson(bagEstimate));
        intent.putExtra("com.zenmetix.android.extra.ADDRESS",new Gson().toJson(addressBean));
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS",isBillingAddress);
        startActivityForResult(intent, 3843);
    }
    
    /**
     * Validates the shipping address, then submits the bag on one of two routes: Braintree (a
     * nonce, possibly after 3D Secure) or Pingpp (a channel name). An optional checkout popup from
     * the estimate is shown first, and it delays the submission until its button is pressed.
     */
    private void startCheckout()
    {
        // Returns without a message; the user has to pick a shipping address first.
        if (shippingAddress == null)
        {
            return;
        }
        //Email required but missing on the address, ask the user to edit it
        if (bagEstimate != null && bagEstimate.getEstimate().isNeedEmail() && shippingAddress.getEmail().isEmpty())
        {
            // The button sends the user to the edit page for the shipping address; startCheckout
            // has to be called again after the edit comes back.
            MessageDialog dialog = new MessageDialog(this,z.b(2131886787), z.b(2131886847));
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openEditAddress(shippingAddress, false);
                }
            });
            dialog.show();
            return;
        }
        else
        {
            //add to System Bag
            final double totalPrice = bagEstimate.getEstimate().getTotalCosts();
            // Uses the same test as onBagAdded, so the route picked here matches how the order is
            // completed after the presenter replies; an empty paymentChannel with no Drop-In
            // result is the credit-only case that onPayClick lets through.
            if (dropInResult != null || paymentChannel.isEmpty())
            {
                //Braintree flow, also for credit alone with no method chosen
                if (!bagEstimate.getEstimate().getCheckOutPopup().isEmpty())
                {
                    //show checkout popup before add bag
                    MessageDialog dialog = new MessageDialog(this,"", bagEstimate.getEstimate().getCheckOutPopup());
                    dialog.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //card nonce goes through 3D Secure unless fully paid by credit
                            if (isCardNonce() && (!bagEstimate.isCreditGreaterOrEqualToTotal() ||
                                    !bagEstimate.isUsedCredit()))
                            {
                                // No addToBag here; the only other call site is
                                // onPaymentMethodNonceCreated. Example: a card nonce with credit
                                // unused, or with credit used but smaller than the total, goes
                                // through 3D Secure, while a card fully covered by used credit
                                // skips it.
                                startThreeDSecure(dropInResult.f());
                                return;
                            }
                            if (progressHud != null) {
                                progressHud.l();
                            }
                            // For credit-only checkout getNonceString returns "", so the presenter
                            // receives an empty nonce.
                            presenter.addToBag(shippingAddress, totalPrice, getNonceString(), deviceData, bagEstimate.isUsedCredit());
    
                            // getPaymentType supplies "Only Credit" when there is no Drop-In
                            // result, so the event still carries a type.
                            Bundle bundles = AnalyticsBundles.createPaymentBundle("bt",
                                    getPaymentType(), totalPrice);
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundles);
                        }
                    });
                    dialog.show();
                }
                else
                {
                    //card nonce goes through 3D Secure unless fully paid by credit
                    if (isCardNonce() && (!bagEstimate.isCreditGreaterOrEqualToTotal() ||
                            !bagEstimate.isUsedCredit()))
                    {
                        // Same 3D Secure rule as inside the popup listener; keep the two copies in
                        // step.
                        startThreeDSecure(dropInResult.f());
                        return;
                    }
                    if (progressHud != null) {
                        progressHud.l();
                    }
                    // The nonce, device data and credit flag all reflect the selection at the
                    // moment of the tap.
                    presenter.addToBag(shippingAddress, totalPrice, getNonceString(), deviceData, bagEstimate.isUsedCredit());
                    Bundle bundles = AnalyticsBundles.createPaymentBundle("bt",
                            getPaymentType(), totalPrice);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundles);
                }
            }
            else if (!paymentChannel.isEmpty())
            {
                //need ID check
                if (bagEstimate.getEstimate().isNeedIdCard() && shippingAddress.getIdNumber().isEmpty())
                {
                    // A missing ID number blocks only the Pingpp route; the Braintree route above
                    // never checks it.
                    MessageDialog dialog = new MessageDialog(this,z.b(2131886787), z.b(2131886851));
                    dialog.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openEditAddress(shippingAddress, false);
                        }
                    });
                    dialog.show();
                    return;
                }
                //name check
                if (ZenmeTixApp.getInstance().getCountry().isChinese() &&
                                    StringUtils.hasNonChineseChars(shippingAddress.getName()))
                {
                    // Unlike the ID check, this one opens the address list, so the user can also
                    // switch to another address.
                    MessageDialog dialog = new MessageDialog(this,"",z.b(2131886855));
                    dialog.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openAddressList(false);
                        }
                    });
                    dialog.show();
                    return;
                }
                //PingPlusPlus flow
                if (!bagEstimate.getEstimate().getCheckOutPopup().isEmpty())
                {
                    //show checkout popup before add bag
                    MessageDialog dialog = new MessageDialog(this,"", bagEstimate.getEstimate().getCheckOutPopup());
                    dialog.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (progressHud != null) {
                                progressHud.l();
                            }
                            // Sends the channel name instead of a nonce; the charge for Pingpp
                            // comes back in onBagAdded.
                            presenter.addBagItem(shippingAddress, totalPrice, paymentChannel, bagEstimate.isUsedCredit());
                            Bundle bundles = AnalyticsBundles.createPaymentBundle("px",
                                    paymentChannel, totalPrice);
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundles);
                        }
                    });
                    dialog.show();
                }
                else
                {
                    if (progressHud != null) {
                        progressHud.l();
                    }
                    // Without a popup the bag item is added at once, with the same arguments and
                    // analytics as in the popup listener.
                    presenter.addBagItem(shippingAddress, totalPrice, paymentChannel, bagEstimate.isUsedCredit());
                    Bundle bundles = AnalyticsBundles.createPaymentBundle("px",
                            paymentChannel, totalPrice);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundles);
                }
            }
        }
    }
    
    /**
     * Finishes a successful order: shows the result panel, resets the app's bag summary, logs a
     * purchase event and returns RESULT_OK with the estimate JSON. The activity itself stays open
     * for the continue and view-orders buttons.
     */
    private void onPurchaseSuccess()
    {
        scrollView.setVisibility(View.VISIBLE);
        //  Clear Bag Summary , update to zero
        ZenmeTixApp.getInstance().setBagSummary(new BagSummaryBean());
        // With a Drop-In result, Objects.requireNonNull throws a NullPointerException when
        // dropInResult.f() is null, instead of logging a null type.
        if (dropInResult != null)
        {
            Bundle bundles = AnalyticsBundles.createPaymentBundle(
                    "bt",Objects.requireNonNull(dropInResult.f()).e(),bagEstimate.getEstimate().getTotalCosts());
            firebaseAnalytics.logEvent("purchase",bundles);
        }
        else
        {
            Bundle bundles = AnalyticsBundles.createPaymentBundle(
                    "px",paymentChannel,bagEstimate.getEstimate().getTotalCosts());
            firebaseAnalytics.logEvent("purchase",bundles);
        }
    
        // The package name is used as the broadcast action, and the extra carries a bag count of
        // 0.
        sendBroadcast(new Intent(getPackageName()).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT",0));
        Intent intent = new Intent().putExtra("com.zenmetix.android.extra.ORDER_SUCCESS", true)
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",new Gson().toJson(bagEstimate));
        setResult(RESULT_OK,intent);
    }
    
    /**
     * Returns dropInResult.f().d(), or "" when either part is null, which is the credit-only case.
     */
    private String getNonceString()
    {
        if ((dropInResult != null) && (dropInResult.f() != null))
        {
            return dropInResult.f().d();
        }
        return "";
    }
    
    /**
     * Returns dropInResult.f().e(), or the label "Only Credit" when no Drop-In result is present.
     */
    private String getPaymentType()
    {
        if ((dropInResult != null) && (dropInResult.f() != null))
        {
            return dropInResult.f().e();
        }
        return "Only Credit";
    }
    
    /**
     * Picks the action for a pay tap. A Braintree selection checks out directly. A Pingpp channel
     * either reuses the charge from an earlier bag add or checks out anew. With no method chosen,
     * only credit that covers the whole total may proceed; otherwise a dialog resets the
     * selection.
     */
    private void onPayClick()
    {
        if (bagEstimate == null)
        {
            return;
        }
        if (dropInResult != null)
        {
            //using Braintree
            startCheckout();
        }
        else if (!paymentChannel.isEmpty())
        {
            //using pingpp
            if (bagAddedBean != null && bagAddedBean.getCharge() != null && bagAddedBean.getCharge().containsKey("channel")
                                                && !isChargeMismatched())
            {
                // The charge map values are Objects; the stored channel is compared with the
                // current one to decide between paying with the existing charge and asking for a
                // new one.
                if (((String) bagAddedBean.getCharge().get("channel")).equals(paymentChannel))
                {
                    // The Pingpp result returns through onActivityResult under
                    // Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(OrderPaymentActivity.this, new Gson().toJson(bagAddedBean.getCharge()));
                }
                else
                {
                    if (progressHud != null) {
                        progressHud.l();
                    }
                    // The payment id is turned into a String by concatenation; the new charge
                    // arrives in showCharge.
                    presenter.createCharge("" + bagAddedBean.getPayment().getId(),paymentChannel);
                }
            }
            else
            {
                // No usable charge (none stored, no channel key, or an amount mismatch), so a
                // fresh bag add starts.
                startCheckout();
            }
        }
        else
        {
            //no payment method selected
            if (bagEstimate.isUsedCredit() && bagEstimate.isCreditGreaterOrEqualToTotal())
            {
                // Example: credit used, credit 60.00 and total 45.00 means the credit covers
                // everything, so checkout runs with an empty nonce and channel.
                startCheckout();
            }
            else
            {
                // The button resets the selection to the default state and rebuilds the rows, so
                // the user can pick a method.
                MessageDialog dialog = new MessageDialog(OrderPaymentActivity.this,"",z.b(2131886808));
                dialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        defaultPaymentSelected = true;
                        dropInResult = null;
                        paymentChannel = "";
                        buildEntityList();
                    }
                });
                dialog.show();
            }
        }
    }
    
    /**
     * Rebuilds every row from the current state. A header entity made with (1, text) comes before
     * each section. The billing section appears only when the estimate offers "bt", and the
     * payment row only when an estimate exists. Row positions therefore change with the channels,
     * which is why the click handlers read entities by position.
     */
    private void buildEntityList()
    {
        List<MultiItemEntity> entityList = new ArrayList<>();
        //shipping address
        entityList.add(new OrderBagEntity(1,
                getResources().getString(2131886818)));
        entityList.add(new OrderBagEntity(shippingAddress));
        //billing address
        if (bagEstimate != null && bagEstimate.getPaymentChannels().contains("bt"))
        {
            entityList.add(new OrderBagEntity(1,
                    getResources().getString(2131886819)));
            entityList.add(new OrderBagEntity(billingAddress,sameAsShipping));
        }
        //payment method
        entityList.add(new OrderBagEntity(1,
                getResources().getString(2131886820)));
        if (bagEstimate != null)
        {
            // Stays null for a Pingpp channel or the default selection, so the payment row gets no
            // nonce.
            PaymentMethodNonce methodNonce = null;
            if (dropInResult != null)
            {
                methodNonce = dropInResult.f();
            }
            entityList.add(new OrderBagEntity(bagEstimate,paymentChannel,methodNonce, defaultPaymentSelected));
        }
        //apply coupon
        entityList.add(new OrderBagEntity(1,
                getResources().getString(2131886821)));
        entityList.add(new OrderBagEntity(bagEstimate.getEstimate(),couponCode));
        
        // Assigned before setItems so that the positions the click listeners read match what the
        // adapter shows.
        entities = entityList;
        adapter.setItems(entityList);
    }
    
    /**
     * Looks up the views and wires every listener; it must run before anything calls
     * buildEntityList or updateEstimateViews, because those use adapter, bottomLayout and the text
     * views.
     */
    private void initViews()
    {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackToFinish();
        titleBar.setSubtitle(getResources().getString(2131886804));
        topTermsView = findViewById(R.id.topTermsView);
        //refresh layout
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull-to-refresh calls refreshData, and showEstimate later receives the reply.
        refreshLayout.F(new RefreshListener() {
            @Override
            public void onRefresh(Layout2 refreshLayout) {
                refreshData();
            }
        });
        //content list
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BagItemAdapter2(entities);
        // Only clicks on these child view ids reach the child listener below.
        adapter.addChildClickIds(R.id.bt_edit_shipping,R.id.cb_use_credit,
                                            R.id.cb_channel_wx,R.id.cb_channel_alipay, R.id.btn_add_payment_method
                                            , R.id.bt_select_payment,R.id.tv_edit_coupon_code);
        adapter.setOnChildClickListener(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(BaseQuickAdapter la, View view, int position) {
                OrderBagEntity bEntity = (OrderBagEntity) entities.get(position);
                if (view.getId() == R.id.bt_edit_shipping)
                {
                    //toggle billing address same as shipping
                    sameAsShipping = !sameAsShipping;
                    if (sameAsShipping)
                    {
                        // Turning the toggle back on makes billing the same object as shipping;
                        // turning it off keeps whatever billingAddress held before.
                        billingAddress = shippingAddress;
                    }
                    buildEntityList();
                }
                else if (view.getId() == R.id.cb_use_credit)
                {
                    //toggle using credit in bag estimate
                    bagEstimate.setUsedCredit(!bagEstimate.isUsedCredit());
                    ((OrderBagEntity) entities.get(position)).setBagEstimateReturned(bagEstimate);
                    // Refreshes the rows in place instead of rebuilding them; updateCreditViews
                    // then updates the credit lines in the bottom summary.
                    la.notifyDataSetChanged();
                    updateCreditViews();
                }
                else if (view.getId() == R.id.cb_channel_alipay)
                {
                    // Choosing a Pingpp channel drops any Drop-In result, so onPayClick and
                    // startCheckout take the Pingpp route.
                    defaultPaymentSelected = false;
                    dropInResult = null;
                    paymentChannel = "alipay";
                    buildEntityList();
                }
                else if (view.getId() == R.id.cb_channel_wx)
                {
                    defaultPaymentSelected = false;
                    dropInResult = null;
                    paymentChannel = "wx";
                    buildEntityList();
                }
                else if (view.getId() == R.id.bt_select_payment)
                {
                    //Use Braintree Drop-In UI to pick a payment method
                    startDropIn();
                }
                else if (view.getId() == R.id.btn_add_payment_method)
                {
                    // Resets to the default selection with neither a Drop-In result nor a channel;
                    // onPayClick will then ask for a method unless credit covers the total.
                    defaultPaymentSelected = true;
                    paymentChannel = "";
                    dropInResult = null;
                    buildEntityList();
                }
                else if (view.getId() == R.id.tv_edit_coupon_code)
                {
                    //  Open Coupon Code Page
                    Intent intent = new Intent(OrderPaymentActivity.this, OrderCouponsActivity.class);
                    intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",new Gson().toJson(bagEstimate));
                    // The zip is sent only when a shipping address with a zip exists.
                    if (shippingAddress != null && shippingAddress.getZip() != null)
                    {
                        intent.putExtra("com.zenmetix.android.extra.ZIP_CODE",shippingAddress.getZip());
                    }
                    // Request code 3844 brings back an updated estimate and coupon code.
                    startActivityForResult(intent, 3844);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter la, View view, int position) {
                OrderBagEntity bEntity = (OrderBagEntity) entities.get(position);
                // Item type 6 opens the shipping address pages, going to the list only when
                // addresses exist.
                if (bEntity.getItemType() == 6)
                {
                    //  Open Shipping Address Activity
                    if (addresses.size() > 0)
                    {
                        openAddressList(false);
                    }
                    else
                    {
                        openAddNewAddress(false);
                    }
                    
    
                }
                // For item type 7, a tap while sameAsShipping is on only switches it off and
                // rebuilds; a second tap then opens the billing address pages with
                // isBillingAddress true.
                if (bEntity.getItemType() == 7)
                {
                    if (!sameAsShipping)
                    {
                        if (addresses.size() > 0)
                        {
                            openAddressList(true);
                        }
                        else
                        {
                            openAddNewAddress(true);
                        }
                    }
                    else
                    {
                        sameAsShipping = false;
                        buildEntityList();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //bottom layout views
        bottomLayout = findViewById(R.id.bottom_layout);
        // Stays hidden until updateEstimateViews has an estimate to show.
        bottomLayout.setVisibility(View.GONE);
        
        totalPriceView = findViewById(R.id.total_price);
        payButton = findViewById(R.id.next_button);
        payButton.setOnClickListener(payClickListener);
        checkoutTermsView = findViewById(R.id.checkout_terms2);
        
        scrollView = findViewById(R.id.scroll_view);
        orderNumberView = findViewById(R.id.tv_pat_order_number);
        // Does nothing until a bag add has produced a non-empty order URL.
        orderNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open Order URL In WebView
                if (bagAddedBean != null && !bagAddedBean.getOrderUrl().isEmpty())
                {
                    WebViewOfStaticActivity.startWithTitleAndUrl(OrderPaymentActivity.this,
                            getString(2131887226),
                            ApiUrls.buildUrl(bagAddedBean.getOrderUrl()));
                }
            }
        });
        findViewById(R.id.bt_continue_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductBrowseActivity.startWithFilter(OrderPaymentActivity.this, new FilterBean());
            }
        });
        findViewById(R.id.bt_view_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewOfStaticActivity.startWithTitleAndUrl(OrderPaymentActivity.this,
                        getString(2131887226),
                        ApiUrls.ordersUrl());
            }
        });
    }
    
    /**
     * Shows the credit lines only when credit is used and some remains. Example: total 50.00 and
     * credit 80.00 give a credit line of "-" plus the symbol and min(80, 50) = 50.00, while
     * remaining is 50 - 80 = -30, clamped to 0.00.
     */
    private void updateCreditViews()
    {
        if (bagEstimate.isUsedCredit() && bagEstimate.isHasCreditRemaining())
        {
            String currency = ZenmeTixApp.getInstance().getCountry().getCurrencySymbol();
            findViewById(R.id.tv_credit_to_use).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_remaining_total).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_credit_to_use_amount)).setText(z.a("%s%s%.2f", "-", currency,
                    Math.min(bagEstimate.getCredit().getAmount(), bagEstimate.getEstimate().getTotalCosts())));
            //Update remaining
            double remaining = bagEstimate.getEstimate().getTotalCosts() - bagEstimate.getCredit().getAmount();
            ((TextView) findViewById(R.id.tv_remaining_total_amount)).setText(z.a("%s%.2f", currency, Math.max(remaining, 0.0)));
        }
        else
        {
            findViewById(R.id.tv_credit_to_use).setVisibility(View.GONE);
            findViewById(R.id.divider_3).setVisibility(View.GONE);
            findViewById(R.id.tv_remaining_total).setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a 3D Secure request from the billing address, the shipping email and the order total,
     * then hands it to m.m with braintreeClient. The cast to CardNonce depends on callers checking
     * isCardNonce first. When the lookup completes, the listener passes request and lookup on to
     * m.h.
     */
    private void startThreeDSecure(PaymentMethodNonce paymentMethodNonce)
    {
        if (progressHud != null) {
            progressHud.l();
        }
        CardNonce cardNonce = (CardNonce)paymentMethodNonce;
        if (billingAddress == null || shippingAddress == null)
        {
            return;
        }
        //  Billing address for 3D Secure
        ThreeDSecurePostalAddress address = new ThreeDSecurePostalAddress();
        address.m(i.c(billingAddress.getFirstName()));
        address.s(i.c(billingAddress.getLastName()));
        address.o(billingAddress.getPhoneNumber());
        address.r(billingAddress.getStreet());
        address.b(billingAddress.getApt());
        address.n(billingAddress.getCity());
        address.q(billingAddress.getState());
        address.p(billingAddress.getZip());
        address.a(billingAddress.getCountry());
        //  fall back to the parts of the full name
        if (TextUtils.isEmpty(billingAddress.getFirstName()))
        {
            // Example: a full name "Ana Maria Lopez" with no first or last name gives "Ana" and
            // "Lopez"; a one-word name "Ana" fills both fields with "Ana".
            address.m(i.c(billingAddress.getName().split(" ")[0]));
        }
        if (TextUtils.isEmpty(billingAddress.getLastName()))
        {
            address.s(i.c(billingAddress.getName().split(" ")[billingAddress.getName().split(" ").length - 1]));
        }
        
        ThreeDSecureAdditionalInformation additionalInformation = new ThreeDSecureAdditionalInformation();
        additionalInformation.a(address);
        
        // The total is passed with two decimals, e.g. 45.5 becomes "45.50".
        String totalPrice = z.a("%.2f", bagEstimate.getEstimate().getTotalCosts());
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        threeDSecureRequest.b(totalPrice);
        threeDSecureRequest.e(shippingAddress.getEmail());
        threeDSecureRequest.c(address);
        threeDSecureRequest.p(cardNonce.d());
        threeDSecureRequest.q("2");
        threeDSecureRequest.a(additionalInformation);
        m.m(braintreeClient, threeDSecureRequest,new ThreeDSecureLookupListener() {
            @Override
            public void onLookupComplete( ThreeDSecureRequest request, ThreeDSecureLookup lookup) {
                if (progressHud != null) {
                    progressHud.i();
                }
                m.h(braintreeClient, request, lookup);
            }
        });
    }
    
    /**
     * Runs once after the intent is read and opens at most one page: add-new when there is no
     * shipping address, otherwise the edit page when a required ID number is missing, and
     * otherwise when a required email is missing. The ID check comes first.
     */
    private void checkAddressPrompt()
    {
        //Check shipping address
        if (addresses.size() == 0 || shippingAddress == null)
        {
            openAddNewAddress(false);
            return;
        }
        if (shippingAddress.getIdNumber().isEmpty() && bagEstimate.getEstimate().isNeedIdCard())
        {
            openEditAddress(shippingAddress, false);
            return;
        }
        if (shippingAddress.getEmail().isEmpty() && bagEstimate.getEstimate().isNeedEmail())
        {
            openEditAddress(shippingAddress, false);
        }
    }
    
    /**
     * Chooses the zip from the shipping address, else from the first saved address, else "". It
     * then requests the estimate and the bag summary, and asks for a client token only when the
     * estimate offers "bt"; the token arrives in showClientToken.
     */
    private void refreshData()
    {
        if (progressHud != null) {
            progressHud.l();
        }
        String zip = "";
        if (shippingAddress != null)
        {
            zip = shippingAddress.getZip();
        }
        else if (addresses.size() > 0)
        {
            zip = addresses.get(0).getZip();
        }
        //update with zip
        presenter.estimateShipping("",zip);
        presenter.fetchBagSummary();
        if (bagEstimate.getPaymentChannels().contains("bt"))
        {
            presenter.fetchClientToken();
        }
    }
    
    /**
     * Sets a final total with two decimals in the country's currency code, e.g. total 19.9 becomes
     * "19.90"; it returns early and adds no Google Pay request when the estimate has no estimate
     * part.
     */
    private void configureGooglePay(DropInRequest dropInRequest)
    {
        if (bagEstimate.getEstimate() == null)
        {
            return;
        }
        String currency = ZenmeTixApp.getInstance().getCountry().getCurrencyCode();
        String price = z.a("%.2f",bagEstimate.getEstimate().getTotalCosts());
        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        googlePaymentRequest.D(TransactionInfo.newBuilder()
                .setTotalPrice(price)
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                .setCurrencyCode(currency)
                .build());
        googlePaymentRequest.d(true);
        googlePaymentRequest.p("YOUR_GOOGLE_MERCHANT_ID");
        dropInRequest.k(googlePaymentRequest);
    }
    
    /**
     * Asks for a previously used Drop-In result; it needs a client token. A result whose g() is
     * null or equals PaymentIcons.GOOGLE_PAYMENT is ignored. Other results are adopted only when
     * no Pingpp channel is chosen, so an "alipay" or "wx" pick made earlier survives. Errors are
     * dropped.
     */
    private void fetchDropInResult()
    {
        if (clientToken.isEmpty()) {
            return;
        }
        DropInResult.d(this, clientToken, new DropInResult.e() {
            @Override
            public void a(DropInResult result) {
                if (result.g() != null)
                {
                    if (result.g() != PaymentIcons.GOOGLE_PAYMENT)
                    {
                        if (paymentChannel.isEmpty())
                        {
                            defaultPaymentSelected = false;
                            paymentChannel = "";
                            dropInResult = result;
                        }
                        // The device data request and the rebuild run even when the result was not
                        // adopted.
                        e.b(braintreeClient, new DeviceDataCallback<String>() {
                            @Override
                            public void onDeviceData(String deviceData) {
                                OrderPaymentActivity.this.deviceData = deviceData;
                            }
                        });
                        buildEntityList();
                    }
                }
            }
    
            @Override
            public void onError(Exception e) {
            }
        });
    }
    
    /**
     * Both extras are read with isEmpty, so the launching intent has to supply both strings. The
     * first address becomes shipping, and also billing, because sameAsShipping starts true. The
     * rows and the bottom bar are then drawn before checkAddressPrompt may open a page.
     */
    private void readIntentExtras()
    {
        String addressesJson = getIntent().getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST");
        String bagEstimateJson = getIntent().getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");
        if (!addressesJson.isEmpty())
        {
            addresses = new Gson().fromJson(addressesJson, new TypeToken<List<AddressBean>>(){}.getType());
            if (addresses.size() > 0)
            {
                shippingAddress = addresses.get(0);
                if (sameAsShipping)
                {
                    billingAddress = addresses.get(0);
                }
            }
        }
        String logMessage = "getParameters: addCount " + addresses.size();
        if (!bagEstimateJson.isEmpty())
        {
            bagEstimate = new Gson().fromJson(bagEstimateJson,BagEstimateReturned.class);
        }
        buildEntityList();
        updateEstimateViews();
        checkAddressPrompt();
    }
    
    /**
     * Returns false only when the stored charge still fits the current total and credit, which
     * lets onPayClick reuse it. The charge amount is read as cents and truncated by the int cast.
     * Example: total 12.34 gives 1234; without credit, a charge of 1234 matches; with credit 2.00
     * (200), a charge of 1034 matches.
     */
    private boolean isChargeMismatched()
    {
        if (bagAddedBean == null || bagAddedBean.getCharge() == null)
        {
            return true;
        }
        if (!bagAddedBean.getCharge().containsKey("amount"))
        {
            return true;
        }
        double chargeAmount = (double) bagAddedBean.getCharge().get("amount");
        double creditAmount = bagEstimate.getCredit().getAmount();
        
        boolean used = bagEstimate.isUsedCredit();
        double total = bagEstimate.getEstimate().getTotalCosts();
        
        int chargeCents = (int)chargeAmount;
        int totalCent   = (int)Math.round(total*100);
        int creditLeftCent = (int)Math.round(creditAmount*100);
        
        if (!used && totalCent == chargeCents)
        {
            //未使用额度 且金额对等
            return false;
        }
        else if ((used) && totalCent== (chargeCents + creditLeftCent))
        {
            //使用了额度 且金额对等
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * False when there is no Drop-In result or no dropInResult.f(); otherwise an instanceof check
     * decides whether the 3D Secure step applies.
     */
    private boolean isCardNonce()
    {
        if (dropInResult == null || dropInResult.f() == null)
        {
            return false;
        }
        return (dropInResult.f() instanceof CardNonce);
    }
    
    /**
     * Addresses for this screen come from the intent and the address pages, so this callback and
     * the other empty ones below leave the state untouched.
     */
    @Override
    public void showAddresses(List<AddressBean> addresses) {
        
    }
    
    @Override
    public void showAddress(AddressBean address) {
        
    }
    
    /**
     * Receives the reply to estimateShipping from refreshData or from a new shipping address; it
     * replaces the estimate and redraws both the rows and the bottom bar.
     */
    @Override
    public void showEstimate(BagEstimateReturned bagEstimate) {
        refreshLayout.r();
        if (progressHud != null) {
            progressHud.i();
        }
        this.bagEstimate = bagEstimate;
        buildEntityList();
        updateEstimateViews();
    }
    
    @Override
    public void onAddressDeleted(int code) {
    
    }
    
    @Override
    public void showRecentProducts(List<ProductBean> products) {
    
    }
    
    @Override
    public void showBagSummary(BagSummaryBean summaryBean) {
    
    }
    
    /**
     * Redraws the total, the credit lines, the pay button text and the terms. "bt" takes priority
     * over "px" for the button text, and with neither the text stays as it was. When
     * getCheckoutTerms() is null, the early return skips the final setVisibility, so the bottom
     * bar keeps its previous visibility.
     */
    public void updateEstimateViews()
    {
        if (bagEstimate == null)
        {
            bottomLayout.setVisibility(View.GONE);
            topTermsView.setVisibility(View.GONE);
            return;
        }
        if (bagEstimate.getEstimate() != null)
        {
            String currency = ZenmeTixApp.getInstance().getCountry().getCurrencySymbol();
            totalPriceView.setText(z.a("%s%.2f",currency, bagEstimate.getEstimate().getTotalCosts()));
        }
        //update credit
        updateCreditViews();
        
        //update pay button text
        if (bagEstimate.getPaymentChannels().contains("bt"))
        {
            payButton.setText(2131886814);
        }
        else if (bagEstimate.getPaymentChannels().contains("px"))
        {
            payButton.setText(2131886813);
        }
        //update terms text
        if (bagEstimate.getCheckoutTerms() == null)
        {
            return;
        }
        if (bagEstimate.getCheckoutTerms().containsKey("top"))
        {
            BagEstimateReturned.CheckoutTermsBean termsBean = bagEstimate.getCheckoutTerms().get("top");
            topTermsView.setText(termsBean.getText());
            topTermsView.setVisibility(View.VISIBLE);
        }
        if (bagEstimate.getCheckoutTerms().containsKey("checkout"))
        {
            BagEstimateReturned.CheckoutTermsBean termsBean = bagEstimate.getCheckoutTerms().get("checkout");
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.a(termsBean.getText());
            SpannableStringBuilder spannableString = spanUtils.e();
            // Each link is a [tag, url] pair, and the span covers the first occurrence of the tag
            // in the text. Example: for "Agree to Terms" and the tag "Terms" the index is 9, so
            // the span covers 9 to 14.
            for (List<String> linksPair : termsBean.getLinks())
            {
                String tag = linksPair.get(0);
                String url = linksPair.get(1);
                int index = termsBean.getText().indexOf(tag);
                TagClickableSpan tagClickableSpan = new TagClickableSpan(tag);
                spannableString.setSpan(tagClickableSpan, index, index  + tag .length(), 0);
            }
            checkoutTermsView.setText(spannableString);
            checkoutTermsView.setMovementMethod(SpanClickMovementMethod.getInstance());
            // Finds the URL for the view's tag, and the first matching pair wins; with no match
            // urlPath stays "" and ApiUrls.buildUrl("") is still opened.
            checkoutTermsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null)
                    {
                        return;
                    }
                    String tag = v.getTag().toString();
                    String urlPath = "";
                    for (List<String> linksPair : termsBean.getLinks())
                    {
                        if (linksPair.get(0).equals(tag))
                        {
                            urlPath = linksPair.get(1);
                            break;
                        }
                    }
                    WebViewOfBrowserActivity.startWithUrl(OrderPaymentActivity.this,
                            ApiUrls.buildUrl(urlPath));
                }
            });
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Stores the bag info before checking for an error, so even a failed add replaces
     * bagAddedBean. A Braintree or credit-only order counts as paid once the bag is added. A
     * Pingpp order still needs createPayment, unless used credit covers the whole total.
     */
    @Override
    public void onBagAdded(BagAddedReturned bagAdded) {
        if (progressHud != null) {
            progressHud.i();
        }
        bagAddedBean = bagAdded.getBagInfo();
        if (!bagAdded.getError().isEmpty())
        {
            MessageDialog dialog = new MessageDialog(this, "", bagAdded.getError());
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        
        //show the order number
        if (bagAddedBean != null && bagAddedBean.getMsbag() != null && bagAddedBean.getMsbag().getId() != 0)
        {
            // The order number is shown only for a non-zero id.
            orderNumberView.setText("#" + bagAddedBean.getMsbag().getId());
        }
        
        //complete the payment
        if (dropInResult != null || paymentChannel.isEmpty())
        {
            //Braintree flow here, also for credit alone with no method chosen
            onPurchaseSuccess();
        }
        else if (!paymentChannel.isEmpty())
        {
            //PIng pp flow
            //if fully paid by credit, skip pingpp pay
            if (bagEstimate.isUsedCredit() && bagEstimate.isCreditGreaterOrEqualToTotal())
            {
                onPurchaseSuccess();
            }
            else
            {
                // The Pingpp result comes back in onActivityResult under
                // Pingpp.REQUEST_CODE_PAYMENT.
                String jsonCharge = new Gson().toJson(bagAddedBean.getCharge());
                Pingpp.createPayment(OrderPaymentActivity.this, jsonCharge);
            }
        }
    }
    
    /**
     * Reply to createCharge from onPayClick: it swaps the charge on the existing bagAddedBean, so
     * a later isChargeMismatched check uses the new amount, then launches Pingpp with it.
     */
    @Override
    public void showCharge(Map<String, Object> charge) {
        bagAddedBean.setCharge(charge);
        if (progressHud != null) {
            progressHud.i();
        }
        String jsonCharge = new Gson().toJson(bagAddedBean.getCharge());
        Pingpp.createPayment(OrderPaymentActivity.this, jsonCharge);
    }
    
    @Override
    public void showError(String error) {
        if (progressHud != null) {
            progressHud.i();
        }
        // A null or empty error message only stops the progress indicator, with no toast.
        if (error != null && !error.isEmpty())
        {
            ToastUtils.s(error);
        }
    }
    
    /**
     * Submits the bag with the nonce passed into this callback instead of getNonceString. This is
     * the other addToBag call site, reached after the 3D Secure return in startCheckout. The
     * analytics type still comes from dropInResult.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        String logMessage = "onPaymentMethodNonceCreated: +" + paymentMethodNonce.d();
        if (progressHud != null) {
            progressHud.l();
        }
        double totalPrice = bagEstimate.getEstimate().getTotalCosts();
        presenter.addToBag(shippingAddress, totalPrice, paymentMethodNonce.d(), deviceData, bagEstimate.isUsedCredit());
        Bundle bundles = AnalyticsBundles.createPaymentBundle(
                "bt",dropInResult.f().e(), bagEstimate.getEstimate().getTotalCosts());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,bundles);
    }
    
    /**
     * Each request code is checked in its own if, not in an else chain. super.onActivityResult
     * runs at the end, except after a Pingpp success, which returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3841)
        {
            //  Using Braintree UI Pay Method
            if (resultCode == RESULT_OK) {
                // Adopting a Drop-In result clears the Pingpp channel. deviceData comes from
                // result.e(), and when that is empty it is filled later by the asynchronous
                // callback.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                dropInResult = result;
                paymentChannel = "";
                defaultPaymentSelected = false;
                deviceData = result.e();
                if (deviceData.isEmpty())
                {
                    e.b(braintreeClient, new DeviceDataCallback<String>() {
                        @Override
                        public void onDeviceData(String deviceData) {
                            OrderPaymentActivity.this.deviceData = deviceData;
                        }
                    });
                }
                buildEntityList();
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // user canceled the activity
            }
            else {
                // an error occurred, checked the exception for details
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                String timestampMessage = "DROP_IN_UI RESULT TIMESTAMP : " + new Date().getTime();
                String errorMessage = "DROP_IN_UI RESULT ERROR : " + error.getLocalizedMessage();
            }
        }
        
        //Get address and address list from the address pages
        if (requestCode == 3843 && resultCode == RESULT_OK) {
            //get address list
            String addressesJson = data.getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST");
            // Echoed back by the address pages and set by the open* method that launched them.
            boolean isBillingAddress = data.getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS",false);
            if (addressesJson != null && !addressesJson.isEmpty())
            {
                // The list is replaced only when the page returns a non-empty list; otherwise the
                // current list is kept and updated below.
                addresses = new Gson().fromJson(addressesJson, new TypeToken<List<AddressBean>>(){}.getType());
            }
            //get selected address
            String addressJson = data.getStringExtra("com.zenmetix.android.extra.ADDRESS");
            if (addressJson != null && !addressJson.isEmpty())
            {
                //  Add address
                if (!isBillingAddress)
                {
                    // The billing copy is parsed separately, so unlike the toggle path it is a
                    // separate object. contains and indexOf rely on AddressBean's equals: a new
                    // address is inserted at the front, and a known one is replaced in place.
                    shippingAddress = new Gson().fromJson(addressJson,AddressBean.class);
                    if (sameAsShipping)
                    {
                        billingAddress = new Gson().fromJson(addressJson,AddressBean.class);
                    }
                    if (shippingAddress != null && !addresses.contains(shippingAddress))
                    {
                        addresses.add(0, shippingAddress);
                    }
                    else if (shippingAddress != null && addresses.size() > 0 && addresses.contains(shippingAddress))
                    {
                        int index = addresses.indexOf(shippingAddress);
                        addresses.set(index, shippingAddress);
                    }
    
                    if (progressHud != null) {
                        progressHud.l();
                    }
                    // A new shipping address triggers a new estimate for its zip, which
                    // showEstimate receives.
                    presenter.estimateShipping("",shippingAddress.getZip());
                }
                else
                {
                    // A billing change triggers no new estimate, because only the shipping zip is
                    // sent to estimateShipping.
                    billingAddress = new Gson().fromJson(addressJson,AddressBean.class);
                    if (billingAddress != null && !addresses.contains(billingAddress))
                    {
                        addresses.add(0, billingAddress);
                    }
                    else if (billingAddress != null && addresses.size() > 0 && addresses.contains(billingAddress))
                    {
                        int index = addresses.indexOf(billingAddress);
                        addresses.set(index, billingAddress);
                    }
                }
                
            }
            
            // Rebuilds even when no address came back, so a returned list alone still refreshes
            // the rows.
            buildEntityList();
        }
        //Get bag estimate and applied coupon from OrderCouponsActivity
        if (requestCode == 3844 && resultCode == RESULT_OK)
        {
            String estimateJson = data.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");
            // Like readIntentExtras, this expects the extra to be present; an empty string keeps
            // the current estimate.
            if (!estimateJson.isEmpty())
            {
                bagEstimate = new Gson().fromJson(estimateJson,BagEstimateReturned.class);
            }
            String couponCode = data.getStringExtra("com.zenmetix.android.extra.COUPON_NUMBER");
            // A null or empty code, or "FIRSTORDER", leaves the previously stored coupon code in
            // place.
            if (couponCode != null && !couponCode.isEmpty() && !couponCode.equals("FIRSTORDER"))
            {
                this.couponCode = couponCode;
            }
            buildEntityList();
            updateEstimateViews();
        }
        //For PingPP
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            /* 处理返回值
             * "success" - payment succeed
             * "fail"    - payment failed
             * "cancel"  - user canceld
             * "invalid" - payment plugin not installed
             */
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            // Only "success" completes the order; every other result falls through to the dialog
            // below.
            if ("success".equals(result)) {
                onPurchaseSuccess();
                return;
            }
            else if ("fail".equals(result)) {
                String logMessage = "Error Msg : " + data.getExtras().getString("error_msg") + "Extra Msg : " + data.getExtras().getString("extra_msg");
            }
            else if ("cancel".equals(result)) {
                String logMessage = "Error Msg : " + data.getExtras().getString("error_msg") + "Extra Msg : " + data.getExtras().getString("extra_msg");
            }
            else if ("invalid".equals(result)) {
                String logMessage = "Error Msg : " + data.getExtras().getString("error_msg") + "Extra Msg : " + data.getExtras().getString("extra_msg");
            }
            else
            {
                // An unrecognised result replaces the message with "Unknown Fail"; the recognised
                // failures show the error_msg extra as it came.
                errorMsg = "Unknown Fail";
            }
            MessageDialog dialog = new MessageDialog(this, z.b(2131886869), errorMsg);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the views and adapter first, then the intent data that builds
        // rows from them, then the network refresh, which needs bagEstimate.
        setContentView(2131558472);
        initViews();
        readIntentExtras();
        refreshData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onError(Exception error) {
        String logMessage = "onError: " + error.getMessage();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume.
        firebaseAnalytics.setCurrentScreen(this,"order_payment_page",null);
    }
    
    /**
     * Stores the token and assigns braintreeClient from a.K(this, clientToken). If that throws,
     * the stack trace is printed and braintreeClient keeps its previous value; fetchDropInResult
     * runs either way, needing only the non-empty token.
     */
    @Override
    public void showClientToken(String clientToken) {
        this.clientToken = clientToken;
        // Start Braintree
        try {
            braintreeClient = com.braintreepayments.api.a.K(this, clientToken);
        } catch (com.braintreepayments.api.exceptions.i e) {
            e.printStackTrace();
        }
        fetchDropInResult();
    }
}
