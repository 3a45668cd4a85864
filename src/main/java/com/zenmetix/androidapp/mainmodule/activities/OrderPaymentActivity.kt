/*
 * Drives the checkout screen, starting from the bag estimate and address list passed in by the
 * launching intent. It shows them as typed rows in a RecyclerView and lets the user pick shipping
 * and billing addresses, a payment method, notes, credit and a coupon. Payment goes through
 * Braintree (a Drop-in result, with 3-D Secure for cards) or through a Pingpp channel such as
 * "alipay" or "wx", and btDropInResult and paymentChannel together record which one is chosen. The
 * presenter does the network work and answers through the on* callbacks, which update the shared
 * fields and rebuild the list with buildItemList. Once an order is placed, paymentInFlight makes
 * confirmPayment run once, from onBagAdded, the Pingpp result or onResume, and a positive answer
 * ends in finishWithSuccess.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.braintreepayments.api.dropin.DropInRequest
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.models.CardNonce
import com.braintreepayments.api.models.GooglePaymentRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import com.braintreepayments.api.models.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.models.ThreeDSecurePostalAddress
import com.braintreepayments.api.models.ThreeDSecureRequest
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.activitys.OrderAddNewAddressActivity
import com.zenmetix.androidapp.mainmodule.bean.AddressBean
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.NoteBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity
import com.zenmetix.androidapp.view.MSTitleBar
import com.pingplusplus.android.Pingpp
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Date

import kotlin.math.max
import kotlin.math.min

import unnamed.AnalyticsEvents
import unnamed.BagItem
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.exceptions.InvalidArgumentException
import unnamed.ClickableLinkSpan
import unnamed.DelimiterSplitter
import com.braintreepayments.api.DataCollector
import unnamed.LinkMovementHelper
import unnamed.Logger
import unnamed.NameValidator
import unnamed.OrderPaymentPresenter
import unnamed.OrderPaymentView
import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import unnamed.ProductBagAdapter
import unnamed.PromptDialog
import unnamed.ResourceStrings
import unnamed.StringNullSafety
import com.braintreepayments.api.ThreeDSecure
import unnamed.WebUrls

/**
 * Serves as the presenter's view and as Braintree's nonce and error listener. All checkout state
 * lives in the fields below and is shared by clicks, activity results and presenter callbacks.
 */
class OrderPaymentActivity : BaseActivity(), OrderPaymentPresenter.PresenterView, OrderPaymentView, PaymentMethodNonceCreatedListener, BraintreeErrorListener  {

    /**
     * Shipping address, used for the estimate's zip code, the order and the 3-D Secure email. It
     * stays null until the intent or an address screen supplies one.
     */
    private var selectedAddress: AddressBean? = null
    /**
     * Billing address for 3-D Secure; it follows selectedAddress while useSameAddress is true.
     */
    private var billingAddress: AddressBean? = null
    private var addressList: MutableList<AddressBean> = mutableListOf()
    /**
     * When true, the billing row mirrors the shipping address. tvChangeAddress toggles it and
     * tapping the billing row clears it.
     */
    private var useSameAddress:Boolean = true
    /**
     * Latest estimate, from the intent, the coupon screen or the presenter. Most methods
     * dereference it with !!, so they assume it has been loaded.
     */
    private var bagEstimate: BagEstimateReturned? = null
    /**
     * Coupon shown in the coupon row; only the coupon screen's result sets it.
     */
    private var couponCode:String = ""
    private val presenter = OrderPaymentPresenter(this)

    /**
     * Braintree client token. It stays empty until onClientTokenLoaded, and setupDropIn does
     * nothing while it is empty.
     */
    private var clientToken = ""
    /**
     * Running sum of the amounts of the selected notes; noteItemChildChanged adds or subtracts one
     * note per toggle.
     */
    private var noteDiscount: Double = 0.0
    /**
     * Order returned by onBagAdded. Pingpp pays its charge map and the order button shows its bag
     * id.
     */
    private var bagAddedInfo: BagAddedReturned.BagAddedBean? = null

    /**
     * Created in onClientTokenLoaded; device data collection and 3-D Secure both use it.
     */
    private lateinit var btFragment: BraintreeFragment
    /**
     * Backing list of the adapter. buildItemList replaces it wholesale, so click positions always
     * index into the current list.
     */
    private var items: MutableList<BagItem> = mutableListOf()

    /**
     * Braintree selection; when it is non-null the order goes the Braintree way. Every path that
     * sets it also clears paymentChannel, and choosing a channel clears it, so at most one way is
     * selected.
     */
    private var btDropInResult: DropInResult? = null

    /**
     * Braintree device data string, taken from the Drop-in result or from DataCollector and passed
     * to placeBraintreeOrder.
     */
    private var noteIds:String = ""
    /**
     * Notes from the presenter; their isSelect flags decide the ';'-joined id list sent with the
     * order.
     */
    private var notes: MutableList<NoteBean> = mutableListOf()
    /**
     * Pingpp channel name, "alipay" or "wx", or empty when none is chosen.
     */
    private var paymentChannel = ""
    /**
     * Passed into the payment row. It becomes false once a method is chosen and true again when
     * the user asks to change it.
     */
    private var paymentSelectable = true

    /**
     * Set when an order or external payment starts and cleared just before confirmPayment. Several
     * callbacks can trigger confirmation, so this keeps it to one request per attempt.
     */
    private var paymentInFlight: Boolean = false

    private lateinit var titleBar: MSTitleBar
    private lateinit var adapter: ProductBagAdapter
    private lateinit var tvTopMessage: TextView
    private lateinit var tvTotalCost: TextView
    private lateinit var btnPayOrPlaceOrder: TextView
    private lateinit var tvBtmPrivacy: TextView
    private lateinit var btnOrderDetail: TextView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var btmLinearLayout: LinearLayout
    private lateinit var sclResultContent: ScrollView

    /**
     * Sends the user to supply what the estimate demands, in priority order: any address at all,
     * then an ID number, then an email. Only the first missing item opens a screen, and while
     * bagEstimate is null only the first check can fire.
     */
    private fun checkAddressRequirements() {
        if (addressList.size == 0 || selectedAddress == null) {
            openAddNewAddress(false)
            return
        }

        if (selectedAddress!!.idNumber.isEmpty() && bagEstimate != null && bagEstimate!!.estimate.isNeedIdCard){
            openEditAddress(selectedAddress)
            return
        }

        if (selectedAddress!!.email.isEmpty() && bagEstimate != null && bagEstimate!!.estimate.isNeedEmail){
            openEditAddress(selectedAddress)
        }
    }

    /**
     * Reloads the bag summary, estimate and notes, plus the client token for Braintree-capable
     * estimates. The zip comes from the selected address, else the first saved one, and is empty
     * when no address exists.
     */
    private fun refreshPaymentData() {
        progressHud?.show()
        val zipCode = if (selectedAddress != null) selectedAddress!!.zip
        else if (addressList.size > 0) addressList[0].zip
        else ""

        presenter.loadBagSummary()
        presenter.estimateBag("", zipCode)
        presenter.loadNotes()
        // Checks the estimate held now, not the one just requested, so a token is loaded only if
        // the previous estimate already offered "bt".
        if (bagEstimate != null && bagEstimate!!.paymentChannels.contains("bt")) {
            presenter.loadClientToken()
        }
    }

    /**
     * Adds a Google Pay request with the final total as a two-decimal string in the locale's
     * currency, for example totalCosts 12.5 becomes "12.50". Nothing is added when the estimate
     * has no totals.
     */
    private fun configureDropInRequest(request: DropInRequest) {
        if (bagEstimate!!.estimate == null)
            return

        val currencyCode = ZenmeTixApp.getInstance().getLocaleSettings().getCurrencyCode()
        val price = ResourceStrings.format("%.2f", bagEstimate!!.estimate.totalCosts)

        request.googlePaymentRequest(GooglePaymentRequest()
                .transactionInfo(TransactionInfo.newBuilder()
                        .setTotalPrice(price)
                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .setCurrencyCode(currencyCode)
                        .build())
                .billingAddressRequired(true)
                .googleMerchantId("YOUR_GOOGLE_MERCHANT_ID"))
    }

    /**
     * Asks Braintree for the customer's last used payment method and preselects it when it is
     * usable and no Pingpp channel is chosen. For non-Google Pay results, device data is collected
     * and the list is redrawn whether or not the result was adopted.
     */
    private fun setupDropIn() {
        if (clientToken.isEmpty())
            return

        DropInResult.fetchDropInResult(this, clientToken, object : DropInResult.DropInResultListener {
            override fun onResult(result: DropInResult) {

                // Google Pay results and results without a method type are not preselected.
                if (result.paymentMethodType == null || result.paymentMethodType == PaymentMethodType.GOOGLE_PAYMENT){
                    return
                }

                // A channel the user already picked wins over the remembered Braintree method.
                if (paymentChannel.isEmpty()) {
                    paymentSelectable = false
                    paymentChannel = ""
                    btDropInResult = result
                }

                // The callback stores the device data in noteIds for the later Braintree order.
                DataCollector.collectDeviceData(btFragment) { deviceData -> noteIds = deviceData }
                buildItemList()
            }

            override fun onError(exception: Exception) {
            }
        })
    }

    /**
     * Decides whether the existing charge no longer fits the estimate, comparing in cents. The
     * charge must equal the total, or the total minus credit when credit is used. For example,
     * totalCosts 12.34 gives 1234: without credit a charge of 1234 matches, and with 5.00 credit a
     * charge of 734 matches because 734 + 500 = 1234. A missing order, charge or amount counts as
     * a mismatch.
     */
    private fun isChargeAmountMismatched(): Boolean {
        if (bagAddedInfo == null) return true
        if (bagAddedInfo!!.charge == null) return true
        if (!bagAddedInfo!!.charge.containsKey("amount")) return true

        // The charge amount is truncated to an Int, while the total and credit are rounded to
        // cents.
        val charge = bagAddedInfo!!.charge["amount"] as Double
        val creditAmount = bagEstimate!!.credit.amount
        val usedCreditFlag =  bagEstimate!!.isUsedCredit
        val total = Math.round(bagEstimate!!.estimate.totalCosts * 100).toInt()
        val centCharge = charge.toInt()

        return !(!usedCreditFlag && total == centCharge || usedCreditFlag && total == centCharge + Math.round(creditAmount * 100).toInt())
    }

    /**
     * Only card nonces go through 3-D Secure; other nonce types skip it.
     */
    private fun hasCardNonce() : Boolean
    {
        return btDropInResult != null && btDropInResult!!.paymentMethodNonce != null && btDropInResult!!.paymentMethodNonce is CardNonce
    }

    /**
     * Opens the Drop-in UI with device data collection; its result comes back to onActivityResult
     * under request code 3841.
     */
    private fun launchDropIn() {
        val request = DropInRequest().clientToken(clientToken).collectDeviceData(true)
        configureDropInRequest(request)
        startActivityForResult(request.getIntent(this), 3841)
    }

    /**
     * Launches the address list with the estimate and, if there are any, the saved addresses as
     * JSON. The result arrives under 3843, and onActivityResult reads the billing flag from the
     * returned data.
     */
    private fun openAddressList(isBillingAddress: Boolean) {
        val intent = Intent(this@OrderPaymentActivity, OrderAddressListActivity::class.java)
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
        if (addressList.size > 0) intent.putExtra("com.zenmetix.android.extra.ADDRESS_LIST", Gson().toJson(addressList))
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress)

        startActivityForResult(intent, 3843)
    }

    /**
     * Opens the new-address form. It shares request code 3843 with the list and edit screens, so
     * one branch handles all three.
     */
    private fun openAddNewAddress(isBillingAddress: Boolean) {
        val intent = Intent(this, OrderAddNewAddressActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress)
        startActivityForResult(intent, 3843)
    }

    /**
     * Edits an existing address, always as the shipping address because the billing flag is false.
     */
    private fun openEditAddress(address: AddressBean?) {
        val intent = Intent(this, OrderAddNewAddressActivity::class.java)
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
                .putExtra("com.zenmetix.android.extra.ADDRESS", Gson().toJson(address))
                .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false)

        startActivityForResult(intent, 3843)
    }

    /**
     * Routes a Braintree order. A card nonce goes through 3-D Secure unless credit is used and
     * covers the total: a card with credit unused always verifies, and a card with covering credit
     * used does not. Other cases place the order at once with the current nonce, which is empty
     * for credit-only orders.
     */
    private fun submitBtPayment(total:Double, selectedNotes:String) {
        val estimate = bagEstimate!!
        var startThreeDSecure = false

        if (hasCardNonce()) {
            if (!estimate.isCreditGreaterOrEqualToTotal) {
                startThreeDSecure = true
            }
            else {
                if (!estimate.isUsedCredit) {
                    startThreeDSecure = true
                }
            }
        }

        // The 3-D Secure path places the order later, from onPaymentMethodNonceCreated.
        if (startThreeDSecure) {
            startThreeDSecure(btDropInResult!!.paymentMethodNonce)
        } else {
            progressHud?.show()
            paymentInFlight = true
            presenter.placeBraintreeOrder(selectedAddress, total, getPaymentNonce(), noteIds, bagEstimate!!.isUsedCredit, selectedNotes, noteDiscount)
        }
    }

    /**
     * Places a Pingpp order; the charge itself is opened later in onBagAdded.
     */
    private fun submitChannelPayment(total:Double, selectedNotes:String) {
        progressHud?.show()
        paymentInFlight = true
        presenter.placeChannelOrder(selectedAddress, total, paymentChannel, bagEstimate!!.isUsedCredit, selectedNotes, noteDiscount)
    }

    /**
     * Checks the shipping address, shows the estimate's checkout popup if it has one, then submits
     * through Braintree or the chosen channel. Each dialog defers submission to its confirm
     * button, and the method returns silently when no shipping address is selected.
     */
    private fun placeOrder() {
        if (selectedAddress == null) {
            return
        }

        if (bagEstimate != null) {
            // Email is required for both payment ways, so this check runs before the split.
            if (bagEstimate!!.estimate.isNeedEmail && selectedAddress!!.email.isEmpty()) {
                val dialog = PromptDialog(this, ResourceStrings.getString(R.string.payment_prompt_title), ResourceStrings.getString(R.string.payment_order_failed))
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    openEditAddress(selectedAddress)
                })
                dialog.show()
                return
            }
        }

        val total = bagEstimate!!.estimate.totalCosts
        // Ids of the selected notes joined with ';', for example notes 3 and 8 give "3;8".
        val selectedNotes = notes.filter { it.isSelect }.joinToString(";", transform = {e->e.id.toString()})

        // With no method chosen, onPayClicked gets here only when credit covers the total, and the
        // order goes the Braintree way with an empty nonce.
        if(btDropInResult != null || paymentChannel.isEmpty())
        {
            if(bagEstimate!!.estimate.checkOutPopup.isNotEmpty())
            {
                val dialog = PromptDialog(this, "", bagEstimate!!.estimate.checkOutPopup)
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    submitBtPayment(total, selectedNotes)
                })
                dialog.show()
            }
            else
                submitBtPayment(total, selectedNotes)
        }
        else if(paymentChannel.isNotEmpty()) {

            // The ID number and, in a Chinese locale, a valid name are checked only on the channel
            // path.
            if (bagEstimate!!.estimate.isNeedIdCard && selectedAddress!!.idNumber.isEmpty()) {
                val dialog = PromptDialog(this, ResourceStrings.getString(R.string.payment_prompt_title), ResourceStrings.getString(R.string.payment_not_completed))
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    openEditAddress(selectedAddress)
                })
                dialog.show()
                return
            }

            // An invalid name sends the user to the address list rather than the edit form.
            if (ZenmeTixApp.getInstance().getLocaleSettings().isChinese && NameValidator.isInvalid(selectedAddress!!.name)) {
                val dialog = PromptDialog(this, "", ResourceStrings.getString(R.string.payment_select_method))
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    openAddressList(false)
                })
                dialog.show()
                return
            }

            if(bagEstimate!!.estimate.checkOutPopup.isNotEmpty())
            {
                val dialog = PromptDialog(this, "", bagEstimate!!.estimate.checkOutPopup)
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    submitChannelPayment(total, selectedNotes)

                })
                dialog.show()
            }
            else
                submitChannelPayment(total, selectedNotes)
        }
    }

    /**
     * Shows the result view, empties the app's bag summary and logs the purchase with each
     * product's id, name and cost. It then broadcasts a zero bag count and sets RESULT_OK with the
     * estimate, without finishing the activity.
     */
    private fun finishWithSuccess() {
        sclResultContent.visibility = View.VISIBLE
        ZenmeTixApp.getInstance().setBagSummary(BagSummaryBean())

        val ids = mutableListOf<Array<Any?>>()
        for (item in bagEstimate!!.estimate.inbagEsts) {
            ids.add(arrayOf(item.productId, item.productName, item.productCost))
        }

        // The provider label and method type depend on whether a Braintree result is set; the
        // Braintree branch reads its nonce with !!.
        AnalyticsEvents.purchase(firebaseAnalytics, bagEstimate!!.estimate.totalCosts, ids,
                bagAddedInfo?.msbag?.id ?: 0,
                if (btDropInResult != null) "Briantree" else "Pingxx",
                if (btDropInResult != null) btDropInResult!!.paymentMethodNonce!!.typeLabel else paymentChannel)

        // The broadcast action is the package name, and the extra sets the bag count to 0.
        sendBroadcast(Intent(packageName).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", 0))
        setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.ORDER_SUCCESS", true).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate)))
    }

    /**
     * Reads the address list and estimate JSON the caller must supply, since the !! throws on a
     * missing extra. The first address becomes shipping and, while useSameAddress holds, billing;
     * then the list and summary are drawn and missing address data is prompted for. It runs after
     * initViews because it uses the adapter and views.
     */
    private fun readIntentExtras() {
        val addressListJson = intent.getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST")!!
        val estimateJson = intent.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE")!!

        if (addressListJson.isNotEmpty()) {
            addressList = Gson().fromJson(addressListJson, object : TypeToken<List<AddressBean>>() {}.type)
            if (addressList.size > 0) {
                selectedAddress = addressList[0]
                if(useSameAddress)
                    billingAddress = addressList[0]
            }
        }

        Logger.tag(TAG).debug("getParameters: addCount %s", addressList.size)

        if (estimateJson.isNotEmpty()) {
            bagEstimate = Gson().fromJson(estimateJson, BagEstimateReturned::class.java)
        }

        buildItemList()
        refreshSummary()
        checkAddressRequirements()
    }

    /**
     * Returns an empty string when no Braintree method is chosen, which is what credit-only orders
     * send.
     */
    private fun getPaymentNonce(): String {
        return if(btDropInResult == null || btDropInResult!!.paymentMethodNonce == null) ""
        else btDropInResult!!.paymentMethodNonce.nonce
    }

    /**
     * Handles the pay button after logging the checkout start. A Braintree selection places the
     * order, and a channel selection first tries to reuse the existing charge. With no method
     * chosen, the order goes through only if used credit covers the total; otherwise the user is
     * told to choose a method and the selection is reset.
     */
    private fun onPayClicked() {
        if (bagEstimate == null) return

        val ids = mutableListOf<Array<Any?>>()
        for (item in bagEstimate!!.estimate.inbagEsts) {
            ids.add(arrayOf(item.productId, item.productName, item.productCost))
        }
        AnalyticsEvents.beginCheckout(firebaseAnalytics, bagEstimate!!.estimate.totalCosts, ids)

        if (btDropInResult != null) {
            placeOrder()
        }
        else if (paymentChannel.isNotEmpty()) {
            // Reuse needs an existing charge whose amount still matches the estimate. A charge for
            // another channel is switched through changePaymentChannel, which answers in
            // onChargeCreated.
            if (bagAddedInfo != null && bagAddedInfo!!.charge != null && bagAddedInfo!!.charge.containsKey("channel") && !isChargeAmountMismatched()) {
                // an existing charge for the same channel can be paid directly
                if (bagAddedInfo!!.charge["channel"] as String? == paymentChannel) {
                    paymentInFlight = true
                    Pingpp.createPayment(this, Gson().toJson(bagAddedInfo!!.charge))
                    return
                }

                progressHud?.show()
                presenter.changePaymentChannel("" + bagAddedInfo!!.payment.id, paymentChannel)
                return
            }

            placeOrder()
        }
        else {
            if (bagEstimate!!.isUsedCredit && bagEstimate!!.isCreditGreaterOrEqualToTotal) {
                placeOrder()
            }
            else {
                val dialog = PromptDialog(this, "", ResourceStrings.getString(R.string.payment_method_required))
                dialog.setOnConfirmListener(View.OnClickListener {
                    dialog.dismiss()
                    paymentSelectable = true
                    btDropInResult = null
                    paymentChannel = ""
                    buildItemList()
                })
                dialog.show()
            }
        }
    }

    /**
     * Rebuilds every row from current state in a fixed order: shipping title and address, billing
     * title and address (only for "bt" estimates), payment title, notes when there are any,
     * payment row, coupons title and coupon row. Rows that need the estimate are skipped while it
     * is null.
     */
    private fun buildItemList() {
        val entities: MutableList<BagItem> = mutableListOf()

        // item type 1 is a section title
        val addressTitle = resources.getString(R.string.payment_shipping_address)
        entities.add(OrderBagEntity(1, addressTitle))

        if (bagEstimate != null && bagEstimate!!.estimate != null && selectedAddress != null)
            // Copies the estimate's address prompt onto the address object itself, so it stays
            // across rebuilds.
            selectedAddress!!.addressPrompt  = bagEstimate!!.estimate.address_prompt
        entities.add(OrderBagEntity(selectedAddress))

        if (bagEstimate != null && bagEstimate!!.paymentChannels.contains("bt")) {
            val billingTitle = resources.getString(R.string.payment_billing_address)
            entities.add(OrderBagEntity(1, billingTitle))

            entities.add(OrderBagEntity(billingAddress, useSameAddress))
        }

        val selectedPaymentTitle = resources.getString(R.string.payment_method)
        entities.add(OrderBagEntity(1, selectedPaymentTitle))

        if (notes.isNotEmpty()) entities.add(OrderBagEntity(notes))

        if (bagEstimate != null) {
            entities.add(OrderBagEntity(
                    bagEstimate,
                    paymentChannel,
                    if (btDropInResult == null) null else btDropInResult!!.paymentMethodNonce,
                    paymentSelectable))
        }

        val couponsTitle = resources.getString(R.string.payment_coupons)
        entities.add(OrderBagEntity(1, couponsTitle))

        if (bagEstimate != null) entities.add(OrderBagEntity(bagEstimate!!.estimate, couponCode))

        items = entities
        adapter.setList(items)
    }

    /**
     * Binds views and wires the click handlers. It must run before readIntentExtras, which fills
     * the adapter and the bottom bar.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.bindDefaultBack()
        titleBar.setTitle(resources.getString(R.string.title_checkout))

        tvTopMessage = findViewById(R.id.tv_top_message)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        smartRefreshLayout.setOnRefreshListener { refreshPaymentData() }

        recyclerView = findViewById(R.id.recycle_view)
        adapter = ProductBagAdapter(items)
        adapter.addChildClickViewIds(R.id.tvChangeAddress, R.id.tvSaleCredit, R.id.tvWxPay, R.id.tvAliPay, R.id.tvChangePayment, R.id.tvPaypal, R.id.tvCouponCode)
        // Child clicks change the payment choice, toggle credit, flip the billing-same-as-shipping
        // flag or open the coupon screen. Each payment choice clears the other way.
        adapter.setOnItemChildClickListener { ad, view, position ->
            val entity = items[position] as OrderBagEntity
            when (view.id) {
                R.id.tvPaypal -> launchDropIn()
                R.id.tvChangePayment -> {
                    paymentSelectable = true
                    paymentChannel = ""
                    btDropInResult = null
                    buildItemList()
                }

                R.id.tvSaleCredit -> {
                    // Toggling credit edits the estimate in place and refreshes only that row and
                    // the totals, without rebuilding the list.
                    bagEstimate!!.isUsedCredit = !bagEstimate!!.isUsedCredit
                    (items[position] as OrderBagEntity).setBagEstimateReturned(bagEstimate)
                    ad.notifyDataSetChanged()
                    updateCreditDisplay()
                }

                R.id.tvAliPay -> {
                    paymentSelectable = false
                    btDropInResult = null
                    paymentChannel = "alipay"
                    buildItemList()
                }

                R.id.tvWxPay -> {
                    paymentSelectable = false
                    btDropInResult = null
                    paymentChannel = "wx"
                    buildItemList()
                }

                R.id.tvChangeAddress -> {
                    // Turning the flag on copies the shipping address into billing; turning it off
                    // keeps the previous billing address.
                    useSameAddress = !useSameAddress
                    if(useSameAddress)
                        billingAddress = selectedAddress
                    buildItemList()
                }

                R.id.tvCouponCode -> {
                    val intent = Intent(this@OrderPaymentActivity, OrderCouponsActivity::class.java)
                    intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
                    if (selectedAddress != null && selectedAddress!!.zip != null) {
                        intent.putExtra("com.zenmetix.android.extra.ZIP_CODE", selectedAddress!!.zip)
                    }

                    // The coupon screen returns a new estimate under 3844.
                    startActivityForResult(intent, 3844)
                }
            }
        }

        adapter.setOnItemClickListener { ad, view, position ->
            val entity = items[position] as OrderBagEntity

            // item type 6: shipping address
            if (entity.itemType == 6) {
                if (addressList.size > 0) openAddressList(false)
                else openAddNewAddress(false)
            }

            // item type 7: billing address
            if (entity.itemType == 7) {
                // The first tap on a mirrored billing row only unlinks it; a later tap opens
                // address selection.
                if (useSameAddress) {
                    useSameAddress = false
                    buildItemList()
                } else {
                    if (addressList.size > 0) openAddressList(true)
                    else openAddNewAddress(true)
                }
            }
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        btmLinearLayout = findViewById(R.id.lly_btm)
        btmLinearLayout.visibility = View.GONE

        tvTotalCost = findViewById(R.id.tv_target_total_value)

        btnPayOrPlaceOrder = findViewById(R.id.btn_pay)
        btnPayOrPlaceOrder.setOnClickListener(clickListener)
        tvBtmPrivacy = findViewById(R.id.tv_pay_privacy)
        sclResultContent = findViewById(R.id.slv_result_content)
        btnOrderDetail = findViewById(R.id.btn_order_detail)

        btnOrderDetail.setOnClickListener {
            if (bagAddedInfo != null && bagAddedInfo!!.orderUrl.isNotEmpty()) {
                val title = getString(R.string.payment_choose_method)
                WebViewOfStaticActivity.start(this@OrderPaymentActivity, title, WebUrls.getEndpointUrl(bagAddedInfo!!.orderUrl))
            }
        }

        findViewById<View>(R.id.viewStartShopping).setOnClickListener { ProductBrowseActivity.start(this, FilterBean()) }
        findViewById<View>(R.id.viewAllOrders).setOnClickListener {
            val title = getString(R.string.payment_choose_method)
            WebViewOfStaticActivity.start(this@OrderPaymentActivity, title, WebUrls.getUserOrdersUrl())
        }

        Pingpp.DEBUG = true

        findViewById<View>(R.id.tvClearCoupon).setOnClickListener{
            ToastUtils.showShort(R.string.payment_cancelled)
        }

        // noteItemChildChanged uses the value as an index into notes, so the adapter's note
        // positions must line up with that list.
        adapter.setOnNoteSelectedListener {
            noteItemChildChanged(it)
        }
    }

    /**
     * Applies a note toggle after its isSelect flag has changed by adding or subtracting its
     * amount. The discount shown is capped at the total, for example a 30.00 note on a 20.00 order
     * shows -20.00. Then the subtotal and the credit line are refreshed against the reduced total.
     */
    private fun noteItemChildChanged(position:Int) {
        val note: NoteBean = notes[position]
        if (note.isSelect) {
            noteDiscount += note.amount
        } else {
            noteDiscount -= note.amount
        }

        val currencySign = note.currency_sign
        val discountHolder = findViewById<View>(R.id.lnlOrderDiscount)
        val tvOrderDiscount = findViewById<TextView>(R.id.tvOrderDiscount)

        if (noteDiscount > 0) {
            discountHolder.visibility = View.VISIBLE
            tvOrderDiscount.text = ResourceStrings.format("%s%s%.2f", "-", currencySign, min(noteDiscount, bagEstimate!!.estimate.totalCosts))
        } else {
            discountHolder.visibility = View.GONE
        }

        updateTotalDisplay(currencySign)

        // The credit shown is capped by what remains after notes, for example total 50, notes 10
        // and credit 60 show -40.00.
        val orderTotal:Double = bagEstimate!!.estimate.totalCosts - noteDiscount
        if (orderTotal>0 && bagEstimate!!.isUsedCredit && bagEstimate!!.isHasCreditRemaining) {
            val tvOrderCredit = findViewById<TextView>(R.id.tvOrderCredit)
            tvOrderCredit.text = ResourceStrings.format("%s%s%.2f", "-", currencySign, min(bagEstimate!!.credit.amount, orderTotal))
        }
    }

    /**
     * Updates the summary from the estimate: total, credit and subtotal lines, button text by
     * payment channel, and the top and bottom terms. The bar stays hidden with no estimate, and a
     * null checkoutTerms returns before the bar is made visible.
     */
    private fun refreshSummary() {
        if (bagEstimate == null) {
            btmLinearLayout.visibility = View.GONE
            tvTopMessage.visibility = View.GONE
            return
        }

        if (bagEstimate!!.estimate != null) {
            val currencySign = ZenmeTixApp.getInstance().getLocaleSettings().getCurrencySymbol()
            tvTotalCost.text = ResourceStrings.format("%s%.2f", currencySign, bagEstimate!!.estimate.totalCosts)
        }

        this.updateCreditDisplay()

        if (bagEstimate!!.paymentChannels.contains("bt")) {
            // Braintree wording takes precedence when both channels are offered.
            btnPayOrPlaceOrder.setText(R.string.payment_pay_now)
        } else if (bagEstimate!!.paymentChannels.contains("px")) {
            btnPayOrPlaceOrder.setText(R.string.payment_place_order)
        }

        if (bagEstimate!!.checkoutTerms == null) return

        if (bagEstimate!!.checkoutTerms.containsKey("top")) {
            val terms = bagEstimate!!.checkoutTerms["top"]!!
            tvTopMessage.text = terms.text
            tvTopMessage.visibility = View.VISIBLE
        }

        if (bagEstimate!!.checkoutTerms.containsKey("checkout")) {
            val bottomTerms = bagEstimate!!.checkoutTerms["checkout"] as BagEstimateReturned.CheckoutTermsBean
            val sb: SpannableStringBuilder = SpanUtils()
                    .append(bottomTerms.text)
                    .create()
            // Each link's first element is text located in the terms and marked clickable; its
            // second element is the URL looked up on click.
            for (link in bottomTerms.links) {
                val linkText = link[0]
                val i = bottomTerms.text.indexOf(linkText)
                sb.setSpan(ClickableLinkSpan(linkText), i, i + linkText.length, 0)
            }
            tvBtmPrivacy.text = sb
            tvBtmPrivacy.movementMethod = LinkMovementHelper.getInstance()
            // Reads the clicked link text from the view's tag and opens the paired URL in a
            // browser activity.
            tvBtmPrivacy.setOnClickListener { v ->
                val linkTextTag = v.tag
                if (linkTextTag != null) {
                    val linkText = linkTextTag.toString()
                    var link = ""
                    for (statement in bottomTerms.links) {
                        if (statement[0] == linkText) {
                            link = statement[1]
                            break
                        }
                    }
                    WebViewOfBrowserActivity.launch(this@OrderPaymentActivity, WebUrls.getEndpointUrl(link))
                }
            }
        }
        btmLinearLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the total minus the note discount minus used credit, floored at zero. For example 100
     * - 10 - 20 gives 70.00, and credit of 150 instead gives 0.00. The subtotal line and separator
     * appear only when a note discount or used remaining credit applies.
     */
    private fun updateTotalDisplay(currencySign:String?) {
        var totalCosts:Double = bagEstimate!!.estimate.totalCosts
        if (noteDiscount > 0) totalCosts -= noteDiscount
        if (bagEstimate!!.isUsedCredit && bagEstimate!!.isHasCreditRemaining) {
            totalCosts -= bagEstimate!!.credit.amount
        }

        if (noteDiscount > 0) {
            findViewById<View>(R.id.lnlOrderSubtotal).visibility = View.VISIBLE
            findViewById<View>(R.id.sepOrderDiscount).visibility = View.VISIBLE
        }
        else {
            if (bagEstimate!!.isUsedCredit && bagEstimate!!.isHasCreditRemaining) {
                findViewById<View>(R.id.sepOrderDiscount).visibility = View.VISIBLE
                findViewById<View>(R.id.lnlOrderSubtotal).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.sepOrderDiscount).visibility = View.GONE
                findViewById<View>(R.id.lnlOrderSubtotal).visibility = View.GONE
            }
        }

        val tvSubtotalVal = findViewById<TextView>(R.id.tvOrderSubtotal)
        tvSubtotalVal.text = ResourceStrings.format("%s%.2f", currencySign, max(totalCosts, 0.0))
    }

    /**
     * Shows the credit line only when credit is used and some remains, with the amount capped by
     * the total after notes, then refreshes the subtotal.
     */
    private fun updateCreditDisplay() {
        val estimate = bagEstimate!!
        val currencySign = ZenmeTixApp.getInstance().getLocaleSettings().getCurrencySymbol()

        if (estimate.isUsedCredit) {
            if (estimate.isHasCreditRemaining) {
                findViewById<View>(R.id.lnlCreditDiscount).visibility = View.VISIBLE
                val orderTotal:Double = if (noteDiscount > 0)  estimate.estimate.totalCosts - noteDiscount else estimate.estimate.totalCosts
                findViewById<TextView>(R.id.tvOrderCredit).text = ResourceStrings.format("%s%s%.2f", "-", currencySign, min(estimate.credit.amount, orderTotal))
            } else {
                findViewById<View>(R.id.lnlCreditDiscount).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.lnlCreditDiscount).visibility = View.GONE
        }
        updateTotalDisplay(currencySign)
    }

    /**
     * Builds a 3-D Secure version 2 request for the card nonce and the estimate total, using the
     * billing address for both billing and shipping details. When the lookup returns, the spinner
     * is hidden and the SDK continues the challenge, and the verified nonce arrives in
     * onPaymentMethodNonceCreated. Nothing is requested unless both addresses exist.
     */
    private fun startThreeDSecure(nonce: PaymentMethodNonce?) {
        progressHud?.show()

            val cardNonce = nonce as CardNonce?
        if (billingAddress != null && selectedAddress != null) {
            val bAddress = billingAddress!!
            val address = ThreeDSecurePostalAddress()
                    .givenName(StringNullSafety.nonNull(bAddress.firstName))
                    .surname(StringNullSafety.nonNull(bAddress.lastName))
                    .phoneNumber(bAddress.phoneNumber)
                    .streetAddress(bAddress.street)
                    .extendedAddress(bAddress.apt)
                    .locality(bAddress.city)
                    .region(bAddress.state)
                    .postalCode(bAddress.zip)
                    .countryCodeAlpha2(bAddress.country)

            // A missing first or last name falls back to the first or last space-separated word of
            // the full name, for example "Ann B Lee" gives Ann and Lee.
            if (TextUtils.isEmpty(bAddress.firstName))
                address.givenName(StringNullSafety.nonNull(DelimiterSplitter(" ").split(bAddress.name, 0).toTypedArray()[0]))
            if (TextUtils.isEmpty(bAddress.lastName))
                address.surname(StringNullSafety.nonNull(DelimiterSplitter(" ").split(bAddress.name, 0).toTypedArray().last()))

            val request: ThreeDSecureRequest = ThreeDSecureRequest()
                    .amount(ResourceStrings.format("%.2f", bagEstimate!!.estimate.totalCosts))
                    .email(selectedAddress!!.email)
                    .billingAddress(address)
                    .nonce(cardNonce!!.nonce)
                    .versionRequested("2")
                    .additionalInformation(ThreeDSecureAdditionalInformation().shippingAddress(address))

            ThreeDSecure.performVerification(btFragment, request) { threeDSecureRequest, threeDSecureLookup ->
                progressHud?.dismiss()
                ThreeDSecure.continuePerformVerification(btFragment, threeDSecureRequest, threeDSecureLookup)
            }
        }
    }

    /**
     * Answers changePaymentChannel by storing the new charge and opening Pingpp with it, with the
     * payment marked in flight.
     */
    override fun onChargeCreated(charge: Map<String, Any>) {
        bagAddedInfo!!.charge = charge
        progressHud?.dismiss()
        paymentInFlight = true
        Pingpp.createPayment(this, Gson().toJson(bagAddedInfo!!.charge))
    }

    /**
     * A presenter failure hides the spinner and toasts the message when there is one, leaving
     * paymentInFlight as it was.
     */
    override fun onError(error: String?) {
        progressHud?.dismiss()
        if (error != null && error.isNotEmpty()) {
            ToastUtils.showShort(error)
        }
    }

    /**
     * Receives a nonce from the Braintree fragment, such as the one produced by 3-D Secure. It
     * places the Braintree order with that nonce and the collected device data.
     */
    override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) {
        Logger.tag(TAG).debug("onPaymentMethodNonceCreated")

        progressHud?.show()
        paymentInFlight = true

        val selectedNotes = notes.filter { it.isSelect }.joinToString(";", transform = {e->e.id.toString()})
        val total = bagEstimate!!.estimate.totalCosts
        val estimate = bagEstimate!!
        presenter.placeBraintreeOrder(selectedAddress, total, paymentMethodNonce.nonce, noteIds, estimate.isUsedCredit, selectedNotes, noteDiscount)
    }

    /**
     * Creates the Braintree fragment before setupDropIn, so device data collection has a fragment
     * to use.
     */
    override fun onClientTokenLoaded(token: String) {
        clientToken = token
        try {
            btFragment = BraintreeFragment.newInstance(this, clientToken)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }

        setupDropIn()
    }

    /**
     * Onclick event for payment actions
     */
    private val clickListener = View.OnClickListener { onPayClicked() }

    /**
     * Handles four results by request code: Drop-in (3841), address screens (3843), coupons (3844)
     * and the Pingpp payment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 3841) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A Drop-in choice replaces any channel and uses its device data, collecting
                    // data separately when that is empty.
                    val result = data!!.getParcelableExtra<DropInResult>("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT")
                            btDropInResult = result
                            paymentChannel = ""
                            paymentSelectable = false
                            noteIds = btDropInResult!!.deviceData

                            if(noteIds.isEmpty())
                                DataCollector.collectDeviceData(btFragment) { deviceData -> noteIds = deviceData }

                            buildItemList()
                }

                RESULT_CANCELED -> {
                    // user canceled
                }

                else -> {
                    // an error occurred, checked the returned exception
                    val error = data!!.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR") as Exception?
                    Logger.tag(TAG).debug("DROP_IN_UI RESULT TIMESTAMP : %s",  Date().getTime())
                    Logger.tag(TAG).debug("DROP_IN_UI RESULT ERROR : %s", error!!.localizedMessage)
                }
            }
        }

        // An address result may bring a new list and a changed address. The address replaces its
        // equal entry or is inserted at the front, matched by AddressBean equality. Only a
        // shipping change requests a new estimate for its zip.
        if (requestCode == 3843 && resultCode == Activity.RESULT_OK) {
            val addStr = data!!.getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST")
            val isBilling = data.getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false)
            if (addStr != null && addStr.isNotEmpty()) {
                addressList = Gson().fromJson(addStr, object : TypeToken<List<AddressBean>>() {}.type)
            }

            val addOrUpdate = data.getStringExtra("com.zenmetix.android.extra.ADDRESS")
            if (addOrUpdate != null && addOrUpdate.isNotEmpty()) {
                if(!isBilling) {
                    selectedAddress = Gson().fromJson(addOrUpdate, AddressBean::class.java)
                    // With the billing mirror on, billing gets its own parsed copy of the same
                    // address.
                    if(useSameAddress)
                        billingAddress = Gson().fromJson(addOrUpdate, AddressBean::class.java)

                    if (selectedAddress != null && !addressList.contains(selectedAddress)) {
                        addressList.add(0, selectedAddress!!)
                    } else if (selectedAddress != null && addressList.size > 0 && addressList.contains(selectedAddress)) {
                        val position = addressList.indexOf(selectedAddress)
                        addressList[position] = selectedAddress!!
                    }

                    progressHud?.show()
                    presenter.estimateBag("", selectedAddress!!.zip)
                }
                else {
                    billingAddress = Gson().fromJson(addOrUpdate, AddressBean::class.java)

                    if (billingAddress != null && !addressList.contains(billingAddress)) {
                        addressList.add(0, billingAddress!!)
                    } else if (billingAddress != null && addressList.size > 0 && addressList.contains(billingAddress)) {
                        val position = addressList.indexOf(billingAddress)
                        addressList[position] = billingAddress!!
                    }
                }
            }

            buildItemList()
        }

        if (requestCode == 3844 && resultCode == Activity.RESULT_OK) {
            val estimateStr = data!!.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE")
            if (estimateStr!!.isNotEmpty()) bagEstimate = Gson().fromJson(estimateStr, BagEstimateReturned::class.java)
            val stCouponCode = data.getStringExtra("com.zenmetix.android.extra.COUPON_NUMBER")
            // The FIRSTORDER code is not stored in couponCode.
            if (stCouponCode!= null && stCouponCode.isNotEmpty() && stCouponCode != "FIRSTORDER") couponCode = stCouponCode
            buildItemList()
            refreshSummary()
        }

        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                val result = data!!.extras!!.getString("pay_result")
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
                 * "unknown" - app进程异常被杀死(一般是低内存状态下,app进程被杀死)
                 */
                val errorMsg = data.extras!!.getString("error_msg") // 错误信息
                val extraMsg = data.extras!!.getString("extra_msg")
                val logMsg = data.extras!!.getString("error_msg")

                Logger.tag(TAG).debug("Error Msg : ${logMsg}Extra Msg : ${data.extras!!.getString("extra_msg")}")

                // onActivityResult runs before onResume, so clearing the flag here stops onResume
                // from confirming a second time.
                if ("success" == result) {
                    if (paymentInFlight) {
                        progressHud?.show()
                        paymentInFlight = false
                        presenter.confirmPayment(bagAddedInfo)
                    }
                    return
                }

                // Every other result ends the attempt and shows the extra message in a failure
                // dialog.
                paymentInFlight = false

                val dialog = PromptDialog(this, ResourceStrings.getString(R.string.payment_failed_title), extraMsg)
                dialog.setOnConfirmListener(View.OnClickListener { dialog.dismiss() })
                dialog.show()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters: views first, then intent data, then the network reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment)
        initViews()
        readIntentExtras()
        refreshPaymentData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onError(e: Exception) {
        Logger.tag(TAG).debug("onError: %s", e.message)
    }

    /**
     * Confirms any payment still marked in flight when the screen comes back, clearing the flag so
     * it happens once.
     */
    override fun onResume() {
        super.onResume()

        AnalyticsEvents.screenView(firebaseAnalytics, "order_payment_page")
        if (paymentInFlight && bagAddedInfo != null) {
            progressHud?.show()
            paymentInFlight = false
            presenter.confirmPayment(bagAddedInfo)
        }
    }

    /**
     * Stores the returned order even when the server reports an error; an error ends the attempt
     * with a dialog.
     */
    override fun onBagAdded(bagAddedReturn: BagAddedReturned) {
        progressHud?.dismiss()
        bagAddedInfo = bagAddedReturn.bagInfo
        if (bagAddedReturn.error.isNotEmpty()) {
            paymentInFlight = false
            val dialog = PromptDialog(this, "", bagAddedReturn.error)
            dialog.setOnConfirmListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
            return
        }

        // A missing or zero bag id leaves the order button text unchanged.
        if (bagAddedInfo != null && bagAddedInfo!!.msbag != null && bagAddedInfo!!.msbag.id != 0) {
            btnOrderDetail.text = "#" + bagAddedInfo!!.msbag.id
        }

        // Braintree and credit-only orders are confirmed only if submitBtPayment marked a payment
        // in flight. Channel orders either skip the external payment when used credit covers the
        // total, or open the Pingpp charge.
        if (btDropInResult != null || paymentChannel.isEmpty()) {
            if (paymentInFlight) {
                progressHud?.show()
                paymentInFlight = false
                presenter.confirmPayment(bagAddedInfo)
            }
        }
        else if(paymentChannel.isNotEmpty()) {
            if (bagEstimate!!.isUsedCredit && bagEstimate!!.isCreditGreaterOrEqualToTotal) {
                if (paymentInFlight) {
                    progressHud?.show()
                    paymentInFlight = false
                    presenter.confirmPayment(bagAddedInfo)
                }
            } else {
                paymentInFlight = true
                Pingpp.createPayment(this, Gson().toJson(bagAddedInfo!!.charge))
            }
        }
    }

    override fun onSaveFinished(index: Int) {}
    override fun onProductsLoaded(products: MutableList<ProductBean>) {}
    override fun onAddressSelected(address: AddressBean) {}
    override fun onAddressesLoaded(addresses: MutableList<AddressBean>) {}
    override fun onBagSummaryLoaded(summary: BagSummaryBean) {}

    /**
     * A new estimate ends pull-to-refresh and redraws the list and summary, while the note
     * discount and coupon code are kept.
     */
    override fun onBagEstimateLoaded(bagEstimateReturn: BagEstimateReturned) {
        smartRefreshLayout.finishRefresh()
        progressHud?.dismiss()
        bagEstimate = bagEstimateReturn
        buildItemList()
        refreshSummary()
    }

    /**
     * A null response becomes an empty list, which leaves out the notes row.
     */
    override fun onNotesLoaded(notesResponse: MutableList<NoteBean>?) {
        notes = notesResponse ?: ArrayList()
        buildItemList()
    }

    /**
     * True ends in finishWithSuccess; false shows a failure dialog with an empty message.
     */
    override fun onLoadingStateChanged(isLoading: Boolean) {
        progressHud?.dismiss()

        if(isLoading)
            finishWithSuccess()
        else {
            val dialog = PromptDialog(this, ResourceStrings.getString(R.string.payment_failed_title), "")
            dialog.setOnConfirmListener(View.OnClickListener {
                dialog.dismiss()
            })

            dialog.show()
        }
    }

    companion object {
        private val TAG = OrderPaymentActivity::class.java.simpleName
    }

}
