/*
 * Shows the shopping bag as a refreshable list with a totals bar and checkout terms. The list is
 * built from a shipping estimate, the saved-for-later items and recent products. Each resume or
 * pull-to-refresh asks the presenter for addresses, the bag summary and recent products. The
 * addresses callback then requests an estimate for the first address's zip, and the estimate
 * callback rebuilds the rows and terms. Row buttons trigger presenter actions for delete,
 * save-for-later, remove and quantity change, each showing the progress overlay that a later
 * callback hides. Checkout passes the estimate and addresses as JSON to the payment screen and
 * applies the estimate that comes back.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BagPresenter;
import unnamed.BaseQuickAdapter;
import unnamed.BagItemAdapter2;
import unnamed.Layout2;
import unnamed.MessageDialog;
import unnamed.MultiItemEntity;
import unnamed.OnItemClickListener;
import unnamed.OnOptionsSelectListener;
import unnamed.OptionSheet;
import unnamed.OptionsPickerBuilder;
import unnamed.OptionsPickerView;
import unnamed.RefreshListener;
import unnamed.ViewItemClickListener;

public class OrderBagActivity extends BaseActivity implements BagPresenter.BagView {

    private MSTitleBar       titleBar;
    private TextView         topTermsText;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView   recyclerView;
    private BagItemAdapter2      adapter;
    /**
     * Rows currently held by the adapter. rebuildItems replaces the list as a whole, and both
     * click listeners index into it by adapter position, so it must stay the same list the adapter
     * shows.
     */
    private List<MultiItemEntity> items                   = new ArrayList<>();
    private List<ProductBean>  recommendedProducts        = new ArrayList<>();
    /**
     * Replaced by showAddresses and patched in place by showAddress. The first entry supplies the
     * zip code for the estimate, and the whole list is sent to checkout.
     */
    private List<AddressBean>  addresses                  = new ArrayList<>();
    /**
     * Null until the first showEstimate or a checkout result; while it is null, rebuildItems
     * leaves the rows alone and updateTerms hides both terms views.
     */
    private BagEstimateReturned estimate;
    /**
     * Built with this activity as its view, so every fetch result comes back through the BagView
     * callbacks below.
     */
    private BagPresenter       presenter                  = new BagPresenter(this);
    private LinearLayout       termsLayout;

    private    TextView     itemCountText;
    private    TextView     totalText;
    private    TextView     couponButton;
    private    TextView     summaryText;
    private      OptionsPickerView quantityPicker;

    /**
     * Starts three independent requests. The estimate is not fetched here; showAddresses requests
     * it once the address list arrives.
     */
    private  void refreshData() {

        if (progressHud!=null) progressHud.show();
        presenter.fetchAddresses(true);
        presenter.fetchBagSummary();
        presenter.fetchRecentProducts();

    }

    /**
     * Builds the rows from scratch. An empty bag gives a single empty row. Otherwise it adds an
     * in-bag header with its items (or an empty row), a saved-for-later header and items only if
     * there are any, then one recommended row if products are loaded. For example, two in-bag
     * items, no later items and five products give types 1, 2, 2, 4.
     */
    private void rebuildItems() {

        List<MultiItemEntity> newItems = new ArrayList<>();
        // showRecentProducts can call this before any estimate exists; returning here keeps the
        // current rows.
        if (estimate==null) return;

        if (estimate.getEstimate().isNotItems()) {//Empty bag item.
            newItems.add(new OrderBagEntity());
        }
        else {//Display inbag and later.
            // Type 1: section title
            newItems.add(new OrderBagEntity(1, getResources().getString(R.string.string_items_in_bag)));
            // An empty in-bag section still shows its header, followed by a single empty row.
            if (estimate.getEstimate().getInbagEsts().size()==0) { newItems.add(new OrderBagEntity());/* Empty */}
            else {
                // Type 2: item in the bag
                for (BagEstimateReturned.BagEstItemBean item:estimate.getEstimate().getInbagEsts()) {
                    newItems.add(new OrderBagEntity(2, item));
                }
            }
            if (estimate.getEstimate().getLaterEsts().size()!=0) {
                newItems.add(new OrderBagEntity(1, getResources().getString(R.string.string_items_saved_for_later)));
                // Type 3: item saved for later
                for (BagEstimateReturned.BagEstItemBean item:estimate.getEstimate().getLaterEsts()) {
                    newItems.add(new OrderBagEntity(3, item));
                }
            }
        }

        // Type 4: recommended products
        if (recommendedProducts.size()>0) {
            // All recommended products share one row rather than getting one row each.
            newItems.add(new OrderBagEntity(4, recommendedProducts));
        }

        // The field is swapped before setNewData so that position lookups in the click listeners
        // read the same list the adapter holds.
        items=newItems;
        adapter.setNewData(items);

    }


    private void initViews() {
        titleBar = (MSTitleBar)this.findViewById(R.id.titlebar);
        titleBar.setBackToFinish();
        titleBar.setSubtitle(getResources().getString(R.string.string_order_bag));

        topTermsText = this.findViewById(R.id.top_terms_text);
        topTermsText.setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.componets);
        // A pull reruns the whole fetch chain; showEstimate ends the refresh animation.
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull Layout2 refreshLayout) {
                refreshData();
            }
        });

        recyclerView = this.findViewById(R.id.recycler_view);
        adapter = new BagItemAdapter2(items);
        // Only these child views reach the child click listener below, and the action also depends
        // on the row type.
        adapter.addChildClickViewIds(R.id.detail, R.id.close, R.id.save, R.id.add);
        adapter.setOnItemChildClickListener(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The cast holds because rebuildItems only ever adds OrderBagEntity rows.
                OrderBagEntity entity = (OrderBagEntity) items.get(position);
                if (view.getId()==R.id.close) {
                    // Close on an in-bag row (type 2) calls deleteBagItem, and on a
                    // saved-for-later row (type 3) calls removeBagItem. Other row types ignore it.
                    if (entity.getItemType()== 2) {
                        if (progressHud != null) progressHud.show();
                        presenter.deleteBagItem(entity.getEstItemBean().getId());
                    }
                    else if (entity.getItemType()== 3) {
                        if (progressHud != null) progressHud.show();
                        presenter.removeBagItem(entity.getEstItemBean().getId());
                    }

                }
                else if (view.getId()==R.id.detail) {
                    final OptionSheet sheet = new OptionSheet(OrderBagActivity.this, new SheetOptionBean<>(3845));
                    sheet.setListener(new OptionSheet.OptionSheetListener() {

                        @Override
                        public void onOptionSelected(SheetOptionBean.OptionBean option) {

                            if (progressHud!=null) progressHud.show();
                            // The chosen option is matched by its displayed text against the
                            // localized string resources, so the sheet's labels must equal those
                            // strings exactly.
                            if (option.getTxt().equals(getResources().getString(R.string.string_save_for_later)) == true) {

                                if (progressHud!=null) progressHud.show();
                                presenter.saveForLater(entity.getEstItemBean().getId());
                            }
                            else if (option.getTxt().equals(getResources().getString(R.string.string_remove)) == true) {

                                if (progressHud!=null) progressHud.show();
                                presenter.removeFromBag(entity.getEstItemBean().getId());

                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    sheet.show();
                }
                else if (view.getId()== R.id.add && entity.getEstItemBean().getMerchantType().equals("d")) {

                    showQuantityPicker(entity.getEstItemBean().getId(), entity.getEstItemBean().getProductCost());

                }

            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                OrderBagEntity entity = (OrderBagEntity) items.get(position);
                // Only rows of type 5 respond to a whole-row tap, which opens product browsing
                // with an empty filter.
                if (entity.getItemType() == 5) {

                    ProductBrowseActivity.startWithFilter(OrderBagActivity.this, new FilterBean());

                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        termsLayout = (LinearLayout)this.findViewById(R.id.terms_layout);
        termsLayout.setVisibility(View.GONE);

        itemCountText = (TextView)this.findViewById(R.id.item_count_text);
        totalText = (TextView)this.findViewById(R.id.total_text);

        couponButton = (TextView)this.findViewById(R.id.coupon_button);
        couponButton.setOnClickListener(checkoutClickListener);

        summaryText = (TextView)this.findViewById(R.id.summary_text);

    }

    /**
     * Offers quantities 1 to 100. The picker reports an index, which options.get maps to a
     * quantity: picking the third entry gives index 2 and quantity 3.
     */
    private void showQuantityPicker(final int bagItemId, final double productCost) {

        final List<Integer> options = new ArrayList<>();
        for (int opt=1; opt<101; opt++) {
            options.add(opt);
        }

        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                if (options.size()<options1) return; //The index isn't in the list.

                if (progressHud!=null) progressHud.show();
                presenter.updateBagItem(bagItemId, options.get(options1), productCost);
            }
        });

        builder.setTitleText(this.getString(R.string.text_quantity)); //Title
        builder.setDividerWidth(2.0F);
        builder.setSubmitText(this.getString(R.string.string_done)); //Submit text
        builder.setTextColorOut(ContextCompat.getColor(this,R.color.color_8A8A8A));
        builder.setBgColor(Color.BLACK);
        builder.setTextColorCenter(Color.BLACK);

        // A new picker is built on every call and replaces any earlier one held in quantityPicker.
        quantityPicker = builder.build();
        quantityPicker.setPicker(options);
        quantityPicker.show();

    }

    //Event Handler
    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The estimate and address list travel as JSON strings. onActivityResult matches the
            // same request code to read back the returned estimate.
            Intent intent = new Intent(OrderBagActivity.this, OrderPaymentActivity.class);
            intent.putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", new Gson().toJson(estimate));

            intent.putExtra("com.zenmetix.android.extra.ADDRESS_LIST", new Gson().toJson(addresses));
            startActivityForResult(intent, 3842);

        }
    };



    //Overriden - BagPresenter.BagView
    @Override
    public void showBagSummary(BagSummaryBean summary) {

        // Updates the totals bar, then broadcasts the count with the package name as the action,
        // so receivers registered for that action get the new count.
        updateTotals(summary.getCount(), summary.getValue());
        sendBroadcast(new Intent(getPackageName()).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", summary.getCount()));

    }

    @Override
    public void showBagAdded(BagAddedReturned data) { }

    @Override
    public void showAddress(AddressBean address) {
        // indexOf relies on AddressBean equality. An address not already in the list is dropped
        // rather than added.
        int index = addresses.indexOf(address);
        if(index!=-1) {
            addresses.set(index, address);
        }

    }
    @Override
    public void showAddresses(List<AddressBean> addresses) {

        progressHud.dismiss();

        // A null result keeps the previous list, so the estimate is still requested with the old
        // first address.
        if (addresses!=null) this.addresses=addresses;

        // With no addresses the zip stays empty, and the estimate is still requested with it.
        String zipCode = "";

        if (this.addresses.size()>0) {
            zipCode = this.addresses.get(0).getZip();
            // The fetched address comes back through showAddress, which replaces the matching list
            // entry.
            presenter.fetchAddress(this.addresses.get(0).getId());
        }

        if (progressHud!=null) progressHud.show();
        presenter.estimateShipping("", zipCode);

    }

    @Override
    public void onAddressDeleted(int addressId) { }

    @Override
    public void showCharge(Map<String, Object> charge) { }

    @Override
    public void showClientToken(String token) { }



    //Overriden - BagPresenter.BagView
    @Override
    public void showEstimate(BagEstimateReturned data) {
        refreshLayout.finishRefresh();

        if (progressHud!=null) progressHud.dismiss();
        refreshLayout.finishRefresh();

        // The estimate must be stored before rebuildItems and updateTerms run, because both read
        // the field.
        this.estimate = data;

        rebuildItems();
        updateTerms();

    }

    @Override
    public void showRecentProducts(List<ProductBean> products) {
        // Products are kept even before an estimate exists; they appear once rebuildItems runs
        // with one.
        this.recommendedProducts = products;

        rebuildItems();

    }

    @Override
    public void showError(String message) {
        if (progressHud!=null) progressHud.dismiss();
        // A null or empty message only hides the overlay, with no toast.
        if (message != null && message.isEmpty() == false) {
            ToastUtils.showShort(message);
        }

    }



    //Business logic
    public void updateTotals(int totalModels, double total) {
        String currencySymbol =  ZenmeTixApp.getInstance().getCountry().getCurrencySymbol();
        String currencyCode = ZenmeTixApp.getInstance().getCountry().getCurrencyCode();
        String modelsString = getResources().getString(R.string.string_models);

        this.itemCountText.setText(StringUtils.format("%d %s", totalModels, modelsString));
        this.totalText.setText(StringUtils.format("%s %s%.2f", currencyCode, currencySymbol, total));

    }

    /**
     * Shows any estimate warning in a dialog on every call, then sets the totals from the in-bag
     * count and product costs. This overrides whatever showBagSummary last wrote. Top and summary
     * terms appear only when the bag has in-bag items and the terms map has the matching key.
     */
    public void updateTerms() {

        if (estimate==null) {
            termsLayout.setVisibility(View.GONE);
            topTermsText.setVisibility(View.GONE);

            return;
        }

        if (estimate.getEstimate().getWarning().isEmpty()==false) {
            //An alert dialog indicating necessary message.
            final MessageDialog dialog = new MessageDialog(this, "", estimate.getEstimate().getWarning());
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        updateTotals(estimate.getEstimate().getInBagItemCount(), estimate.getEstimate().getProductCosts());


        // An empty in-bag section hides the summary terms but leaves the top text as it was.
        if (estimate.getEstimate().getInbagEsts().size()==0) {
            termsLayout.setVisibility(View.GONE);
            return;
        }

        // Without a terms map, both terms views keep their previous state.
        if (estimate.getCheckoutTerms()==null) return;

        if (estimate.getCheckoutTerms().containsKey("top")) {

            topTermsText.setText(estimate.getCheckoutTerms().get("top").getText());
            topTermsText.setVisibility(View.VISIBLE);

        }
        if (estimate.getCheckoutTerms().containsKey("summary")) {

            summaryText.setText(estimate.getCheckoutTerms().get("summary").getText());
            termsLayout.setVisibility(View.VISIBLE);

        }

    }


    //System API
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bag);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, including right after
        // onActivityResult, so the returned estimate is soon refetched as well.
        refreshData();

        firebaseAnalytics.setCurrentScreen(this, "order_bag_page", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the payment screen is handled. An empty estimate string
        // keeps the current estimate, but the rows are still rebuilt.
        if (requestCode==3842 && resultCode==RESULT_OK) {
            //Refresh estimate.
            String estJson = data.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");
            if (estJson.isEmpty()==false) {
                this.estimate = new Gson().fromJson(estJson, BagEstimateReturned.class);
            }
            rebuildItems();

            // After a completed order the bag screen closes itself.
            if (data.getBooleanExtra("com.zenmetix.android.extra.ORDER_SUCCESS", false) == true) {
                OrderBagActivity.this.finish();
            }
        }


    }

}
