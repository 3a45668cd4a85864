/*
 * Hosts the screen for writing a review of one store and posting it. The store arrives either as
 * JSON in the launch intent or as a name that is looked up over the network. bindMerchant then
 * fills the header and records the store name on the shared review object. The rating, three tag
 * toggles, title and message are collected in the views, and picked photos go to
 * PublishLookService, whose broadcasts fill in each photo's URL. submitReview checks every field,
 * posts the parameters and returns the saved review to the caller. onCreate must run initViews
 * before readIntentExtras, and the receiver registered there is released in onDestroy.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.z;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.StoreReview;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.pingplusplus.android.R;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCacheHelper;
import unnamed.ApiCallback;
import unnamed.BaseQuickAdapter;
import unnamed.BitmapUtils2;
import unnamed.CallbackWrapper;

public class WriteStoreReviewActivity extends BaseImageActivity {

    private MSTitleBar titleBar;
    private ImageView storeLogo;
    private ScaleRatingBar ratingBar;
    private TextView fastShippingButton;
    private TextView goodServiceButton;
    private TextView easyReturnButton;

    private EditText titleEditText;
    private EditText messageEditText;
    private TextView counterText;

    private RecyclerView photoRecycler;
    private LookPhotoAdapter photoAdapter;
    private TextView submitButton;

    //数据
    private MerchantBean merchant;
    /**
     * Its last element is always an empty LookEditorPhotoVo that the adapter draws as the add
     * button, so every real photo sits before it.
     */
    private List<LookEditorPhotoVo> photos = new ArrayList<>();

    /**
     * Fields are filled as the user toggles tags and as submitReview passes each check; on a
     * successful post it is replaced by the server's copy.
     */
    private StoreReview review = new StoreReview();


    ///////////////////////////////解析参数///////////////////////////////////

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A full store JSON takes priority; the name lookup runs only when that extra is absent,
        // and with neither extra no store is bound.
        if (intent != null && intent.hasExtra("com.zenmetix.android.extra.STORE")) {
            String json = intent.getStringExtra("com.zenmetix.android.extra.STORE");
            merchant = new Gson().fromJson(json, MerchantBean.class);
            bindMerchant();
        } else if (intent != null && intent.hasExtra("com.zenmetix.android.extra.STORE_NAME")) {
            String storeName = intent.getStringExtra("com.zenmetix.android.extra.STORE_NAME");

            if (progressHud != null) {
                progressHud.l();
            }
            // bindMerchant names the review's store once this lookup succeeds; on failure
            // nothing is bound.
            ApiCacheHelper.fetchStoreInfo(storeName, new CallbackWrapper<>(new ApiCallback<MerchantBean>() {

                @Override
                public void onSuccess(MerchantBean merchant) {
                    if (progressHud != null) {
                        progressHud.i();
                    }
                    WriteStoreReviewActivity.this.merchant = merchant;
                    bindMerchant();
                }

                @Override
                public void onFailure(String error) {
                    if (progressHud != null) {
                        progressHud.i();
                    }
                    ToastUtils.s(error);
                    // A failed lookup leaves nothing to review, so the screen closes after showing
                    // the error.
                    finish();
                }
            }));
        }

        // 填充视图
        // 末尾的空照片用作添加按钮
        photos.add(new LookEditorPhotoVo());
        // This runs in both branches right after the lookup starts, so the add button appears
        // before any store data returns.
        photoAdapter.notifyDataSetChanged();

    }

    /**
     * 适配界面
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackToFinish();

        storeLogo = findViewById(R.id.store_logo);
        ratingBar = findViewById(R.id.rating_bar);

        //////////////////////// Tab Buttons ////////////////////////
        fastShippingButton = findViewById(R.id.fast_shipping_button);
        // Each tag toggle flips its selected state, shows white text while selected, and copies
        // the new state into the matching review flag; the other two toggles below follow the same
        // pattern.
        fastShippingButton.setOnClickListener((view -> {
            fastShippingButton.setSelected(!fastShippingButton.isSelected());
            if (fastShippingButton.isSelected()) {
                fastShippingButton.setTextColor(Color.WHITE);
            } else {
                fastShippingButton.setTextColor(g.a(2131099898));
            }

            review.setFastShipping(fastShippingButton.isSelected());
        }));

        goodServiceButton = findViewById(R.id.good_service_button);
        goodServiceButton.setOnClickListener((view -> {
            goodServiceButton.setSelected(!goodServiceButton.isSelected());
            if (goodServiceButton.isSelected()) {
                goodServiceButton.setTextColor(Color.WHITE);
            } else {
                goodServiceButton.setTextColor(g.a(2131099898));
            }

            review.setGoodCustomerService(goodServiceButton.isSelected());
        }));

        easyReturnButton = findViewById(R.id.easy_return_button);
        easyReturnButton.setOnClickListener((view -> {
            easyReturnButton.setSelected(!easyReturnButton.isSelected());
            if (easyReturnButton.isSelected()) {
                easyReturnButton.setTextColor(Color.WHITE);
            } else {
                easyReturnButton.setTextColor(g.a(2131099898));
            }

            review.setEasyReturn(easyReturnButton.isSelected());
        }));

        //////////////////////// Form Views ////////////////////////
        counterText = findViewById(R.id.txt_counter);

        titleEditText = findViewById(R.id.edit_title);
        messageEditText = findViewById(R.id.edit_message);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the counter always reflects the current message
                // length.
                counterText.setText(z.a("%d/500", s.length()));
            }
        });

        photoRecycler = findViewById(R.id.list_photos);
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        photoAdapter = new LookPhotoAdapter(2131558670, photos);
        photoAdapter.addChildClickViewIds(R.id.btn_del);
        photoRecycler.setAdapter(photoAdapter);
        // Only the trailing placeholder opens the image selector; taps on real photos do nothing.
        photoAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (photos.get(position).isEmptyPhoto()) {
                openMatisseSelector(9);
            }
        });
        photoAdapter.setOnItemChildClickListener((adapter, view2, position) -> {
            if (view2.getId() == R.id.btn_del) {
                // The placeholder's delete button is hidden in convert, so only real photos can be
                // removed here and the trailing add button survives.
                photos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener((view -> {
            submitReview();
        }));

        // The receiver listens for broadcasts whose action is the package name and is not
        // exported; onDestroy unregisters it, so this must run exactly once per instance.
        ContextCompat.registerReceiver(this, photoUpdateReceiver, new IntentFilter(getPackageName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Checks run in a fixed order (rating, title, message, uploads), and each failure shows a
     * toast and returns before any request. Values that passed earlier checks stay set on review,
     * which is harmless because they are overwritten on the next attempt.
     */
    private void submitReview() {
        //校验数据
        if (ratingBar.getRating() == 0) {
            ToastUtils.r(2131887257);
            return;
        }
        review.setOverall(ratingBar.getRating());

        if (titleEditText.getText().toString().isEmpty()) {
            ToastUtils.r(2131887259);
            return;
        }
        review.setTitle(titleEditText.getText().toString());

        // The message needs at least five characters, so "good" (4) is rejected and "great" (5)
        // passes.
        if (messageEditText.getText().toString().isEmpty() || messageEditText.getText().toString().length() < 5) {
            ToastUtils.r(2131887258);
            return;
        }
        review.setMessage(messageEditText.getText().toString());

        // 最后一项是添加按钮，不参与上传
        List<String> photoUrls = new ArrayList<>();
        // The placeholder is excluded, e.g. [A, B, add] checks only A and B. A photo whose URL is
        // still empty has not finished uploading, and that blocks the submit. With only the
        // placeholder, the loop is empty and no URLs are sent.
        for (LookEditorPhotoVo photo : photos.subList(0, photos.size() - 1)) {
            if (photo.getPhotoUrl().isEmpty()) {
                ToastUtils.r(2131887260);
                return;
            }
            photoUrls.add(photo.getPhotoUrl());
        }

        //发布点评
        Map<String, Object> params = new HashMap<>();
        params.put("name", review.getMerchant());
        params.put("rate", review.getOverall());
        params.put("headline", review.getTitle());
        params.put("msg", review.getContentJson(photoUrls));
        // Each tag is sent as 1 only when set; unset tags are left out of the map entirely, not
        // sent as 0.
        if (review.isFastShipping()) {
            params.put("fast_shipping", 1);
        }
        if (review.isGoodCustomerService()) {
            params.put("good_service", 1);
        }
        if (review.isEasyReturn()) {
            params.put("easy_return", 1);
        }

        if (progressHud != null) {
            progressHud.l();
        }
        ApiCacheHelper.postStoreReview2(params, new CallbackWrapper<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (progressHud != null) {
                    progressHud.i();
                }
                String result = jsonObject.get("result").getAsString();
                // Only a result of "success" ends the screen; any other result keeps the form open
                // and shows the server's error field so the user can retry.
                if (result != null && result.equals("success")) {
                    JsonObject reviewObj = jsonObject.getAsJsonObject("review");
                    // The caller receives the server's version of the review, not the local one,
                    // as JSON under the STORE_REVIEW extra with RESULT_OK.
                    review = new Gson().fromJson(reviewObj, StoreReview.class);
                    Intent resultIntent = new Intent();

                    resultIntent.putExtra("com.zenmetix.android.extra.STORE_REVIEW", new Gson().toJson(review));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    ToastUtils.s(jsonObject.get("error").getAsString());
                }
            }

            @Override
            public void onFailure(String error) {
                if (progressHud != null) {
                    progressHud.i();
                }
                ToastUtils.s(error);
            }
        }));
    }


    /**
     * The context is cast to Activity, so callers must pass an Activity to get the result back;
     * both starters use the same request code.
     */
    public static void start(Context context, MerchantBean merchant) {
        Intent intent = new Intent(context, WriteStoreReviewActivity.class);
        intent.putExtra("com.zenmetix.android.extra.STORE", new Gson().toJson(merchant));
        ((Activity) context).startActivityForResult(intent, 4354);
    }

    /**
     * Sends only the name; readIntentExtras then fetches the full store before binding it.
     */
    public static void startByStoreName(Context context, String storeName) {
        Intent intent = new Intent(context, WriteStoreReviewActivity.class);
        intent.putExtra("com.zenmetix.android.extra.STORE_NAME", storeName);
        ((Activity) context).startActivityForResult(intent, 4354);
    }

    /**
     * Needs initViews to have run and merchant to be non-null. It is reached either directly from
     * the JSON extra or from the lookup callback.
     */
    private void bindMerchant() {
        titleBar.setSubtitle(merchant.getName());
        BitmapUtils2.loadImage(storeLogo.getContext(), storeLogo, merchant.getLogo());

        // The flags that the toggles set before the merchant is bound are kept.
        review.setMerchant(merchant.getName());

        // The message hint is built from a resource format with the store name inserted.
        messageEditText.setHint(String.format(z.b(2131887198), merchant.getName()));
    }

    /////////////////////////////相片选择/////////////////////////////////

    @Override
    public void onImagesSelected(ArrayList<String> imagePaths) {
        // oldPhotos is a view of the current real photos without the placeholder. It is copied
        // into newPhotos before photos is cleared.
        List<LookEditorPhotoVo> oldPhotos = new ArrayList<>();
        if (photos.size() > 1) {
            oldPhotos = photos.subList(0, photos.size() - 1);
        }

        List<LookEditorPhotoVo> newPhotos = new ArrayList<>();
        for (String path : imagePaths) {
            LookEditorPhotoVo vo = new LookEditorPhotoVo(path);
            // Matching uses LookEditorPhotoVo equality, so re-picking an existing photo does not
            // add a duplicate. For example, [A, B, add] plus a picked B and C becomes [A, B, C,
            // add].
            if (!oldPhotos.contains(vo)) {
                newPhotos.add(vo);
            }
        }

        newPhotos.addAll(0, oldPhotos);
        photos.clear();
        photos.addAll(newPhotos);
        photos.add(new LookEditorPhotoVo());
        photoAdapter.notifyDataSetChanged();

        //服务器上传图片
        Intent post2serviceIntent = new Intent(this, PublishLookService.class);
        // The list sent holds the kept photos as well as the newly picked ones, but never the
        // placeholder.
        post2serviceIntent.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS",
                new Gson().toJson(newPhotos));
        startService(post2serviceIntent);
    }

    //////////图片上传成功之后回调接口///////////
    private BroadcastReceiver photoUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                LookEditorPhotoVo photoVo = new Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"), LookEditorPhotoVo.class);
                // The broadcast object is matched back to its entry by equality. A photo deleted
                // before its upload finished is not found and is ignored.
                int index = photos.indexOf(photoVo);
                if (-1 != index) {
                    // Only the URL is copied onto the existing entry, and only that row is
                    // redrawn. Its progress indicator hides once the URL is non-empty.
                    photos.get(index).setPhotoUrl(photoVo.getPhotoUrl());
                    photoAdapter.notifyItemChanged(index);
                }
            }
        }
    };

    private class LookPhotoAdapter extends BaseQuickAdapter<LookEditorPhotoVo, BaseViewHolder> {
        public LookPhotoAdapter(int layoutResId, List<LookEditorPhotoVo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LookEditorPhotoVo item) {
            // The placeholder hides the drag tag, progress and delete views and shows a fixed
            // image, which is what makes it read as the add button.
            if (item.isEmptyPhoto()) {
                helper.getView(R.id.drag_tag).setVisibility(View.GONE);
                helper.getView(R.id.pg_upload).setVisibility(View.GONE);
                helper.getView(R.id.btn_del).setVisibility(View.GONE);
                ((ImageView) helper.getView(R.id.image_view)).setImageResource(2131689479);
                ((ImageView) helper.getView(R.id.image_view)).setBackgroundColor(getContext().getResources().getColor(2131099887));
            } else {
                // An empty URL means the upload is still pending, and the same condition blocks
                // submitReview.
                if (item.getPhotoUrl().isEmpty()) {
                    helper.getView(R.id.pg_upload).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.pg_upload).setVisibility(View.GONE);
                }

                // The preview loads from the local file path, not the uploaded URL, at the same
                // width and height.
                BitmapUtils2.loadImageSized(getContext(), (ImageView) helper.getView(R.id.image_view), item.getFilePath(),
                        (int) getContext().getResources().getDimension(2131165736),
                        (int) getContext().getResources().getDimension(2131165736));

                helper.getView(R.id.btn_del).setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the drag tag's space in the layout while hiding
                // it.
                helper.getView(R.id.drag_tag).setVisibility(View.INVISIBLE);
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558498);

        // readIntentExtras notifies photoAdapter and bindMerchant writes to the views, so both
        // need initViews to have run first.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This balances the registration in initViews; registering twice or skipping initViews
        // would make it fail.
        unregisterReceiver(photoUpdateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name is reported on every resume, including returns from the image selector.
        firebaseAnalytics.setCurrentScreen(this, "write_store_comment_page", null);
    }
}
