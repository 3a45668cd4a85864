/*
 * Collects a product review, and optionally a review of the store it was bought from, then posts
 * both in one request and returns the saved review to the caller. onCreate inflates the layout,
 * initViews wires every widget and registers photoReceiver, and loadProduct then fills the product
 * either from a JSON extra or by fetching it by id. The store can come from a store URL extra or
 * from a separate store-picking screen whose result arrives in onActivityResult. Each photo list
 * keeps an empty placeholder tile as its last item. Picked images go through onImagesSelected to
 * PublishLookService, photoReceiver fills in their uploaded URLs, and submitReview validates
 * everything before posting.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.w;
import com.blankj.utilcode.util.z;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;
import com.zenmetix.androidapp.mainmodule.bean.StoreReview;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCacheHelper;
import unnamed.ApiCallback;
import unnamed.BitmapUtils2;
import unnamed.CallbackWrapper;
import unnamed.OnPickerSelectListener;
import unnamed.PickerBuilder;
import unnamed.PickerView;
import unnamed.ProductApi;
import unnamed.StatusFormatter;
import unnamed.ViewItemClickListener;
import unnamed.bu;
import unnamed.qt;

public class WritePrdReviewActivity extends BaseImageActivity implements View.OnClickListener {
    private MSTitleBar titleBar;
    private ImageView coverImage;
    private TextView productNameView;
    private TextView designerNameView;
    private RelativeLayout reviewSizeLayout;
    private TextView heightView, weightView, sizeView;
    private RangeSeekBar fitSeekBar;
    private ScaleRatingBar overallRating;
    private EditText titleInput;
    private EditText messageInput;
    private RecyclerView productPhotoList;
    private TextView messageCounter;
    /**
     * Backing list shared by reference with productPhotoAdapter, so changing it and then notifying
     * the adapter is how the strip updates. By convention the last entry is the empty "add photo"
     * placeholder, and entries whose photoUrl is still empty are uploads in progress.
     */
    private List<LookEditorPhotoVo> productPhotos = new ArrayList<>();
    private List<LookEditorPhotoVo> storePhotos = new ArrayList<>();
    /**
     * Records which strip ("PRODUCT" or "STORE") the pending image picker result belongs to, so
     * that onImagesSelected knows which list to rebuild; it is reset to "" after each result.
     */
    private String chosePhotoView = "";
    private TextView fitLabel;

    private PhotoAdapter productPhotoAdapter;
    private PhotoAdapter storePhotoAdapter;
    private RecyclerView storePhotoList;
    private TextView storeMessageCounter;
    private EditText storeTitleInput;
    private EditText storeMessageInput;
    private TextView clearStoreView, selectStoreView;
    private ImageView storeLogo;
    private TextView fastShippingView, goodServiceView, easyReturnView;
    private ScaleRatingBar storeRating;
    private TextView submitView;
    private ProductBean product;
    /**
     * Accumulates the product answers from the pickers, the fit seek bar and the text inputs; on
     * success its Gson form, with the server's review id added, is the activity's result.
     */
    private ProductReviewsBean.PrdReviewBean review=new ProductReviewsBean.PrdReviewBean();
    /**
     * Null means no store is attached. showStore creates a fresh instance and the clear button
     * sets it back to null; submitReview validates and sends the merchant fields only when it is
     * non-null.
     */
    private StoreReview storeReview=null;
    /**
     * Each entry is a list where index 0 is the value stored in the review and index 1 is the text
     * shown in the size picker, as read by showSizePicker.
     */
    private List<List<String>> sizeOptions = new ArrayList<>();

    /**
     * Launches the screen for a numeric product id plus a store URL with request code 4354;
     * loadProduct then fetches both the product and the store. The context is cast to Activity, so
     * it must be one.
     */
    public static void startForProductId(Context context, int product,String storeUrl) {
        Intent intent = new Intent(context, WritePrdReviewActivity.class);
        intent.putExtra("com.zenmetix.android.extra.PRODUCT_ID", product);
        intent.putExtra("com.zenmetix.android.extra.STORE_URL", storeUrl);
        ((Activity) context).startActivityForResult(intent, 4354);
    }

    /**
     * Passes the whole product as Gson JSON, so loadProduct can show it at once and refresh it
     * from the server afterwards; the result comes back under request code 4354.
     */
    public static void startForProduct(Context context, ProductBean product) {
        Intent intent = new Intent(context, WritePrdReviewActivity.class);
        intent.putExtra("com.zenmetix.android.extra.PRODUCT", new Gson().toJson(product));
        ((Activity) context).startActivityForResult(intent, 4354);
    }

    /**
     * The picker shows only the display texts (index 1). On selection the chosen text is matched
     * back against sizeOptions to recover the stored value (index 0), so if two options share a
     * display text, the first one wins.
     */
    private void showSizePicker() {
        final List<String> list = new ArrayList<>();
        for (List<String> item : sizeOptions){
            list.add(item.get(1));
        }

        PickerBuilder builder = new PickerBuilder(this, new OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int i, int i1, int i2, View view) {
                for (List<String> item : sizeOptions){
                    if (item.get(1).equals(list.get(i))){
                        review.setSize(item.get(0));
                        sizeView.setText(StatusFormatter.format(item.get(1)));
                        // Removing the compound drawables after the first choice hides the prompt
                        // icon, so the view shows only the chosen value.
                        sizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    }
                }
            }
        });

        // The same title, spacing, submit text and colours are applied to all three pickers in
        // this class.
        builder.setTitleText(getString(2131886248));
        builder.setLineSpacing(2.0f);
        builder.setSubmitText(getString(2131886250));
        builder.setSubmitColor(ContextCompat.getColor(this,2131099887));
        builder.setCancelColor(Color.BLACK);
        builder.setTitleColor(Color.BLACK);

        PickerView pv = builder.build();
        pv.setPicker(list);
        pv.show();
    }

    /**
     * heightLabels and heightRanges are index-aligned: the picked index i selects both the shown
     * label and the code stored in the review, e.g. i = 3 stores "160-164".
     */
    private void showHeightPicker(){
        final List<String> list = Arrays.asList(heightLabels());
        PickerBuilder builder = new PickerBuilder(this, new OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int i, int i1, int i2, View view) {
                review.setHeight(heightRanges()[i]);
                heightView.setText(StatusFormatter.format(list.get(i)));
                heightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        });

        builder.setTitleText(getString(2131886248));
        builder.setLineSpacing(2.0f);
        builder.setSubmitText(getString(2131886250));
        builder.setSubmitColor(ContextCompat.getColor(this,2131099887));
        builder.setCancelColor(Color.BLACK);
        builder.setTitleColor(Color.BLACK);

        PickerView pv = builder.build();
        pv.setPicker(list);
        pv.show();
    }

    /**
     * Works like the height picker but over the twelve weight entries, e.g. i = 0 stores "<40" and
     * i = 11 stores ">90".
     */
    private void showWeightPicker(){
        final List<String> list = Arrays.asList(weightLabels());
        PickerBuilder builder = new PickerBuilder(this, new OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int i, int i1, int i2, View view) {
                review.setWeight(weightRanges()[i]);
                weightView.setText(StatusFormatter.format(list.get(i)));
                weightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        });

        builder.setTitleText(getString(2131886248));
        builder.setLineSpacing(2.0f);
        builder.setSubmitText(getString(2131886250));
        builder.setSubmitColor(ContextCompat.getColor(this,2131099887));
        builder.setCancelColor(Color.BLACK);
        builder.setTitleColor(Color.BLACK);

        PickerView pv = builder.build();
        pv.setPicker(list);
        pv.show();
    }

    /**
     * With the PRODUCT extra, the product is shown immediately with the size section hidden and
     * then reloaded by its purl; a failed reload is ignored because content is already on screen.
     * With the PRODUCT_ID extra, nothing is shown until the fetch succeeds, a failure shows a
     * toast and closes the screen, and the store is fetched alongside it.
     */
    private void loadProduct() {
        if (getIntent().hasExtra("com.zenmetix.android.extra.PRODUCT")){
            String productJson= getIntent().getStringExtra("com.zenmetix.android.extra.PRODUCT");
            product = new Gson().fromJson(productJson,ProductBean.class);
            // Size options are read only from the passed bean; the refreshed product in onSuccess
            // does not replace them.
            sizeOptions = product.getSizesForStandard();
            // 4 is the middle of the seek bar's 0..8 range and matches its initial value and the
            // initial fit label set in initViews.
            review.setSizeFit(4);
            productPhotos.add(new LookEditorPhotoVo());
            storePhotos.add(new LookEditorPhotoVo());
            showProduct(false);
            ProductApi.loadReviewPreview(product.getPurl(), new CallbackWrapper<>(new ApiCallback<ProductDetailBean>() {
                @Override
                public void onSuccess(ProductDetailBean result) {
                    product=result.getProduct();
                    review.setSizeFit(4);
                    // The placeholders were already added above in this branch, so these guards
                    // keep each list at exactly one placeholder instead of adding a second.
                    if (productPhotos.isEmpty()) productPhotos.add(new LookEditorPhotoVo());
                    if (storePhotos.isEmpty()) storePhotos.add(new LookEditorPhotoVo());
                    showProduct(result.isReviewSize());
                }

                @Override
                public void onFailure(String errorMessage) {
                }
            }));
        }else if (getIntent().hasExtra("com.zenmetix.android.extra.PRODUCT_ID")){
            // The int id is turned into a String by concatenation, e.g. 123 becomes "123"; the
            // default 0 is never used, since this branch runs only when the extra exists.
            ProductApi.loadReviewPreview(getIntent().getIntExtra("com.zenmetix.android.extra.PRODUCT_ID",0)+"", new CallbackWrapper<>(new ApiCallback<ProductDetailBean>() {
                @Override
                public void onSuccess(ProductDetailBean result) {
                    product=result.getProduct();
                    review.setSizeFit(4);
                    productPhotos.add(new LookEditorPhotoVo());
                    storePhotos.add(new LookEditorPhotoVo());
                    showProduct(result.isReviewSize());
                }

                @Override
                public void onFailure(String errorMessage) {
                    ToastUtils.s(errorMessage);
                    finish();
                }
            }));
            // This store request runs independently of the product request and may finish in
            // either order; on failure the select-store button simply stays visible.
            ApiCacheHelper.fetchStoreInfo(getIntent().getStringExtra("com.zenmetix.android.extra.STORE_URL"), new CallbackWrapper<>(new ApiCallback<MerchantBean>() {
                @Override
                public void onSuccess(MerchantBean result) {
                    showStore(result);
                }

                @Override
                public void onFailure(String errorMessage) {

                }
            }));
        }
    }

    /**
     * Codes sent as the "height" parameter; there are nine, and their order must match
     * heightLabels index for index.
     */
    private String[] heightRanges(){
        String[] ranges = new String[]{"<150","150-154","155-159","160-164","165-169","170-174","175-179","180-184",">185"};
        return ranges;
    }

    /**
     * Index-aligned with heightRanges; reordering either array breaks the mapping from the shown
     * label to the stored code.
     */
    private String[] heightLabels(){
        String[] texts = new String[]{getString(2131886165),
                getString(2131886157),
                getString(2131886158),
                getString(2131886159),
                getString(2131886160),
                getString(2131886161),
                getString(2131886162),
                getString(2131886163),
                getString(2131886164)
        };
        return texts;
    }

    /**
     * Codes sent as the "weight" parameter; there are twelve, index-aligned with weightLabels.
     */
    private String[] weightRanges(){
        String[] ranges = new String[]{"<40","40-44","45-49","50-54","55-59","60-64","65-69","70-74","75-79","80-84","85-90",">90"};
        return ranges;
    }

    /**
     * Index-aligned with weightRanges; both arrays must stay the same length, or the picker index
     * could run past the ranges array.
     */
    private String[] weightLabels(){
        String[] texts = new String[]{getString(2131886177),
                getString(2131886166),
                getString(2131886167),
                getString(2131886168),
                getString(2131886169),
                getString(2131886170),
                getString(2131886171),
                getString(2131886172),
                getString(2131886173),
                getString(2131886174),
                getString(2131886175),
                getString(2131886176)
        };
        return texts;
    }

    /**
     * Must run before loadProduct, because the load callbacks write into these views and adapters.
     * It also registers photoReceiver, which onDestroy unregisters.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setSubtitle(2131886942);
        titleBar.setBackToFinish();

        productNameView = findViewById(R.id.product_name_view);
        designerNameView = findViewById(R.id.designer_name_view);
        coverImage = findViewById(R.id.cover_image);
        reviewSizeLayout = findViewById(R.id.review_size_layout);
        fitLabel = findViewById(R.id.fit_text_label);
        // The label starts on fitLabels()[4] so that it agrees with the seek bar's starting value
        // of 4 set below.
        fitLabel.setText(z.c(2131886952,fitLabels()[4]));
        overallRating = findViewById(R.id.overall_rating);
        messageCounter = findViewById(R.id.message_counter);
        titleInput = findViewById(R.id.title_input);
        messageInput = findViewById(R.id.message_input);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including pastes and deletions, so the counter always
                // reflects the current length against the 500 shown in the pattern; it does not
                // limit the input itself.
                messageCounter.setText(z.a("%d/500",editable.length()));
            }
        });
        fitSeekBar = findViewById(R.id.fit_seek);
        // The bar has eight tick marks with empty tick texts, so the only fit wording on screen
        // comes from the fit label strings; the value range is 0..8 and the value starts at 4.
        fitSeekBar.setTickMarkNumber(8);
        fitSeekBar.setTickMarkTextArray(new String[]{"","","","","","","",""});
        fitSeekBar.i(0.0f,8.0f);
        fitSeekBar.setValue(4);
        fitSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.a() {
            @Override
            public void a(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The float value is rounded to the nearest step, e.g. 3.6 becomes 4. The length
                // check against the nine fitLabels skips any value above 8 rather than indexing
                // past the array.
                int id=Math.round(leftValue);
                Log.e("ReviewProductActivity", "onRangeChanged: " + leftValue);
                if (id < fitLabels().length) {
                    review.setSizeFit(id);
                    fitSeekBar.getLeftSeekBar().t(fitLabels()[id]);
                    fitLabel.setText(z.c(2131886952,fitLabels()[id]));
                }
            }

            @Override
            public void b(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void c(RangeSeekBar view, boolean isLeft) {

            }
        });
        // Sets the initial thumb text to the same index 4 as the starting value, because the
        // listener has not fired yet.
        fitSeekBar.getLeftSeekBar().t(fitLabels()[4]);
        productPhotoList = findViewById(R.id.photo_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productPhotoList.setLayoutManager(linearLayoutManager);
        // Both adapters use the same item layout; this one holds productPhotos itself, not a copy.
        productPhotoAdapter = new PhotoAdapter(2131558670, productPhotos);
        productPhotoAdapter.g(R.id.remove_view);
        productPhotoList.setAdapter(productPhotoAdapter);
        productPhotoAdapter.v0(new bu() {
            @Override
            public void g0(qt adapter, View view, int position) {
                // Only the placeholder tile opens the image picker; tapping a real photo does
                // nothing. chosePhotoView tells onImagesSelected which list to rebuild.
                if (productPhotos.get(position).isEmptyPhoto()) {
                    chosePhotoView = "PRODUCT";
                    openMatisseSelector( 9);
                }
            }
        });

        productPhotoAdapter.r0(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(qt adapter, View view, int position) {
                if (view.getId() == R.id.remove_view) {
                    // Removal is by adapter position. The adapter hides the remove button on the
                    // placeholder, so the placeholder cannot be removed and stays last.
                    productPhotos.remove(position);
                    productPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        heightView = findViewById(R.id.height_view);
        heightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeightPicker();
            }
        });
        weightView = findViewById(R.id.weight_view);
        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeightPicker();
            }
        });
        sizeView = findViewById(R.id.size_view);
        sizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSizePicker();
            }
        });
        clearStoreView = findViewById(R.id.clear_store_view);
        clearStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the store section to its initial state: the store list goes back to a
                // lone placeholder, and with storeReview null, submitReview skips all merchant
                // validation and parameters.
                storeReview=null;
                storePhotos.clear();
                storePhotos.add(new LookEditorPhotoVo());
                storePhotoAdapter.notifyDataSetChanged();
                selectStoreView.setVisibility(View.VISIBLE);
                findViewById(R.id.store_layout).setVisibility(View.GONE);
                clearStoreView.setVisibility(View.GONE);
            }
        });
        selectStoreView=findViewById(R.id.select_store_view);
        selectStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store chooser with request code 4353; the chosen store comes back
                // through onActivityResult.
                Intent intent=new Intent(WritePrdReviewActivity.this,SingleFragmentActivity.class).putExtra("type",8)
                        .putExtra("com.zenmetix.android.extra.IS_SELECTED_STORE",true);
                startActivityForResult(intent,4353);
            }
        });
        storeLogo= findViewById(R.id.store_logo);
        storeRating = findViewById(R.id.store_rating);
        fastShippingView = findViewById(R.id.fast_shipping_view);
        fastShippingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tag toggles its selected state, turns its text white when selected and back
                // to the normal colour otherwise, and copies the new state into storeReview, which
                // showStore creates.
                fastShippingView.setSelected(!fastShippingView.isSelected());
                if (fastShippingView.isSelected()){
                    fastShippingView.setTextColor(Color.WHITE);
                }else {
                    fastShippingView.setTextColor(g.a(2131099898));
                }
                storeReview.setFastShipping(fastShippingView.isSelected());
            }
        });
        goodServiceView = findViewById(R.id.good_service_view);
        goodServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodServiceView.setSelected(!goodServiceView.isSelected());
                if (goodServiceView.isSelected()){
                    goodServiceView.setTextColor(Color.WHITE);
                }else {
                    goodServiceView.setTextColor(g.a(2131099898));
                }
                storeReview.setGoodCustomerService(goodServiceView.isSelected());
            }
        });
        easyReturnView = findViewById(R.id.easy_return_view);
        easyReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyReturnView.setSelected(!easyReturnView.isSelected());
                if (easyReturnView.isSelected()){
                    easyReturnView.setTextColor(Color.WHITE);
                }else {
                    easyReturnView.setTextColor(g.a(2131099898));
                }
                storeReview.setEasyReturn(easyReturnView.isSelected());
            }
        });
        storeMessageCounter = findViewById(R.id.store_message_counter);
        storeTitleInput = findViewById(R.id.store_title_input);
        storeMessageInput = findViewById(R.id.store_message_input);
        storeMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                storeMessageCounter.setText(z.a("%d/500",editable.length()));
            }
        });
        storePhotoList = findViewById(R.id.store_photo_list);
        storePhotoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Same setup as the product strip, but bound to storePhotos.
        storePhotoAdapter = new PhotoAdapter(2131558670, storePhotos);
        storePhotoAdapter.g(R.id.remove_view);
        storePhotoList.setAdapter(storePhotoAdapter);
        storePhotoAdapter.v0(new bu() {
            @Override
            public void g0(qt adapter, View view, int position) {
                if (storePhotos.get(position).isEmptyPhoto()) {
                    chosePhotoView = "STORE";
                    openMatisseSelector( 9);
                }
            }
        });

        storePhotoAdapter.r0(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(qt adapter, View view, int position) {
                if (view.getId() == R.id.remove_view) {
                    storePhotos.remove(position);
                    storePhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        submitView=findViewById(R.id.btn_submit);
        submitView.setOnClickListener(this);
        // Not exported, and filtered on the package name used as the action, so only broadcasts
        // sent inside this app with that action reach photoReceiver; these carry the upload
        // results that fill in photo URLs.
        ContextCompat.registerReceiver(this, photoReceiver, new IntentFilter(this.getPackageName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Checks run in a fixed order: sign-in, then overall rating above 0, a non-empty title, a
     * message of at least 5 characters, and a URL for every product photo, then the same checks
     * for the store when one is attached. The first failing check shows a toast and returns, so
     * nothing is posted. If the user is not signed in, the sign-in screen opens and nothing is
     * validated.
     */
    private void submitReview(){
        if (!ZenmeTixApp.getInstance().isSignedIn()){
            startActivity(new Intent(WritePrdReviewActivity.this,SignInActivity.class));
            return;
        }
        if (overallRating.getRating()==0){
            ToastUtils.r(2131887254);
            return;
        }
        review.setOverall(overallRating.getRating());
        if (titleInput.getText().toString().isEmpty()){
            ToastUtils.r(2131887256);
            return;
        }
        review.setTitle(titleInput.getText().toString());
        // The length check also rejects empty text; e.g. "Nice" (4 characters) is refused, while
        // "Nice!" passes.
        if (messageInput.getText().toString().isEmpty() || messageInput.getText().toString().length()<5){
            ToastUtils.r(2131887255);
            return;
        }
        review.setMessage(messageInput.getText().toString());
        List<String> productPres=new ArrayList<>();
        // the last item is the "add photo" placeholder
        for (LookEditorPhotoVo photo : productPhotos.subList(0,productPhotos.size()-1)){
            // An empty URL means that photo's upload has not finished yet; the whole submit stops
            // until photoReceiver fills it in.
            if (photo.getPhotoUrl().isEmpty()){
                ToastUtils.r(2131887260);
                return;
            }
            productPres.add(photo.getPhotoUrl());
        }
        List<String> storePres=new ArrayList<>();
        if (storeReview!=null){
            if (storeRating.getRating()==0){
                ToastUtils.r(2131887257);
                return;
            }
            storeReview.setOverall(storeRating.getRating());
            if (storeTitleInput.getText().toString().isEmpty()){
                ToastUtils.r(2131887259);
                return;
            }
            storeReview.setTitle(storeTitleInput.getText().toString());
            if (storeMessageInput.getText().toString().isEmpty() || storeMessageInput.getText().toString().length()<5){
                ToastUtils.r(2131887258);
                return;
            }
            storeReview.setMessage(storeMessageInput.getText().toString());
            // Same rule as the product photos: the trailing placeholder is skipped, and any store
            // photo still uploading blocks the submit.
            for (LookEditorPhotoVo photo : storePhotos.subList(0,storePhotos.size()-1)){
                if (photo.getPhotoUrl().isEmpty()){
                    ToastUtils.r(2131887260);
                    return;
                }
                storePres.add(photo.getPhotoUrl());
            }
        }
        Map<String,Object> params = new HashMap<>();
        // The uid is added only when a user object exists.
        params.put("pid", product.getPid());
        if (ZenmeTixApp.getInstance().getUser()!=null){
            params.put("uid", ZenmeTixApp.getInstance().getUser().getUid());
        }
        params.put("rate", review.getOverall());
        params.put("headline", review.getTitle());
        // The message parameter is built by the review bean from its text together with the
        // uploaded photo URLs gathered above.
        params.put("msg", review.getContentJson(productPres));
        params.put("fit", review.getSizeFit());

        StringBuilder uploadText= new StringBuilder();
        // Height, weight and size are optional: each is sent only when its picker set a value,
        // e.g. choosing only a height adds "height" and leaves out "weight" and "size".
        if (!review.getHeight().isEmpty()){
            params.put("height", review.getHeight());
            uploadText.append(review.getHeight()).append(";");
        }
        if (!review.getWeight().isEmpty()) {
            params.put("weight", review.getWeight());
            uploadText.append(review.getWeight()).append(";");
        }
        if (!review.getSize().isEmpty()) {
            params.put("size", review.getSize());
            uploadText.append(review.getSize()).append(";");
        }
        if (storeReview!=null){
            // Each store tag is sent as 1 only when selected; unselected tags are left out of the
            // map rather than sent as 0.
            if (storeReview.isFastShipping()) {
                params.put("fast_shipping", 1);
            }
            if (storeReview.isGoodCustomerService()) {
                params.put("good_service", 1);
            }
            if (storeReview.isEasyReturn()) {
                params.put("easy_return", 1);
            }
            params.put("merchant_rate", storeReview.getOverall());
            params.put("merchant_headline", storeReview.getTitle());
            params.put("merchant_msg", storeReview.getContentJson(storePres));
            params.put("merchant_name", storeReview.getMerchant());
        }
        if (w.a(PublishLookService.class)){
            w.d(PublishLookService.class);
        }
        // The progress HUD is shown before the request and hidden in both callbacks, whatever the
        // outcome.
        if (progressHud!=null)
            progressHud.l();
        ProductApi.postReview(params, new CallbackWrapper<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                if (progressHud!=null)
                    progressHud.i();
                // A "result" of "success" carries the new "review_id": it is stored in the review,
                // the review JSON is returned with RESULT_OK, and the screen closes. Any other
                // result shows the server's "error" text and keeps the form open for another try.
                String status=result.get("result").getAsString();
                if (status!=null && status.equals("success")){
                    int reviewId=result.get("review_id").getAsInt();
                    review.setReviewId(reviewId);
                    Intent intent = new Intent();
                    intent.putExtra("com.zenmetix.android.extra.PRODUCT_REVIEW",new Gson().toJson(review));
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    ToastUtils.s(result.get("error").getAsString());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (progressHud!=null)
                    progressHud.i();
                ToastUtils.s(errorMessage);
            }
        }));
    }

    /**
     * Nine labels for seek values 0 to 8; index 4 is the default used in initViews and
     * loadProduct.
     */
    private String[] fitLabels() {
        String[] texts = new String[]{getString(2131886951),
                getString(2131886947),
                getString(2131886949),
                getString(2131886954),
                getString(2131886955),
                getString(2131886953),
                getString(2131886948),
                getString(2131886946),
                getString(2131886950)
        };
        return texts;
    }

    /**
     * Binds one tile per LookEditorPhotoVo. The placeholder shows the add image with its progress,
     * preview and remove views hidden. A real photo loads from its local file path, so the preview
     * appears before the upload ends, and it shows a progress view while its URL is still empty.
     */
    private static class PhotoAdapter extends qt<LookEditorPhotoVo, BaseViewHolder> {

        public PhotoAdapter(int layoutResId, List<LookEditorPhotoVo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void u(BaseViewHolder helper, LookEditorPhotoVo item) {
            if (item.isEmptyPhoto()) {
                helper.getView(R.id.progress_view).setVisibility(View.GONE);
                helper.getView(R.id.preview_view).setVisibility(View.GONE);
                helper.getView(R.id.remove_view).setVisibility(View.GONE);
                ((ImageView) helper.getView(R.id.photo_view)).setImageResource(2131689479);
                ((ImageView) helper.getView(R.id.photo_view)).setBackgroundColor(B().getResources().getColor(2131099887));
            } else {
                // An empty URL marks an upload still in progress; photoReceiver fills the URL and
                // refreshes this item, which hides the progress view.
                if (item.getPhotoUrl().isEmpty()) {
                    helper.getView(R.id.progress_view).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.progress_view).setVisibility(View.GONE);
                }
                BitmapUtils2.loadImageSized(B(), (ImageView) helper.getView(R.id.photo_view), item.getFilePath(), (int) B().getResources().getDimension(2131165736), (int) B().getResources().getDimension(2131165736));
                helper.getView(R.id.remove_view).setVisibility(View.VISIBLE);
                helper.getView(R.id.preview_view).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes a boxed Boolean, which is unboxed in the test below; the size section is shown only
     * when the server reports that this product's review asks for size details.
     */
    private void showProduct(Boolean showSize) {
        BitmapUtils2.loadImage(coverImage.getContext(), coverImage, product.getCover());
        productNameView.setText(product.getName());
        designerNameView.setText(product.getDesignerDetail().getName());

        if (showSize) {
            reviewSizeLayout.setVisibility(View.VISIBLE);
        } else {
            reviewSizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new StoreReview and clears all three tags, so switching stores discards
     * earlier tag choices. It does not clear the store rating, title, message or photos.
     */
    private void showStore(MerchantBean storeBean){
        BitmapUtils2.loadImage(storeLogo.getContext(), storeLogo, storeBean.getLogo());
        storeReview=new StoreReview();
        storeReview.setMerchant(storeBean.getName());
        fastShippingView.setSelected(false);
        fastShippingView.setTextColor(g.a(2131099898));
        goodServiceView.setSelected(false);
        goodServiceView.setTextColor(g.a(2131099898));
        easyReturnView.setSelected(false);
        easyReturnView.setTextColor(g.a(2131099898));
        selectStoreView.setVisibility(View.GONE);
        findViewById(R.id.store_layout).setVisibility(View.VISIBLE);
        clearStoreView.setVisibility(View.VISIBLE);
        // The store message hint is filled in with the store's name.
        storeMessageInput.setHint(String.format(z.b(2131887198),storeBean.getName()));
    }

    /**
     * Rebuilds the chosen list as the earlier real photos plus the newly picked ones, with a fresh
     * placeholder at the end. A new pick is skipped when it equals an existing entry, so picking B
     * and C over [A, B, +] gives [A, B, C, +] when the new B equals the old one. The intent sent
     * to the service carries the whole merged list, the earlier photos included.
     */
    @Override
    public void onImagesSelected(ArrayList<String> selectPhotos) {
        List<LookEditorPhotoVo> photos = new ArrayList<>();
        // A size above 1 means at least one real photo exists besides the placeholder, so the
        // subList that drops the last item is not taken on an empty list.
        if (chosePhotoView.equals("PRODUCT") && productPhotos.size() > 1) {
            for (LookEditorPhotoVo photo : productPhotos.subList(0, productPhotos.size() - 1)) {
                photos.add(photo);
            }
        } else if (chosePhotoView.equals("STORE") && storePhotos.size() > 1) {
            for (LookEditorPhotoVo photo : storePhotos.subList(0, storePhotos.size() - 1)) {
                photos.add(photo);
            }
        }
        List<LookEditorPhotoVo> addList = new ArrayList<>();
        for (String path : selectPhotos) {
            LookEditorPhotoVo photo = new LookEditorPhotoVo(path);
            if (!photos.contains(photo)) {
                addList.add(photo);
            }
        }
        // The earlier photos go in front, so existing tiles keep their order and the new picks
        // follow them.
        addList.addAll(0, photos);
        if (chosePhotoView.equals("PRODUCT")) {
            this.productPhotos.clear();
            this.productPhotos.addAll(addList);
            productPhotos.add(new LookEditorPhotoVo());
            productPhotoAdapter.notifyDataSetChanged();
        } else if (chosePhotoView.equals("STORE")) {
            this.storePhotos.clear();
            this.storePhotos.addAll(addList);
            storePhotos.add(new LookEditorPhotoVo());
            storePhotoAdapter.notifyDataSetChanged();
        }
        // Cleared so that a later picker result cannot be applied to the wrong strip.
        chosePhotoView = "";
        Intent intent = new Intent(WritePrdReviewActivity.this, PublishLookService.class);
        intent.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", new Gson().toJson(addList));
        startService(intent);
    }

    /**
     * Matches the uploaded photo by equality against both lists, copies its URL into the existing
     * entry and refreshes only that tile. If the same image was picked for both product and store,
     * both entries are updated.
     */
    private BroadcastReceiver photoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                LookEditorPhotoVo photoVo = new Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"), LookEditorPhotoVo.class);
                int index1 = productPhotos.indexOf(photoVo);
                if (-1 != index1) {
                    productPhotos.get(index1).setPhotoUrl(photoVo.getPhotoUrl());
                    productPhotoAdapter.notifyItemChanged(index1);
                }
                int index2 = storePhotos.indexOf(photoVo);
                if (-1 != index2) {
                    storePhotos.get(index2).setPhotoUrl(photoVo.getPhotoUrl());
                    storePhotoAdapter.notifyItemChanged(index2);
                }
            }
        }
    };

    /**
     * Only request 4353, the store chooser, is handled here: it needs RESULT_OK and a non-empty
     * STORE JSON extra. A cancel or an empty extra leaves the current store state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4353){
            if (resultCode==RESULT_OK){
                String storeJson=data.getStringExtra("com.zenmetix.android.extra.STORE");
                if(storeJson!=null && !storeJson.isEmpty()){
                    MerchantBean store = new Gson().fromJson(storeJson, MerchantBean.class);
                    showStore(store);
                }
            }
        }
    }

    /**
     * Dispatches the clicks this activity is registered for; the submit button is registered in
     * initViews.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_submit){
            submitReview();
        }else if (v.getId()==R.id.fit_text_label){
            showSizePicker();
        }
    }

    /**
     * The order matters: the layout must exist before initViews finds the views, and the views
     * must be set up before loadProduct's callbacks fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558497);
        initViews();
        loadProduct();
    }

    /**
     * Unregisters photoReceiver, which initViews registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(photoReceiver);
    }

    /**
     * Reports the screen name to analytics each time the screen returns to the foreground, not
     * only when it is first created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "write_product_comment_page", null);
    }
}
