package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean.OfferBean
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned.ProductEstimateAvailBean

/**
 * Bottom sheet with the details of one seller's offer of a product: the store (tap for its
 * page), price, shipping and duty, the store's coupons (tap to copy, share button) and the buy
 * button. What the user picks goes to the Callback, which the size dialog uses too.
 */
class EstimateActions(context: Context, private val avail: AvailabilityBean) : Dialog(context) {

    /** Actions of the availability sheet and of the size dialog on a product page. */
    interface Callback {
        fun onStoreClick(avail: AvailabilityBean)
        fun onBuyClick(avail: AvailabilityBean)
        /** A size was picked; addToBag is true when it was confirmed to go into the bag. */
        fun onSizeSelected(avail: ProductEstimateAvailBean, sizeOption: List<String>, addToBag: Boolean)
        fun onLevelRequired()
        /** The preferred size standards changed; the estimate is asked again with them. */
        fun onOptionsChanged(map: Map<String, String>)
        /** btn false: the coupon itself was tapped (copy), true: its share button. */
        fun onOfferClick(avail: AvailabilityBean, offer: OfferBean, btn: Boolean)
        fun onHelpClick()
        fun onSizeGuideClick()
        fun onSignInClick()
        fun onStoreInfoClick(avail: AvailabilityBean)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_estimate_actions)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        val store = avail.merchantDetail
        ImageLoader.loadLogo(context, findViewById<ImageView>(R.id.iv_logo), store?.logo ?: avail.merchanticon)
        val storeName = findViewById<TextView>(R.id.tv_name)
        storeName.text = store?.name ?: avail.merchant
        storeName.setOnClickListener { callback?.onStoreInfoClick(avail) }
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener { callback?.onStoreClick(avail) }
        findViewById<TextView>(R.id.tv_price).text = avail.displayPrice
        findViewById<TextView>(R.id.tv_shipping).text = listOfNotNull(avail.shipping, avail.shippingtime).joinToString("  ")
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            dismiss()
            callback?.onHelpClick()
        }
        val buy = findViewById<TextView>(R.id.btn_buy)
        buy.text = avail.buyBtnString()
        buy.setOnClickListener {
            dismiss()
            callback?.onBuyClick(avail)
        }
        val offers = findViewById<LinearLayout>(R.id.ll_offers)
        for (offer in avail.offers ?: emptyList()) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_estimate_offer, offers, false)
            row.findViewById<TextView>(R.id.tv_offer).text = offer.txt
            row.findViewById<TextView>(R.id.tv_offer).setOnClickListener { callback?.onOfferClick(avail, offer, false) }
            row.findViewById<ImageView>(R.id.iv_share).setOnClickListener { callback?.onOfferClick(avail, offer, true) }
            offers.addView(row)
        }
    }
}
