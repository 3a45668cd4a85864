/*
 * Lists the user's saved addresses for an order so one can be picked, deleted or added, and hands
 * the choice back to the calling activity as JSON in a result intent. onCreate builds the views,
 * then reads the address list, bag estimate and billing flag from the extras, then asks
 * OrderPaymentPresenter to reload the addresses. The presenter answers through the PresenterView
 * callbacks below. addressList is the shared state: click positions index into it, so every reload
 * or edit must keep it in step with the adapter. Selecting waits for onAddressSelected before it
 * finishes, while adding finishes straight from onActivityResult.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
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
import com.zenmetix.androidapp.mainmodule.bean.NoteBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.AddressAdapter
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.NameValidator
import unnamed.OrderPaymentPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResourceUtils

class OrderAddressListActivity : BaseActivity(), OrderPaymentPresenter.PresenterView {
    private lateinit var mTitleBar: MSTitleBar
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AddressAdapter
    private var bagEstimate: BagEstimateReturned? = null
    private var isBillingAddress = false
    /**
     * Starts empty so initViews can build the adapter; initData may swap in a new instance parsed
     * from the extra.
     */
    private var addressList: MutableList<AddressBean> = mutableListOf<AddressBean>()
    /**
     * Built when the field is initialised, with this activity as its view, so its replies reach
     * the overrides below.
     */
    private val presenter: OrderPaymentPresenter = OrderPaymentPresenter(this)

    private fun initData() {
        // Both extras carry JSON text; a missing or empty extra leaves the matching field at its
        // default.
        val addressListJson: String? = intent.getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST")
        val bagEstimateJson: String? = intent.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE")
        isBillingAddress = intent.getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false)
        // This runs after initViews has set the plain address-list title, so the billing title
        // replaces it.
        if (isBillingAddress) {
            mTitleBar.setTitle(resources.getString(R.string.order_title_billing_address_list))
        }

        if (!addressListJson.isNullOrEmpty()) {
            val listType = object : TypeToken<List<AddressBean>>(){}.type
            // This replaces the list object the adapter was built with, which is why
            // setNewInstance below hands the adapter the new one.
            addressList = Gson().fromJson(addressListJson, listType)
        }
        if (!bagEstimateJson.isNullOrEmpty()) {
            bagEstimate = Gson().fromJson(bagEstimateJson, BagEstimateReturned::class.java)
        }
        mAdapter.setNewInstance(addressList)
    }

    private fun initViews() {
        mTitleBar = findViewById(R.id.v_title_bar)
        mTitleBar.bindDefaultBack()
        mTitleBar.setTitle(resources.getString(R.string.order_title_address_list))
        // The title bar's centre text opens the add-address screen.
        mTitleBar.setCenterTextWithListener(
            R.string.order_title_duplicate_add,
            View.OnClickListener { startAddAddress(it) })
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        // Pull-to-refresh reloads from the presenter; the spinner is stopped in onAddressesLoaded
        // or onError.
        mSmartRefreshLayout.setOnRefreshListener { refreshAddresses(it) }
        mRecyclerView = findViewById(R.id.recycle_view)
        mAdapter = AddressAdapter(addressList)
        // Only taps on the delete button reach the child-click listener; taps elsewhere on a row
        // go to selectAddress.
        mAdapter.addChildClickViewIds(R.id.btn_delete)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            deleteAddress(adapter, view, position)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            selectAddress(adapter, view, position)
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun startAddAddress(view: View) {
        val intent = Intent(this, OrderAddNewAddressActivity::class.java)
        // With no estimate, Gson writes the text "null", so the receiver gets a non-empty string
        // either way.
        intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", Gson().toJson(bagEstimate))
        intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress)
        // 3843 is matched in onActivityResult to pick up the new address.
        startActivityForResult(intent, 3843)
    }

    private fun refreshAddresses(refreshLayout: RefreshLayout) {
        // Passes the negation of the billing flag: true for the shipping list, false for the
        // billing list.
        presenter.loadAddresses(!isBillingAddress)
    }

    private fun deleteAddress(adapter: BaseItemAdapter<*, *>, view: View, i: Int) {
        // The row is removed locally as soon as the request is sent, without waiting for the
        // presenter's reply. For example, with three rows, deleting position 1 leaves two rows at
        // once, and onSaveFinished reports addressList as it stands when it runs.
        val addressBean: AddressBean = addressList[i]
        when (view.id) {
            R.id.btn_delete -> {
                getProgressHud().show()
                presenter.removeAddress(addressBean.getId())
                addressList.removeAt(i)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun selectAddress(adapter: BaseItemAdapter<*, *>, view: View, i: Int) {
        val address = addressList[i]
        // The name check applies only when the app settings report Chinese; an invalid name shows
        // a toast, and no request is sent.
        if (ZenmeTixApp.getInstance().getAppSettings().isChinese && NameValidator.isInvalidName(address.name)) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.order_address_npc1))
            return
        }
        // The progress HUD stays up until onAddressSelected or onError dismisses it.
        getProgressHud().show()
        presenter.chooseAddress(address.getId())
    }

    override fun onProductsLoaded(products: MutableList<ProductBean>) {
    }

    override fun onNotesLoaded(notes: MutableList<NoteBean>?) {
    }

    override fun onBagSummaryLoaded(summary: BagSummaryBean) {
    }

    override fun onClientTokenLoaded(clientToken: String) {
    }

    override fun onBagAdded(addedReturn: BagAddedReturned) {
    }

    override fun onBagEstimateLoaded(estimateReturn: BagEstimateReturned) {
    }

    override fun onAddressesLoaded(addresses: MutableList<AddressBean>) {
        mSmartRefreshLayout.finishRefresh()
        // Clears and refills addressList in place rather than reassigning it, so click positions
        // keep indexing the same rows the adapter now shows.
        addressList.clear()
        addressList.addAll(addresses)
        mAdapter.replaceData(addresses)
    }

    override fun onChargeCreated(charge: Map<String, Any>) {
    }

    /**
     * Sets the result with the current list JSON but does not finish, so the caller receives it
     * only when the user later leaves this screen.
     */
    override fun onSaveFinished(addressId: Int) {
        getProgressHud()?.dismiss()
        setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.ADDRESS_LIST", Gson().toJson(addressList)))
    }

    override fun onAddressSelected(address: AddressBean) {
        getProgressHud()?.dismiss()
        // Returns the chosen address together with the billing flag, so the caller can tell which
        // kind of address was picked.
        setResult(
            Activity.RESULT_OK, Intent()
            .putExtra("com.zenmetix.android.extra.ADDRESS", Gson().toJson(address))
            .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress)
        )
        finish()
    }

    override fun onError(msg: String) {
        getProgressHud()?.dismiss()
        mSmartRefreshLayout.finishRefresh()
        // An empty message clears the loading state without showing a toast.
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
        }
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            3843 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply is assumed to carry data; null data would throw here.
                    val addressJson = data!!.getStringExtra("com.zenmetix.android.extra.ADDRESS")
                    if (!addressJson.isNullOrEmpty()) {
                        val newAddress = Gson().fromJson(addressJson, AddressBean::class.java)
                        // The new address goes to the front of the list, at index 0.
                        addressList.add(0, newAddress)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Reuses the child's intent, so the caller gets both its ADDRESS extra and the
                    // updated ADDRESS_LIST, and this screen closes without the user picking again.
                    setResult(Activity.RESULT_OK, data.putExtra("com.zenmetix.android.extra.ADDRESS_LIST", Gson().toJson(addressList)))
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_address_list)
        // initViews must run first: initData writes to the title bar and the adapter, which are
        // lateinit and set there.
        initViews()
        initData()
        // Loads fresh addresses even when the extras supplied a list; the extras only fill the
        // screen until onAddressesLoaded replaces them.
        presenter.loadAddresses(!isBillingAddress)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "order_address_list_page")
    }
}
