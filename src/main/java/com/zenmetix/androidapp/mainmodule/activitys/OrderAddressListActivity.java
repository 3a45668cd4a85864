/*
 * Lists the user's saved addresses for an order and hands the chosen one back to the calling
 * screen as JSON in the activity result. onCreate builds the views, then reads the intent extras,
 * then asks BagPresenter for addresses. The presenter answers through the BagView callbacks, which
 * refill the shared addresses list, set the result or finish. Adding a new address opens
 * OrderAddNewAddressActivity; its returned address is put at the front of the list, and the whole
 * list goes back to the caller.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AddressAdapter;
import unnamed.BagPresenter;
import unnamed.BaseQuickAdapter;
import unnamed.Layout2;
import unnamed.OnItemClickListener;
import unnamed.RefreshListener;
import unnamed.StringUtils;
import unnamed.ViewItemClickListener;

public class OrderAddressListActivity extends BaseActivity implements BagPresenter.BagView {
    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private AddressAdapter addressAdapter;

    /**
     * The click listeners read this list by row position. readIntentExtras may replace it with a
     * list parsed from the extras. After that, showAddresses only clears and refills it, so the
     * object the listeners use stays the same.
     */
    private List<AddressBean> addresses = new ArrayList<>();
    private BagEstimateReturned estimate;

    /**
     * Billing mode changes the subtitle and is passed on to the add-new screen and to the result.
     * Its negation is the flag sent to fetchAddresses.
     */
    private boolean isBillingAddress = false;

    private BagPresenter presenter = new BagPresenter(this);

    /**
     * Must run after initViews, because it uses titleBar and addressAdapter, which are null before
     * then. A missing or empty extra keeps the default empty list and leaves estimate null.
     */
    private void readIntentExtras() {
        String json1 = getIntent().getStringExtra("com.zenmetix.android.extra.ADDRESS_LIST");
        String json2 = getIntent().getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");

        isBillingAddress = getIntent().getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false);
        // Overrides the delivery subtitle that initViews set.
        if (isBillingAddress) {
            titleBar.setSubtitle(getResources().getString(R.string.billing_address));
        }

        if (json1 != null && !json1.isEmpty()) {
            addresses = new Gson().fromJson(json1, new TypeToken<List<AddressBean>>(){}.getType());
        }

        if (json2 != null && !json2.isEmpty()) {
            estimate = new Gson().fromJson(json2, BagEstimateReturned.class);
        }

        addressAdapter.p0(addresses);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackToFinish();
        titleBar.setSubtitle(getResources().getString(R.string.select_delivery_addr));
        titleBar.setTitle(R.string.add_new_address, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderAddressListActivity.this, OrderAddNewAddressActivity.class);
                // estimate may still be null here, and Gson then writes the JSON text null.
                intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", new Gson().toJson(estimate));
                intent.putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress);

                // onActivityResult matches this same request code.
                startActivityForResult(intent, 3843);
            }
        });

        refreshLayout = findViewById(R.id.address_refresh_layout);
        refreshLayout.F(new RefreshListener() {
            @Override
            public void onRefresh(Layout2 refreshLayout) {
                // Pull-to-refresh reloads the same address set that onCreate requests.
                presenter.fetchAddresses(!isBillingAddress);
            }
        });

        recyclerView = findViewById(R.id.address_recycler_view);

        addressAdapter = new AddressAdapter(R.layout.order_address_view, addresses);
        addressAdapter.g(R.id.delete_button);

        addressAdapter.r0(new ViewItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is removed from the local list as soon as the delete request is sent,
                // before the presenter answers. For example, with three addresses, deleting
                // position 1 leaves two, and onAddressDeleted later returns those two.
                AddressBean bean = addresses.get(position);
                if (view.getId() == R.id.delete_button) {
                    progressHud.l();
                    presenter.deleteAddress(bean.getId());
                    addresses.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        addressAdapter.v0(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AddressBean addressBean = addresses.get(position);

                // For a Chinese country setting, a name with non-Chinese characters stops the
                // selection before any request is made.
                if (ZenmeTixApp.getInstance().getCountry().isChinese() && StringUtils.hasNonChineseChars(addressBean.getName())) {
                    ToastUtils.s(z.b(R.string.name_non_chinese_characters_error));
                    return;
                }

                progressHud.l();
                // The fetched address arrives in showAddress, which returns it and closes this
                // screen.
                presenter.fetchAddress(addressBean.getId());
            }
        });

        recyclerView.setAdapter(addressAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void showError(String error) {
        if (progressHud != null) {
            progressHud.i();
        }
        if (error != null && !error.isEmpty()) {
            ToastUtils.s(error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results are ignored, and the list stays open.
        if (requestCode == 3843 && resultCode == RESULT_OK) {
            String json1 = data.getStringExtra("com.zenmetix.android.extra.ADDRESS");
            if (json1 != null && !json1.isEmpty()) {
                AddressBean addressBean = new Gson().fromJson(json1, AddressBean.class);
                // The new address goes to index 0, so it appears first in the list the caller
                // receives.
                addresses.add(0, addressBean);
            }

            addressAdapter.notifyDataSetChanged();
            // The incoming intent is reused, so the ADDRESS extra from the add-new screen goes
            // back together with the updated list.
            data.putExtra("com.zenmetix.android.extra.ADDRESS_LIST", new Gson().toJson(addresses));
            setResult(RESULT_OK, data);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address_list);

        // initViews must come first, because readIntentExtras needs titleBar and addressAdapter to
        // exist.
        initViews();
        readIntentExtras();

        // A billing screen passes false here and a delivery screen passes true.
        presenter.fetchAddresses(!isBillingAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "order_address_list_page", null);
    }

    /**
     * These BagView callbacks, together with showRecentProducts, showClientToken and showEstimate
     * below, have empty bodies, because this screen acts only on address results and errors.
     */
    @Override
    public void onBagItemAdded(BagAddedReturned product) {

    }

    @Override
    public void showCharge(Map<String, Object> data) {

    }

    @Override
    public void showBagSummary(BagSummaryBean summary) {

    }


    /**
     * Sets the result but does not finish, so the user stays on the list. The result carries the
     * list as it stands after the local removal made in the click handler.
     */
    @Override
    public void onAddressDeleted(int addressId) {
        if (progressHud != null) {
            progressHud.i();
        }

        Intent data = new Intent();
        data.putExtra("com.zenmetix.android.extra.ADDRESS_LIST", new Gson().toJson(addresses));
        setResult(RESULT_OK, data);
    }

    /**
     * Returns the single chosen address with the billing flag, then finishes so the caller gets it
     * at once.
     */
    @Override
    public void showAddress(AddressBean addressBean) {
        if (progressHud != null) {
            progressHud.i();
        }

        Intent intent = new Intent();
        intent.putExtra("com.zenmetix.android.extra.ADDRESS", new Gson().toJson(addressBean))
              .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showAddresses(List<AddressBean> addresses) {
        refreshLayout.r();
        this.addresses.clear();
        this.addresses.addAll(addresses);
        addressAdapter.p0(this.addresses);
    }

    @Override
    public void showRecentProducts(List<ProductBean> products) {

    }

    @Override
    public void showClientToken(String token) {

    }

    @Override
    public void showEstimate(BagEstimateReturned estimate) {
    }
}
