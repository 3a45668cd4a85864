/*
 * Binds every row of the bag and checkout list by item type: title, bag and saved product rows,
 * the alternatives carousel, the empty-bag banner, shipping and billing addresses, payment choice,
 * cost summary and notes. convert casts each item to OrderBagEntity, branches on its type and sets
 * text, visibility and listeners on the holder's views. Branches often set a view both ways
 * (visible or gone, listener or null) because holders are reused across rows of the same layout.
 * Two pieces of state live here: the last bound empty-bag banner, read through getBanner, and the
 * note-selection callback set through setOnNoteSelectedListener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.blankj.utilcode.util.SpanUtils
import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.models.CardNonce
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.EmptyBagBean
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity
import java.util.Locale

open class ProductBagAdapter(data: MutableList<BagItem>) :
    BaseMultiItemAdapter<BagItem, BaseViewHolder>(data) {

    /**
     * Replaced each time a type 5 row binds, so it holds the banner of the most recent empty-bag
     * row; it stays null until one has bound.
     */
    private var banner: ConvenientBanner<EmptyBagBean>? = null
    /**
     * Receives a note's index in the full notes list after that note's selection flag flips; it
     * does nothing until setOnNoteSelectedListener replaces it.
     */
    private var onNoteSelected: (Int) -> Unit = { }


    init {
        // item type -> layout; 2 and 3 share the product layout, 6 and 7 the address layout
        addItemType(1, R.layout.item_bag_title)
        addItemType(2, R.layout.item_bag_product)
        addItemType(3, R.layout.item_bag_product)
        addItemType(5, R.layout.item_bag_empty)
        addItemType(4, R.layout.item_bag_alternatives)
        addItemType(6, R.layout.item_checkout_address)
        addItemType(7, R.layout.item_checkout_address)
        addItemType(8, R.layout.item_checkout_payment)
        addItemType(9, R.layout.item_checkout_summary)
        addItemType(10, R.layout.item_checkout_notes)
    }

    override fun convert(holder: BaseViewHolder, item: BagItem) {
        // Every item must be an OrderBagEntity, or this cast throws ClassCastException; a type
        // outside 1 to 10 matches no branch and binds nothing.
        val entity = item as OrderBagEntity

        if (item.getItemType() == 1) {
            val tv = holder.getView<TextView>(R.id.tv_title)
            tv.text = entity.title
        } else if (item.getItemType() == 2 || item.getItemType() == 3) {
            // Types 2 and 3 share this branch and differ only in the action button and the
            // designer-store icon.
            val estItem = entity.estItemBean

            val currencySymbol =
                ZenmeTixApp.getInstance().getAppSettings().currencySymbol

            // Glide loads the cover asynchronously into the photo view with the shared default
            // options.
            com.bumptech.glide.Glide.with(context).load(estItem.productCover)
                .apply(ImageLoadOptions.defaultOptions())
                .into(holder.getView(R.id.imv_product_photo) as ImageView)
            (holder.getView(R.id.tv_product_designer) as TextView).text = estItem.designerName
            (holder.getView(R.id.tv_product_name) as TextView).text = estItem.productName
            // sizeOption is read by position: index 0 is the size text and index 2, read further
            // down, is the status text, so the list needs at least three String entries or the
            // access or cast throws.
            val sizeDesc: String = estItem.sizeOption[0] as String
            if (sizeDesc.isNotEmpty()) {
                holder.getView<TextView>(R.id.tv_product_size).text =
                    String.format("%s%s", context.resources.getString(R.string.bag_item_size_prefix), sizeDesc)
            }
            // The quantity text ends in three spaces, e.g. quantity 2 becomes the quantity prefix
            // followed by "2   ".
            holder.getView<TextView>(R.id.tv_product_quantity).text =
                String.format(
                    "%s%s",
                    context.resources.getString(R.string.bag_item_quantity_prefix),
                    "${estItem.quantity}   "
                )

            val conditionStr = estItem.condition
            // A null or empty condition hides the row; any other value is shown after the
            // condition prefix.
            if (conditionStr.isNullOrEmpty()) {
                holder.setGone(R.id.tv_product_condition, true)
            } else {
                holder.setGone(R.id.tv_product_condition, false)
                holder.getView<TextView>(R.id.tv_product_condition).text =
                    String.format(
                        "%s%s",
                        context.resources.getString(R.string.bag_item_condition_prefix),
                        estItem.condition
                    )
            }

            // Only bag rows (type 2) whose merchant type is "d" get the designer-store icon at the
            // end of the quantity text; every other row clears it so a recycled view does not keep
            // the icon.
            if (estItem.merchantType == "d" && item.itemType == 2) {
                val drawableRight = ContextCompat.getDrawable(context, R.mipmap.ic_designer_store)
                holder.getView<TextView>(R.id.tv_product_quantity)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawableRight,
                        null
                    )
            } else {
                holder.getView<TextView>(R.id.tv_product_quantity)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            val sizeStatus: String = estItem.sizeOption[2] as String
            // An empty status hides the status label; the same value later decides whether a saved
            // row's move button shows.
            if (sizeStatus.isNotEmpty()) {
                holder.getView<TextView>(R.id.tv_product_status).text = sizeStatus
                holder.getView<TextView>(R.id.tv_product_status).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.tv_product_status).visibility = View.GONE
            }

            // Plain %s formatting of the Double gives no fixed decimals, e.g. "$" and 120.5 give
            // "$120.5", unlike the %.2f totals in the summary row. A zero cost clears the text.
            if (estItem.productCost != 0.0) {
                holder.getView<TextView>(R.id.tv_product_price).text =
                    String.format("%s%s", currencySymbol, estItem.productCost)
            } else {
                holder.getView<TextView>(R.id.tv_product_price).text = ""
            }

            // Bag rows always show the remove button; saved rows (type 3) show move-to-bag,
            // subject to the check below.
            if (entity.getItemType() == 2) {
                holder.getView<TextView>(R.id.btn_action)
                    .setText(R.string.bag_action_remove)
                holder.getView<TextView>(R.id.btn_action).setVisibility(View.VISIBLE)
            } else if (entity.getItemType() == 3) {
                holder.getView<TextView>(R.id.btn_action)
                    .setText(R.string.bag_action_move_to_bag)
                // The button is hidden only when all three hold: the status is non-empty, it
                // equals one of the two literal strings, and isChinese is true; with isChinese
                // false it always shows.
                if (sizeStatus.isNotEmpty() && (sizeStatus == ("Out Of Stock") || sizeStatus == ("售罄")) && ZenmeTixApp.getInstance()
                        .getAppSettings().isChinese
                ) {
                    holder.getView<TextView>(R.id.btn_action).setVisibility(View.GONE)
                } else {
                    holder.getView<TextView>(R.id.btn_action).setVisibility(View.VISIBLE)
                }
            }

            val dutyDisplay = estItem.dutyDisplay
            // Duty text shows only when dutyDisplay is non-empty. With a dutyLink it is underlined
            // via SpanUtils and opens that link in WebViewOfBrowserActivity; without one the
            // listener is cleared so a recycled view cannot open another row's link.
            if (dutyDisplay.isNotEmpty()) {
                holder.getView<TextView>(R.id.tv_duty_status).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_duty_status).text = estItem.dutyDisplay
                val dutyLink = estItem.dutyLink
                if (dutyLink.isNotEmpty()) {
                    holder.getView<TextView>(R.id.tv_duty_status).text =
                        SpanUtils().append(estItem.dutyDisplay).setUnderline().create()
                    holder.getView<TextView>(R.id.tv_duty_status).setOnClickListener {
                        WebViewOfBrowserActivity.launch(
                            context,
                            estItem.dutyLink
                        )
                    }
                } else {
                    holder.getView<TextView>(R.id.tv_duty_status).setOnClickListener(null)
                }
            } else {
                holder.getView<TextView>(R.id.tv_duty_status).visibility = View.GONE
            }

            val order_term = estItem.order_term
            // A non-empty order_term shows a merchant title made of systemMerchantName plus the
            // merchant suffix string, and tapping it shows the terms.
            if (order_term.length > 0) {
                val tvTitle = holder.getView<TextView>(R.id.tv_merchant_term)
                tvTitle.visibility = View.VISIBLE
                val realTitle = "${estItem.systemMerchantName}${context.getString(R.string.bag_merchant_suffix)}"
                holder.setText(R.id.tv_merchant_term, realTitle)
                tvTitle.setOnClickListener {
                    // The merchant name is compared after lowercase(), so "UniBuy" also opens the
                    // bundled HTML asset under the built title; any other merchant gets an
                    // AlertDialog with the term text.
                    if (estItem.systemMerchantName.lowercase() == "unibuy") {
                        WebViewOfBrowserActivity.launchWithTitle(
                            context,
                            "file:///android_asset/unibuy_order_terms.html",
                            realTitle
                        )
                    } else {
                        val dialog =
                            AlertDialog.Builder(context).setTitle(estItem.systemMerchantName)
                                .setMessage(estItem.order_term).create()
                        dialog.show()
                        // alertTitle is looked up after show(), once the dialog's content exists;
                        // the safe call skips centering when no such view is found.
                        val titleView = dialog.findViewById<TextView>(R.id.alertTitle)
                        titleView?.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                    }
                }
            } else {
                holder.getView<TextView>(R.id.tv_merchant_term).visibility = View.GONE
            }

            //merchants
            val merchants = estItem.merchants
            // A non-empty merchants list shows the come-from label and a nested list, with a new
            // MerchantAdapter on each bind; tapping the label opens the dialog from
            // showDutyDialog.
            if (merchants.isNotEmpty()) {

                holder.setGone(R.id.tv_come_from, false)
                holder.setGone(R.id.rv_come_from, false)
                val rvMerchantList = holder.getView(R.id.rv_come_from) as RecyclerView
                val adapter = MerchantAdapter(merchants)
                rvMerchantList.adapter = adapter
                holder.getView<TextView>(R.id.tv_come_from).setOnClickListener { v -> showDutyDialog(v) }
            } else {
                holder.setGone(R.id.tv_come_from, true)
                holder.setGone(R.id.rv_come_from, true)
            }
        } else if (item.getItemType() == 4) {//show the alternatives
            // The more button is made visible whatever the list holds; the carousel itself shows
            // only when there are alternatives.
            holder.getView<View>(R.id.tv_pdt_detail_prd_swipers_more_btn).setVisibility(View.VISIBLE)
            val productBeans = entity.productBeans
            if (productBeans.size > 0) {
                holder.getView<View>(R.id.rcv_similars_view).setVisibility(View.VISIBLE)
                val rvProductList =
                    holder.getView(R.id.rcv_similars_view) as RecyclerView
                val productAdapter = ProductListAdapter(productBeans)
                // A tap opens the detail page for productBeans[pos], the same list the adapter was
                // built from, then logs a product_product event to Firebase Analytics with the
                // action label bundle.
                productAdapter.setOnItemClickListener()
                { adapter, view, pos ->
                    ProductDetailActivity.start(context, productBeans[pos], false)


                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    mFirebaseAnalytics.logEvent(
                        "product_product",
                        actionLabelBundle("OpenProduct", "PrdPage_SimilarsPrd")
                    )
                }
                rvProductList.adapter = productAdapter
                // A new horizontal LinearLayoutManager is attached on every bind.
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                rvProductList.layoutManager = layoutManager
            } else {
                holder.getView<View>(R.id.rcv_similars_view).setVisibility(View.GONE)
            }
        } else if (item.getItemType() == 6) {
            // Shipping address row: the same-address checkbox is used only by the billing row
            // (type 7), so it is hidden here.
            holder.getView<View>(R.id.ck_is_same_address).visibility = View.GONE
            if (entity.address != null) {
                holder.getView<TextView>(R.id.tv_address_content).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.btn_remove).visibility = View.GONE
                holder.getView<ImageView>(R.id.btn_change).visibility = View.VISIBLE
                holder.setText(R.id.tv_tips, entity.address.addressPrompt)
                holder.getView<TextView>(R.id.tv_tips).visibility =
                    if (entity.address.country.lowercase() == "cn") View.VISIBLE else View.GONE
                val builder = StringBuilder()
                // Joins displayLists with a newline between entries and none at the end, e.g.
                // ["A", "B"] gives "A\nB"; an empty list gives an empty string.
                for (line in entity.address.displayLists) {
                    if (builder.length > 0) {
                        builder.append("\n")
                    }
                    builder.append(line)
                }
                holder.getView<TextView>(R.id.tv_address_content).text = builder.toString()
            } else {
                // Without an address the content view shows the bag_duty_included string, while
                // both buttons and the tip are hidden.
                holder.getView<TextView>(R.id.tv_address_content).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.btn_remove).visibility = View.GONE
                holder.getView<ImageView>(R.id.btn_change).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_tips).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_address_content).setText(R.string.bag_duty_included)
            }
        } else if (item.getItemType() == 9) {
            // Without an estimate the summary views are left untouched, so a recycled holder keeps
            // the values it last showed.
            if (entity.estimate == null) {
                return
            }
            val displayItems =
                entity.estimate.displayItems
            val isAllowPromoCode = entity.estimate.isAllowPromoCode

            // Each cost row shows only when its key is in displayItems; the divider shows when
            // service_cost or discount is listed.
            holder.getView<LinearLayout>(R.id.lly_items_with_product_cost).visibility =
                if (displayItems.contains("product_cost")) View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.lly_shipping_cost).visibility =
                if (displayItems.contains("shipping_cost")) View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.lly_tax_cost).visibility =
                if (displayItems.contains("tax_cost")) View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.lly_duty_cost).visibility =
                if (displayItems.contains("duty_cost")) View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.lly_service_cost).visibility =
                if (displayItems.contains("service_cost")) View.VISIBLE else View.GONE
            holder.getView<View>(R.id.divider_line).visibility =
                if (displayItems.contains("service_cost") || displayItems.contains("discount")) View.VISIBLE else View.GONE
            holder.getView<LinearLayout>(R.id.lly_discount_cost).visibility =
                if (displayItems.contains("discount")) View.VISIBLE else View.GONE
            // The discount term shows only when discount is listed and no promo code has been
            // entered.
            holder.getView<TextView>(R.id.tv_discount_term).visibility =
                if (displayItems.contains("discount")) if (entity.promoCode.isEmpty()) View.VISIBLE else View.GONE else View.GONE
            holder.getView<TextView>(R.id.tv_use_coupon_number).visibility =
                if (isAllowPromoCode) View.VISIBLE else View.GONE

            val currencySymbol =
                ZenmeTixApp.getInstance().getAppSettings().currencySymbol
            val bagStr = context.resources
                .getString(R.string.bag_items_count, entity.estimate.inBagItemCount)
            holder.getView<TextView>(R.id.tv_item_count).text = bagStr
            // All amounts use %.2f, e.g. symbol "$" and 120.5 give "$120.50"; the discount puts a
            // minus before the symbol, so 5.0 gives "-$5.00".
            holder.getView<TextView>(R.id.tv_product_cost).text =
                ResourceStrings.format("%s%.2f", currencySymbol, entity.estimate.productCosts)
            holder.getView<TextView>(R.id.tv_shipping_cost).text =
                ResourceStrings.format("%s%.2f", currencySymbol, entity.estimate.shippingCosts)
            holder.getView<TextView>(R.id.tv_tax_cost).text =
                ResourceStrings.format("%s%.2f", currencySymbol, entity.estimate.taxCosts)
            holder.getView<TextView>(R.id.tv_duty_cost).text =
                ResourceStrings.format("%s%.2f", currencySymbol, entity.estimate.dutyCosts)
            holder.getView<TextView>(R.id.tv_service_cost).text =
                ResourceStrings.format("%s%.2f", currencySymbol, entity.estimate.serviceCosts)
            holder.getView<TextView>(R.id.tv_discount_cost).text = ResourceStrings.format(
                "%s%.2f",
                "-$currencySymbol",
                entity.estimate.discounts
            )

            // A promo code is shown as entered unless it is empty or exactly "FIRSTORDER", in
            // which case the bag_duty_tip string is shown instead.
            if (entity.promoCode.isNotEmpty() && entity.promoCode != "FIRSTORDER") {
                (holder.getView(R.id.tv_use_coupon_number) as TextView).setText(entity.promoCode)
            } else {
                (holder.getView(R.id.tv_use_coupon_number) as TextView).setText(
                    ResourceStrings.getString(
                        R.string.bag_duty_tip
                    )
                )
            }

            // discountTerms replaces the text only when non-empty; otherwise the view keeps the
            // text it already had.
            if (entity.estimate.discountTerms.isNotEmpty()) {
                holder.getView<TextView>(R.id.tv_discount_term).text =
                    entity.estimate.discountTerms
            }
            val ivDuty = holder.getView<TextView>(R.id.tv_duty_des)
            val duty_popup = entity.estimate.duty_popup
            // A non-empty duty_popup puts an info icon at the end of the duty label and makes it
            // open showDutyPopup; otherwise both icon and listener are cleared.
            if (duty_popup.length > 0) {
                ivDuty.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_duty_info,
                    0
                )
                ivDuty.setOnClickListener { showDutyPopup(entity, it) }
            } else {
                ivDuty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                ivDuty.setOnClickListener(null)
            }

        } else if (item.getItemType() == 8) { //payment bt and px
            // Payment row: three passes set visibility in order and later ones override earlier
            // ones: the selected-method pass, then the list pass, then the credit-covers-total
            // pass.
            val estimateReturned = entity.bagEstimateReturned
            val pxPaymentMethod = entity.pxPaymentMethod
            val btMethodNonce = entity.btMethodNonce
            val isShowPaymentList = entity.isShowPaymentList

            holder.getView<View>(R.id.btn_credit_item)
                .setVisibility(if (estimateReturned.isHasCreditRemaining) View.VISIBLE else View.GONE)
            // The credit checkbox icon mirrors isUsedCredit.
            val iconRes =
                if (estimateReturned.isUsedCredit) R.mipmap.ic_checkbox_checked else R.mipmap.ic_checkbox_unchecked
            holder.getView<TextView>(R.id.tv_credit)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
            val title = ResourceStrings.getString(R.string.bag_store_credit_title)
            // The title, a space, the symbol and the amount to two decimals, e.g. "$" and 12.5 end
            // in " $12.50".
            val credit = ResourceStrings.format(
                "%s %s%.2f",
                title,
                ZenmeTixApp.getInstance().getAppSettings().currencySymbol,
                estimateReturned.credit.amount
            )
            holder.getView<TextView>(R.id.tv_credit).text = credit

            // A Braintree nonce wins over a px method; its icon comes from
            // PaymentMethodType.forType for that nonce.
            if (btMethodNonce != null) {
                holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.VISIBLE)
                holder.getView<ImageView>(R.id.img_selected_payment_item_icon)
                    .setImageResource(PaymentMethodType.forType(entity.btMethodNonce).drawable)
                if (entity.btMethodNonce is CardNonce) {
                    // For cards the description is uppercased in the default locale before
                    // display. trimIndent leaves two unindented lines: the description, then the type label.
                    holder.getView<TextView>(R.id.tv_selected_payment_item_text).text =
                        """
                        ${ResourceStrings.toDisplayText(entity.btMethodNonce.description.uppercase(Locale.getDefault()))}
                        ${entity.btMethodNonce.typeLabel}
                        """.trimIndent()
                } else {
                    // Other nonces show their description and type label unchanged on two lines.
                    holder.getView<TextView>(R.id.tv_selected_payment_item_text).text =
                        """
                        ${entity.btMethodNonce.description}
                        ${entity.btMethodNonce.typeLabel}
                        """.trimIndent()
                }

            } else {
                // "wx" selects the WeChat icon and label, any other non-empty value the Alipay
                // ones; an empty value hides the selected item.
                if (pxPaymentMethod.isNotEmpty()) {
                    holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.VISIBLE)
                    holder.getView<ImageView>(R.id.img_selected_payment_item_icon)
                        .background =
                        ResourcesCompat.getDrawable(
                            context.getResources(),
                            R.drawable.bg_payment_method_selected,
                            null
                        )
                    val iconResId = if (pxPaymentMethod== "wx") R.mipmap.ic_pay_wechat else R.mipmap.ic_pay_alipay
                    holder.getView<ImageView>(R.id.img_selected_payment_item_icon)
                        .setImageResource(iconResId)

                    holder.getView<TextView>(R.id.tv_selected_payment_item_text)
                        .setText(if (pxPaymentMethod== "wx") R.string.payment_method_wechat else R.string.payment_method_alipay)
                } else {
                    holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.GONE)
                }

            }
            // While the list is open, the selected item and choose-another button hide, the bt row
            // shows when paymentChannels contains "bt", and the px rows with their dividers when
            // it contains "px"; otherwise the selected item and choose-another button show
            // whatever the earlier pass set.
            if (isShowPaymentList) {
                holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_choose_anther_way).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_brain_payments_list_item)
                    .setVisibility(if (estimateReturned.paymentChannels.contains("bt")) View.VISIBLE else View.GONE)
                holder.getView<View>(R.id.divider_line_brain_tree)
                    .setVisibility(if (estimateReturned.paymentChannels.contains("px")) View.VISIBLE else View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_wechat_item)
                    .setVisibility(if (estimateReturned.paymentChannels.contains("px")) View.VISIBLE else View.GONE)
                holder.getView<View>(R.id.divider_line_ping_pp)
                    .setVisibility(if (estimateReturned.paymentChannels.contains("px")) View.VISIBLE else View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_alipay_item)
                    .setVisibility(if (estimateReturned.paymentChannels.contains("px")) View.VISIBLE else View.GONE)
            } else {
                holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.VISIBLE)
                holder.getView<View>(R.id.btn_choose_anther_way).setVisibility(View.VISIBLE)
                holder.getView<View>(R.id.btn_brain_payments_list_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.divider_line_brain_tree).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_wechat_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.divider_line_ping_pp).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_alipay_item).setVisibility(View.GONE)
            }

            // When credit covers the total and is in use, every payment option and the credit
            // divider hide, overriding both earlier passes; otherwise the credit divider shows
            // only while credit remains.
            if (estimateReturned.isCreditGreaterOrEqualToTotal && estimateReturned.isUsedCredit) {
                holder.getView<View>(R.id.divider_line_credit).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_selected_payment_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_choose_anther_way).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_brain_payments_list_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.divider_line_brain_tree).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_wechat_item).setVisibility(View.GONE)
                holder.getView<View>(R.id.divider_line_ping_pp).setVisibility(View.GONE)
                holder.getView<View>(R.id.btn_ping_pp_alipay_item).setVisibility(View.GONE)
            } else {
                holder.getView<View>(R.id.divider_line_credit).setVisibility(View.VISIBLE)
                if (!estimateReturned.isHasCreditRemaining) {
                    holder.getView<View>(R.id.divider_line_credit).setVisibility(View.GONE)
                }
            }
        } else if (item.getItemType() == 7) {
            // Billing row: the checkbox shows the same-as-shipping state as its start drawable,
            // and the tip stays hidden.
            holder.getView<View>(R.id.ck_is_same_address).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_tips).visibility = View.GONE
            val checkIconRes =
                if (entity.isBillingSameShippingAddress) R.mipmap.ic_checkbox_checked else R.mipmap.ic_checkbox_unchecked
            holder.getView<TextView>(R.id.ck_is_same_address).setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(context.resources, checkIconRes, null),
                null,
                null,
                null
            )
            // The address text and change button show only for a separate billing address; with
            // the box ticked or no address, the content and both buttons hide.
            if (entity.address != null && !entity.isBillingSameShippingAddress) {
                holder.getView<TextView>(R.id.tv_address_content).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.btn_remove).visibility = View.GONE
                holder.getView<ImageView>(R.id.btn_change).visibility = View.VISIBLE
                val builder = StringBuilder()
                for (line in entity.address.displayLists) {
                    if (builder.length > 0) {
                        builder.append("\n")
                    }
                    builder.append(line)
                }
                holder.getView<TextView>(R.id.tv_address_content).text = builder.toString()
            } else {
                holder.getView<TextView>(R.id.tv_address_content).visibility = View.GONE
                holder.getView<ImageView>(R.id.btn_remove).visibility = View.GONE
                holder.getView<ImageView>(R.id.btn_change).visibility = View.GONE
            }
        } else if (item.getItemType() == 10) {
            val notes = entity.noteBeans
            // A null or empty notes list hides the whole notes block.
            if (notes == null || notes.isEmpty()) {
                holder.setGone(R.id.note_root, true)
            } else {
                holder.setGone(R.id.note_root, false)
                val rvRemarks =
                    holder.getView(R.id.rv_note) as RecyclerView
                val tvViewMore = holder.getView<TextView>(R.id.tv_view_more)

                // Collapsed, the first two notes show; subList is a view over notes with the same
                // indexes, so a tap position maps straight into notes.
                val displayNote = if (notes.size > 2) //默认显示2条
                    notes.subList(0, 2)
                else
                    notes

                //当show more 显示more状态时
                val shownNotes =
                    if (tvViewMore.visibility == View.VISIBLE && tvViewMore.text == context.getString(R.string.bag_notes_view_less)) notes else displayNote
                val noteAdapter = NoteAdapter(shownNotes)
                rvRemarks.adapter = noteAdapter
                // A tap flips isSelect on notes[pos], redraws that one item, then passes pos to
                // onNoteSelected.
                noteAdapter.setOnItemClickListener { _, _, pos ->
                    val noteBean = notes[pos]
                    noteBean.isSelect = !noteBean.isSelect
                    noteAdapter.notifyItemChanged(pos)
                    onNoteSelected.invoke(pos)

                }

                if (notes.size > 2) {//大于2条时显示 show more
                    tvViewMore.visibility = View.VISIBLE
                    // The label text itself is the toggle state: each tap swaps the adapter
                    // between the full list and the first two and flips the label, e.g. five notes
                    // go from two shown to five and back.
                    tvViewMore.setOnClickListener {
                        if (tvViewMore.text == context.getString(R.string.bag_notes_view_more)) {
                            noteAdapter.setList(notes)
                            tvViewMore.text = context.getString(R.string.bag_notes_view_less)
                        } else {
                            noteAdapter.setList(displayNote)
                            tvViewMore.text = context.getString(R.string.bag_notes_view_more)
                        }
                        noteAdapter.notifyDataSetChanged()

                    }
                } else {
                    // With two or fewer notes there is nothing to expand, so the toggle hides.
                    tvViewMore.visibility = View.GONE
                }
            }
        } else if (item.getItemType() == 5) {//empty list
            // The three fixed pages are rebuilt from string and drawable resources on every bind.
            val txt = ResourceStrings.getString(R.string.empty_bag_shop)
            val subTxt = ResourceStrings.getString(R.string.empty_bag_shop_sub)
            val banner1 = EmptyBagBean(R.drawable.img_empty_bag_shop, txt, subTxt)
            val txt2 = ResourceStrings.getString(R.string.empty_bag_looks)
            val subTxt2 = ResourceStrings.getString(R.string.empty_bag_looks_sub)
            val banner2 = EmptyBagBean(R.drawable.img_empty_bag_looks, txt2, subTxt2)
            val txt3 = ResourceStrings.getString(R.string.empty_bag_lists)
            val subTxt3 = ResourceStrings.getString(R.string.empty_bag_lists_sub)
            val banner3 = EmptyBagBean(R.drawable.img_empty_bag_lists, txt3, subTxt3)
            val tvIndicator = holder.getView<TextView>(R.id.tv_indicator)
            // The field now points at this holder's banner; pages are set with looping off, and
            // the page listener writes the indicator text.
            banner =
                holder.getView<View>(R.id.banner_empty) as ConvenientBanner<EmptyBagBean>
            banner!!.setPages(BannerHolderCreator(),
                arrayListOf(banner1, banner2, banner3)
            )
                .setCanLoop(false).setOnPageChangeListener(BannerPageListener(tvIndicator))

            // startTurning() is called only when isTurning() reports false.
            if (!banner!!.isTurning()) {
                banner!!.startTurning()
            }

        }
    }

    /**
     * Shows the estimate's duty_popup text in a plain AlertDialog; it is reached only when
     * duty_popup is non-empty.
     */
    private fun showDutyPopup(entity: OrderBagEntity, view: View) {
        val dutyDialog = AlertDialog.Builder(context).setMessage(entity.estimate.duty_popup)
            .create()
        dutyDialog.show()
    }


    /**
     * Shows the bag_remove_item_confirm string in an AlertDialog with no buttons set; it is opened
     * from the come-from label.
     */
    private fun showDutyDialog(view: View) {
        val dialog = AlertDialog.Builder(context).setMessage(R.string.bag_remove_item_confirm).create()
        dialog.show()
    }


    /**
     * Returns the banner from the most recently bound empty-bag row, or null if none has bound
     * yet.
     */
    fun getBanner(): ConvenientBanner<EmptyBagBean>? {
        return banner
    }

    /**
     * Replaces the note callback; only the latest listener is kept.
     */
    fun setOnNoteSelectedListener(l: (Int) -> Unit) {
        this.onNoteSelected = l
    }

    companion object
}

/**
 * Reads itemType so the branches in convert can call getItemType() on any BagItem.
 */
private fun BagItem.getItemType(): Int = itemType
