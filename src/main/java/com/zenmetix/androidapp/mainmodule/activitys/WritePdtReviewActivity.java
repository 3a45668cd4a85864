/*
 * Screen where a logged-in user rates and reviews one product. The product arrives as Gson JSON in
 * the launching intent, written by the static start methods and parsed in readExtras. onCreate
 * must run readExtras before initViews, which reads the skip flag, and bindProduct after both. The
 * widgets write into the fields fit and selectedSize. submitReview gathers these with the rating
 * and texts into a parameter map, posts it through ProductApi, and closes the screen on success.
 * Products in category "c" or "s" also need a size, which the picker supplies.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bigkoo.pickerview.view.OptionsPickerView;
import unnamed.CallbackWrapper;
import unnamed.ImageLoadUtils;
import unnamed.LabelUtils;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import unnamed.ProductApi;
import unnamed.ResultCallback2;

public class WritePdtReviewActivity extends BaseActivity implements View.OnClickListener {

    private MSTitleBar titleBar;
    private ImageView coverImage;
    private TextView nameText,designerText,sizeText,countText;
    private ScaleRatingBar ratingOverall,shippingRating,returnRating,supportRating;
    private RelativeLayout sizeLayout;
    private EditText headlineEdit,reviewEdit,merchantHeadlineEdit,merchantMsgEdit;
    private RangeSeekBar fitSeekBar;
    private TextView submitButton;

    private ProductBean product;
    private MerchantBean merchant;
    /**
     * Set from the EXTRA_KEY_ISSHOWSKIP extra; when true, the title bar gets a skip action that
     * closes the screen without posting anything.
     */
    private Boolean showSkip =false;

    /**
     * Size entries from the product: index 0 of each inner list is the value posted as size, and
     * index 1 is the label shown in the picker.
     */
    private List<List<String>> sizes = new ArrayList<>();
    /**
     * Index into getFitLabels, posted as fit; it starts at 4, the same position the seek bar and
     * its first indicator label are set to.
     */
    private int fit = 4;
    /**
     * Empty until a size is chosen in the picker; submitReview treats the empty string as no size
     * selected.
     */
    private String selectedSize = "";

    /**
     * Builds the picker rows from the labels at index 1 of each size entry, then maps the chosen
     * row back to its value.
     */
    private void showSizePicker() {
        final List<String> labels = new ArrayList<>();
        for (List<String> size:sizes) {
            labels.add(size.get(1));
        }
        OptionsPickerBuilder pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Looks the entry up by label rather than by row index, so when two entries share
                // a label the first one wins. The chosen value goes into selectedSize, and the
                // label, passed through LabelUtils.availabilityLabel, replaces the hint text and
                // its drawables.
                for (List<String> size:sizes) {
                    if (size.get(1).equals(labels.get(options1))) {
                        selectedSize = size.get(0);
                        sizeText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        sizeText.setText(LabelUtils.availabilityLabel(size.get(1)));
                        break;
                    }
                }
            }
        });
        pickerView.setTitleText(getString(R.string.select_size));
        pickerView.setLineSpacingMultiplier(2.0F);
        pickerView.setSubmitText(getString(R.string.select));
        pickerView.setSubmitColor(ContextCompat.getColor(this,R.color.colorAccent));
        pickerView.setCancelColor(Color.BLACK);
        pickerView.setTextColorCenter(Color.BLACK);
        OptionsPickerView<String> picker = pickerView.build();
        picker.setPicker(labels);
        picker.show();
    }

    /**
     * Parses the product JSON written by start and reads the skip flag, which defaults to false
     * when the intent came from the start overload that does not pass it.
     */
    private void readExtras() {
        String jsonProduct = getIntent().getStringExtra("EXTRA_KEY_PRODUCT");
        product = new Gson().fromJson(jsonProduct, ProductBean.class);
        showSkip = getIntent().getBooleanExtra("EXTRA_KEY_ISSHOWSKIP", false);

        // The product's list replaces the field, so the field's initial empty list only matters
        // before this line runs.
        sizes = product.getSizesForStandard();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setSubtitle(R.string.write_product_review);
        titleBar.showBackButton();
        if (showSkip) {
            titleBar.setTitleColor(getResources().getColor(R.color.gray_blue));
            titleBar.setRightTextClickListener(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        nameText = findViewById(R.id.name_text);
        designerText = findViewById(R.id.designer_text);
        coverImage = findViewById(R.id.cover_image);
        sizeLayout = findViewById(R.id.size_layout);
        sizeText = findViewById(R.id.size_text);
        sizeText.setOnClickListener(this);
        ratingOverall = findViewById(R.id.rating_overall);
        countText = findViewById(R.id.count_text);
        headlineEdit = findViewById(R.id.headline_edit);
        reviewEdit = findViewById(R.id.review_edit);
        // Plain text class without the multi-line flag, with the keyboard's action key set to
        // search.
        reviewEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        reviewEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        reviewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 500; for example, 42 characters gives "42/500".
                // The watcher only updates this counter.
                countText.setText(editable.length() + "/500");
            }
        });

        //初始化滑动条
        fitSeekBar = findViewById(R.id.fit_seekbar);
        // Eight tick marks over the range 0 to 8 with blank tick text; each position is named
        // through the thumb's indicator text instead.
        fitSeekBar.setTickMarkNumber(8);
        fitSeekBar.setTickMarkTextArray(new String[]{"", "", "", "", "", "", "", ""});
        fitSeekBar.setRange(0.0F, 8.0F);
        // setValue runs before the listener is attached, so the starting label is set by hand
        // further down.
        fitSeekBar.setValue(fit);
        fitSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Rounds the thumb position to the nearest whole step (for example, 3.6 becomes
                // 4), stores it in fit, and shows the label at that index. The bound check keeps
                // the lookup inside the nine-entry label array.
                int x = Math.round(leftValue);
                Log.e("ReviewProductActivity", "onRangeChanged: " + leftValue);
                if (x < getFitLabels().length) {
                    fit = x;
                    fitSeekBar.getLeftSeekBar().setIndicatorText(getFitLabels()[x]);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

            }
        });
        // Index 4 matches the initial value of fit, so the indicator text agrees with the starting
        // thumb position.
        fitSeekBar.getLeftSeekBar().setIndicatorText(getFitLabels()[4]);

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    /**
     * Opens sign-in and returns without posting when no user is logged in; otherwise it collects
     * the form into a map for ProductApi.postProductReview2.
     */
    private void submitReview() {
        if (!ZenmeTixApp.getInstance().isUserLogged()) {
            startActivity(new Intent(this,SignInActivity.class));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pid",product.getPid());
        params.put("uid", ZenmeTixApp.getInstance().getUser().getUid());
        // Stars are scaled by ten and rounded; for example, 3.5 stars posts 35.
        params.put("rate",Math.round(ratingOverall.getRating()*10.0F));
        // The Editable returned by getText goes into the map itself, not a String built from it.
        params.put("headline",headlineEdit.getText());
        params.put("msg",reviewEdit.getText());
        params.put("fit", fit);
        
        // Merchant ratings, name and texts are added only when merchant is set.
        if (merchant != null) {
            params.put("ship",shippingRating.getRating());
            params.put("retrn",returnRating.getRating());
            params.put("support",supportRating.getRating());
            params.put("merchant_name",merchant.getName());
            params.put("merchant_headline",merchantHeadlineEdit.getText());
            params.put("merchant_msg",merchantMsgEdit.getText());
        }

        // Categories "c" and "s" require a size; these are the same categories for which
        // bindProduct shows the size row. With no size selected, the picker opens and the post is
        // skipped, so the user must press submit again after choosing.
        if (product.getCategory().equals("c") || product.getCategory().equals("s")) {
            if (selectedSize.equals("")) {
                showSizePicker();
                return;
            } else {
                params.put("size",selectedSize);
            }
        }

        // On success the screen closes; onError leaves the screen open with the form unchanged.
        ProductApi.postProductReview2(params, new CallbackWrapper(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                finish();
            }

            @Override
            public void onError(String msg) {
            }
        }));
    }

    /**
     * Returns a new array of nine localized labels on each call; the seek bar position is the
     * index, and that index is what gets posted as fit.
     */
    private String[] getFitLabels() {
        return new String[]{
                getString(R.string.flat_and_flat),
                getString(R.string.condition),
                getString(R.string.large),
                getString(R.string.comfortably),
                getString(R.string.regular),
                getString(R.string.snug),
                getString(R.string.small),
                getString(R.string.tight),
                getString(R.string.flexible)
        };
    }

    /**
     * Fills the header from the product and shows the size row only for the categories that
     * submitReview asks a size for.
     */
    private void bindProduct() {
        ImageLoadUtils.loadImage(coverImage.getContext(),coverImage,product.getCover());
        nameText.setText(product.getName());
        designerText.setText(product.getDesignerDetail().getName());

        if (product.getCategory().equals("c") || product.getCategory().equals("s")) {
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both views register this activity as their click listener in initViews.
        if (v.getId() == R.id.submit_button) {
            submitReview();
        } else if (v.getId() == R.id.size_text) {
            showSizePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_product_review_v);
        // readExtras must come first: initViews reads showSkip, and bindProduct reads both product
        // and the views.
        readExtras();
        initViews();
        bindProduct();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // analytics is created in BaseActivity.onCreate, so it is already set by the time onResume
        // runs.
        analytics.setCurrentScreen(this,"write_product_review_v {编辑商品评论页}", null);
    }

    /**
     * Sends the product as Gson JSON under the key that readExtras reads; without the skip flag,
     * the screen shows no skip action.
     */
    public static void start(Context context, ProductBean product) {
        Intent intent = new Intent(context, WritePdtReviewActivity.class);
        intent.putExtra("EXTRA_KEY_PRODUCT", new Gson().toJson(product));
        context.startActivity(intent);
    }
    public static void start(Context context, ProductBean product,Boolean showSkip) {
        Intent intent = new Intent(context, WritePdtReviewActivity.class);
        intent.putExtra("EXTRA_KEY_PRODUCT", new Gson().toJson(product));
        intent.putExtra("EXTRA_KEY_ISSHOWSKIP", showSkip);
        context.startActivity(intent);
    }
}
