/*
 * Shows the shopping bag screen and keeps it in step with an OrderBagPresenter, which it starts on
 * every resume and every pull-to-refresh. The presenter answers through the View callbacks below,
 * which store the estimate, products and addresses in fields. Two of them rebuild the flat row
 * list for OrderBagAdapter, and the estimate callback also redraws the bottom checkout bar. Row
 * taps show the progress HUD and call presenter actions. Checkout passes the estimate and
 * addresses as JSON extras to the payment screen, whose result can replace the estimate or close
 * this screen.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.AddressBean
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.kaopiz.kprogresshud.KProgressHUD
import unnamed.FeedItem
import unnamed.OrderBagAdapter
import unnamed.OrderBagPresenter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import unnamed.ProductApi
import unnamed.ApiCallback
import unnamed.CallbackWrapper
import unnamed.MoreActionsSheet as ActionsSheet
import unnamed.PromptDialog as AlertView
import unnamed.EventParams
import com.blankj.utilcode.util.StringUtils.format as formatText

class OrderBagActivity : BaseActivity(),
  OrderBagPresenter.View {

  private lateinit var titleBar: MSTitleBar
  private lateinit var topMessage: TextView
  private lateinit var itemCount: TextView
  private lateinit var itemCost: TextView
  private lateinit var checkoutButton: TextView
  private lateinit var bottomCheckoutTerm: TextView
  private lateinit var refreshLayout: SmartRefreshLayout
  private lateinit var recyclerView: RecyclerView
  private lateinit var bottomLayout: LinearLayout

  /**
   * Holds the latest estimate and stays null until the first onBagEstimateLoaded. While it is
   * null, updateBagList draws nothing and updateBottomViews hides both the bottom bar and the top
   * message.
   */
  private var bagEstimate: BagEstimateReturned? = null

  private var adapter: OrderBagAdapter? = null

  private lateinit var quantityOptions: OptionsPickerView<Any>

  /**
   * Holds the rows the adapter shows, and updateBagList replaces the whole list. The child click
   * listener looks up rows here by adapter position, so this list must be the one the adapter was
   * last given.
   */
  private var entityList: MutableList<FeedItem> = mutableListOf()
  private var products: MutableList<ProductBean> = mutableListOf()
  private var addresses: MutableList<AddressBean> = mutableListOf()
  private val presenter = OrderBagPresenter(this)

  /**
   * The screen's progress HUD, under the name this screen uses for it.
   */
  private val progressDialog: KProgressHUD? get() = progressHud

  /**
   * Request code 3842 is matched in onActivityResult, and the estimate extra uses the same key the
   * payment screen's result is read with.
   */
  private val checkoutClickListener = View.OnClickListener {
    Intent(this@OrderBagActivity, OrderPaymentActivity::class.java).apply {
      putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
      putExtra("com.zenmetix.android.extra.ADDRESS_LIST", Gson().toJson(addresses))
      startActivityForResult(this, 3842)
    }
  }

  companion object {

    /**
     * Turns a picker index into a quantity. The list holds 1..100, so index 0 gives quantity 1 and
     * index 4 gives 5. The HUD shown here stays up until a presenter callback dismisses it.
     */
    private fun onQuantitySelected(
      quantityList: MutableList<Int>,
      activity: OrderBagActivity,
      productBagId: Int,
      productCost: Double,
      options1: Int,
      options2: Int,
      options3: Int,
      v: View?
    ) {
      if (quantityList.size < options1) {
        return
      }

      activity.progressDialog?.show()
      activity.presenter.updateQuantity(productBagId, quantityList[options1], productCost)
    }

    private fun dismissPrompt(alertView: AlertView, v: View?) {
      alertView.dismiss()
    }
  }

  /**
   * Starts three independent presenter requests. The HUD shown here is dismissed by
   * onBagEstimateLoaded or onError. The code does not assume any order for the replies, so both
   * onProductsLoaded and onBagEstimateLoaded rebuild the list.
   */
  private fun loadBag() {
    progressDialog?.show()
    presenter.loadBagSummary(true)
    presenter.loadProducts()
    presenter.loadBagEstimate()
  }

  /**
   * Row types are 1 for a section header, 2 for an in-bag item, 3 for a saved-for-later item and 4
   * for the product block, and the no-argument entity is a placeholder row. For example, two
   * in-bag items, no saved items and some products give four rows: header, item, item, products.
   */
  private fun updateBagList() {

    with(arrayListOf<FeedItem>()) {
      // This return leaves the whole function, so products that arrive before the estimate are not
      // shown until the estimate comes in.
      val estimate =
        bagEstimate ?: return
      if (estimate.estimate.isNotItems()) {
        this.add(OrderBagEntity())
      } else {
        this.add(
          OrderBagEntity(
            1,
            resources.getString(R.string.bag_section_in_bag)
          )
        )
        if (estimate.estimate.inbagEsts.size == 0) {
          this.add(OrderBagEntity())
        } else {
          estimate.estimate.inbagEsts.forEach {
            this.add(OrderBagEntity(2, it))
          }
        }

        if (estimate.estimate.laterEsts.size != 0) {
          this.add(
            OrderBagEntity(
              1,
              resources.getString(R.string.bag_section_saved_for_later)
            )
          )
          estimate.estimate.laterEsts.forEach {
            this.add(OrderBagEntity(3, it))
          }
        }
      }

      if (products.size > 0) {
        this.add(OrderBagEntity(4, products))
      }

      entityList = this
    }

    adapter!!.setNewData(entityList)
  }

  private fun initViews() {
    titleBar = findViewById(R.id.v_title_bar)
    titleBar.bindDefaultBack()
    titleBar.setTitle(resources.getString(R.string.bag_title))

    topMessage = findViewById(R.id.tv_top_message) as TextView
    topMessage.visibility = View.GONE
    refreshLayout = findViewById(R.id.smart_refresh_layout)
    refreshLayout.setOnRefreshListener {
      loadBag()
    }

    recyclerView = findViewById(R.id.recycle_view)
    adapter = OrderBagAdapter(entityList)
    // The child click listener fires only for views whose ids are registered here.
    adapter!!.addChildClickViewIds(
      R.id.btn_previous,
      R.id.btn,
      R.id.immediateStop,
      R.id.tv_new_sales_count,
      R.id.tv_photo_page_tips,
      R.id.btn_sex,
      R.id.btn_send,
      R.id.btn_self,
      R.id.btn_selected_store_to_review
    )

    // The cast holds for every row updateBagList builds, because all of them are OrderBagEntity.
    adapter!!.setOnItemChildClickListener { _, v, i ->
      val bagEntity = entityList[i] as OrderBagEntity
      when (v.id) {
        R.id.btn -> {
          // The same view id does different things by row type. In-bag rows (type 2) call
          // removeFromBag, saved-for-later rows (type 3) call moveToBag, and other types ignore it.
          if (bagEntity.itemType == 2) {
            progressDialog?.show()
            presenter.removeFromBag(bagEntity.estItemBean.id)
          } else if (bagEntity.itemType == 3) {
            progressDialog?.show()
            presenter.moveToBag(bagEntity.estItemBean.id)
          }
        }

        R.id.immediateStop -> {
          val productId = bagEntity.estItemBean.productId
          progressDialog?.show()

          // Fetches the full product, then opens its detail screen. The SHARED_TYPE flag is taken
          // from the intent that started this activity.
          ProductApi.getProductDetail(productId, CallbackWrapper(object :
            ApiCallback<ProductDetailBean> {
            override fun onFailure(code: Int, msg: String?) {
              progressDialog?.dismiss()
            }

            override fun onSuccess(bean: ProductDetailBean?) {
              progressDialog?.show()
              ProductDetailActivity.start(this@OrderBagActivity, bean!!.product, intent.getBooleanExtra("SHARED_TYPE", false))
            }
          }))
        }

        R.id.tv_photo_page_tips -> {
          // The quantity picker opens only for items whose merchantType is "d". Other items ignore
          // this tap.
          if (bagEntity.estItemBean.merchantType == "d") {
            showQuantityPicker(bagEntity.estItemBean.id, bagEntity.estItemBean.productCost)
          }
        }

        R.id.btn_previous -> {
          val actionsSheet = ActionsSheet(this, SheetOptionBean<Any>(3845))
          actionsSheet.setListener(object : ActionsSheet.OptionSheetListener {
            override fun onCancel() {
              // do nothing.
            }

            override fun onOptionSelected(option: SheetOptionBean.OptionBean) {
              progressDialog?.show()

              // The chosen action is picked by comparing the option's text with string resources.
              // The view_details text calls saveForLater and the remove_ text calls moveToLater.
              if (option.txt == resources.getString(R.string.view_details)) {
                progressDialog?.show()
                presenter.saveForLater(bagEntity.estItemBean.id)
              } else if (option.txt == resources.getString(R.string.remove_)) {
                progressDialog?.show()
                presenter.moveToLater(bagEntity.estItemBean.id)
              }
            }
          })

          actionsSheet.show()
        }
      }

      // Type 5 rows are handled after the when, for any registered child id. For example, btn_send
      // gives the map {gender: MALE}. Any unlisted id gives {category: "h", gender: NONE}, in that
      // order because the map is linked.
      if (bagEntity.itemType == 5) {
        val filterMap = linkedMapOf<String, Any>()
        val gender: Gender = when (v.id) {
          R.id.btn_self -> Gender.KIDS
          R.id.btn_send -> Gender.MALE
          R.id.btn_sex -> Gender.FEMALE
          else -> {
            filterMap["category"] = "h"
            Gender.NONE
          }
        }
        filterMap["gender"] = gender

        val filter = FilterBean(filterMap)
        ProductBrowseActivity.launcher.start(this, filter)
      }
    }

    recyclerView.adapter = adapter
    recyclerView.layoutManager = LinearLayoutManager(this)

    bottomLayout = findViewById(R.id.lly_btm)
    bottomLayout.visibility = View.GONE
    itemCount = findViewById(R.id.tv_item_count) as TextView
    itemCost = findViewById(R.id.tv_items_cost) as TextView
    checkoutButton = findViewById(R.id.btn_checkout) as TextView
    checkoutButton.setOnClickListener(checkoutClickListener)
    bottomCheckoutTerm = findViewById(R.id.tv_checkout_term) as TextView
  }

  /**
   * Builds a new picker on each call, so its callback captures the tapped item's productBagId and
   * cost.
   */
  private fun showQuantityPicker(productBagId: Int, productCost: Double) {
    val quantityList = mutableListOf<Int>()
    for (i in 1..100) {
      quantityList.add(i)
    }

    quantityOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->

      onQuantitySelected(
        quantityList,
        this,
        productBagId,
        productCost,
        options1,
        options2,
        options3,
        v
      )
    }
      .setTitleText(getString(R.string.bag_quantity))
      .setLineSpacingMultiplier(2.0f)
      .setSubmitText(getString(R.string.done))
      .setSubmitColor(ContextCompat.getColor(this, R.color.picker_submit_text))
      .setCancelColor(Color.BLACK)
      .setTitleColor(Color.BLACK)
      .build()

    quantityOptions.setPicker(quantityList)
    quantityOptions.show()
  }

  /**
   * For example, itemNum 3 and cost 12.5, with code USD and symbol $, give "3 <item count text>"
   * and "USD $12.50".
   */
  private fun showItemSummary(itemNum: Int, cost: Double) {
    val currencySymbol = ZenmeTixApp.getInstance().getCurrencyInfo().currencySymbol
    val currencyCode = ZenmeTixApp.getInstance().getCurrencyInfo().currencyCode

    val shortDesc = resources.getString(R.string.order_bag_item_count)

    itemCount.text = formatText("%d %s",
      itemNum, shortDesc)
    itemCost.text = formatText("%s %s%.2f",
      currencyCode, currencySymbol, cost)
  }

  /**
   * The warning prompt shows whenever the estimate has a warning, and the item summary is redrawn
   * after it. The bottom bar is hidden when no items are in the bag. The top message and the
   * checkout terms change only when their keys are present.
   */
  private fun updateBottomViews() {
    val estimate=bagEstimate
    if(estimate == null){
      bottomLayout.visibility = View.GONE
      topMessage.visibility = View.GONE
      return
    }

    if (estimate.estimate.warning.isNotEmpty()) {
      val alertView = AlertView(this, "", estimate.estimate.warning)
      alertView.setOnConfirmListener { v ->
        dismissPrompt(alertView, v)
      }

      alertView.show()
    }

    showItemSummary(estimate.estimate.inBagItemCount, estimate.estimate.productCosts)

    if (estimate.estimate.inbagEsts.size == 0) {
      bottomLayout.visibility = View.GONE
      return
    }

    // A null terms map, or a missing key, leaves both views as they were before this call.
    val checkoutTerms = estimate.checkoutTerms ?: return

    if (checkoutTerms.containsKey("top")) {
      topMessage.text = checkoutTerms["top"]!!.text
      topMessage.visibility = View.VISIBLE
    }

    if (checkoutTerms.containsKey("summary")) {
      bottomCheckoutTerm.text = checkoutTerms["summary"]!!.text
      bottomLayout.visibility = View.VISIBLE
    }
  }

  /**
   * Ends the refresh and the HUD before the estimate is stored, then rebuilds both the list and
   * the bottom views from the new estimate.
   */
  override fun onBagEstimateLoaded(bagEstimate: BagEstimateReturned) {
    refreshLayout.finishRefresh()
    progressDialog?.dismiss()
    refreshLayout.finishRefresh()

    this.bagEstimate = bagEstimate
    updateBagList()
    updateBottomViews()
  }

  override fun onBagAdded(bagAddedReturn: BagAddedReturned) {

  }

  override fun onChargeCreated(charge: Map<String, Any?>) {

  }

  override fun onRefreshStateChanged(isRefresh: Boolean) {

  }

  override fun onClientTokenReceived(clientToken: String) {

  }

  override fun onQuantityUpdated(productBagId: Int) {

  }

  /**
   * The products replace the old list. The rebuild shows them only once an estimate exists.
   */
  override fun onProductsLoaded(products: MutableList<ProductBean>) {
    this.products = products
    updateBagList()
  }


  /**
   * An empty message dismisses the HUD without showing a toast.
   */
  override fun onError(msg: String) {
    progressDialog?.dismiss()
    if (msg.isNotEmpty()) {
      ToastUtils.showShort(msg)
    }
  }

  /**
   * Sends the bag count in a broadcast whose action is this app's package name.
   */
  override fun onBagSummaryLoaded(summaryBean: BagSummaryBean) {
    showItemSummary(summaryBean.count, summaryBean.value)
    sendBroadcast(Intent(packageName).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", summaryBean.count))
  }

  /**
   * On a successful payment result, a non-empty estimate JSON replaces the stored estimate and the
   * list is rebuilt. The bottom views are not redrawn here. When ORDER_SUCCESS is set, the screen
   * closes.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 3842 && resultCode == Activity.RESULT_OK) {
      // This relies on the payment screen always returning data that carries the estimate extra.
      val target = data!!.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE")!!
      if (target.isNotEmpty()) {
        bagEstimate = Gson().fromJson(target, BagEstimateReturned::class.java)
      }

      updateBagList()

      if (data.getBooleanExtra("com.zenmetix.android.extra.ORDER_SUCCESS", false)) {
        finish()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_order_bag)
    initViews()
  }

  override fun onPause() {
    super.onPause()
    // Stops the adapter's banner while the screen is hidden. onResume reloads the whole bag.
    adapter?.banner?.stopTurning()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, including the return from the payment screen.
    loadBag()

    analytics.logEvent("screen_view", EventParams.screen("order_bag_page"))
  }

  /**
   * Finds the address with AddressBean's equals. An address not already in the list is ignored.
   */
  override fun onAddressUpdated(address: AddressBean) {
    val i = addresses.indexOf(address)
    if (i != -1) {
      addresses[i] = address
    }
  }

  /**
   * The first address is selected and its zip code is used for the shipping estimate. An empty
   * list gives an empty zip code instead.
   */
  override fun onAddressesLoaded(addresses: MutableList<AddressBean>) {
    progressDialog!!.dismiss()

    this.addresses = addresses

    val zipCode: String

    if (addresses.size > 0) {
      zipCode = addresses[0].zip
      presenter.selectAddress(this.addresses[0].getId())
    } else {
      zipCode = ""
    }

    progressDialog?.show()
    presenter.estimateShipping("", zipCode)
  }
}
