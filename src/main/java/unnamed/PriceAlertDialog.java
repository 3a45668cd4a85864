/*
 * A price-alert dialog shown at the bottom of the screen. onCreate sizes the window, then
 * initViews wires the buttons and the price seek bar, and then loadSizes builds a grid of size
 * toggle buttons. The seek bar callback writes selectedPrice, and size taps rebuild
 * selectedOptions. saveWant reads both, sends them with the product id and the alert flag, and
 * notifies the listener. Setting or removing an alert first requires a logged-in app; otherwise
 * the listener's login hook runs.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class PriceAlertDialog extends Dialog {
    /**
     * saveWant updates this object's want flag, and the listener receives the same object.
     */
    private ProductBean product;
    private OnAlertListener listener;

    private RelativeLayout contentLayout;
    private TextView setAlertButton;
    private TextView removeAlertButton;
    private LinearLayout sizeContainer;
    private LinearLayout expandButton;
    /**
     * Flipped on each expand tap; it decides the direction of the height animation.
     */
    private Boolean expanded = false;

    private TextView sizeSummary;
    /**
     * Written only by the seek bar's onRangeChanged callback and sent as the alert price.
     */
    private int selectedPrice;
    private RangeSeekBar priceSeekBar;
    /**
     * Holds the full height of the size grid, computed by buildSizeButtons, and serves as the
     * animation's end value.
     */
    private int collapsedHeight = 0;

    /**
     * Each option is a list: index 1 is the label shown on its button and in the summary, and
     * index 0 is the code sent by saveWant.
     */
    private List<List<String>> sizeOptions;
    /**
     * Rebuilt on every size tap. It is empty both when nothing is selected and when every size is
     * selected.
     */
    private List<List<String>> selectedOptions = new ArrayList<>();

    public interface OnAlertListener {
        void onAlertChanged(ProductBean product);

        void onLoginRequired();
    }

    public PriceAlertDialog(Context context, ProductBean product) {
        super(context, R.style.price_dialog_style);
        Logger.tag("Context").log(context.getClass().getName());
        this.product = product;
    }

    private void buildSizeButtons() {
        int widthPixels = ScreenUtils.getScreenWidth();
        // Starts at -1 so that button 0 raises it to row 0.
        int totalRows = -1;

        TextView[] buttons = new TextView[sizeOptions.size()];
        for (int i = 0; i < sizeOptions.size(); i++) {
            TextView textView = new TextView(this.getContext());
            // The id 2000 + i lets onSizeSelected map a tapped view back to its index.
            textView.setId(2000 + i);
            buttons[i] = textView;
            buttons[i].setText(sizeOptions.get(i).get(1));
            buttons[i].setTextColor(Color.BLACK);
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.ms_white));
            buttons[i].setBackgroundResource(R.drawable.bg_ms_dailog_button_radius);
            // Three buttons share the screen width minus 50 px of margins. On a 1080 px screen
            // each button is (1080 - 50) / 3 = 343 px wide.
            int buttonWidth = (widthPixels - 50) / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, 80);

            // Three buttons per row; a new row starts at every third button.
            int column = i % 3;
            if (column == 0) {
                totalRows++;
            }
            // Button 4 on that screen is in column 1, row 1: left = (343 + 10) * 1 + 10 = 363 and
            // top = 1 * 90 + 20 = 110.
            layoutParams.leftMargin = (buttonWidth + 10) * column + 10;
            layoutParams.topMargin = totalRows * 90 + 20;
            contentLayout.addView(buttons[i], layoutParams);
            buttons[i].setOnClickListener(view -> onSizeSelected(buttons, view));
        }
        // The rows times 90 px, plus 20 px above and 20 px below. Five buttons give 2 * 90 + 40 =
        // 220, and no buttons give 40.
        collapsedHeight = (totalRows + 1) * 90 + 20 + 20;
    }

    private void loadSizes() {
        sizeOptions = new ArrayList<>();
        // Sizes are loaded only for a product whose gender is not NONE and whose category is "c"
        // or "s". Any other product keeps an empty list and gets no buttons.
        if (product.getGender() != Gender.NONE && (product.getCategory().equals("c") || product.getCategory().equals("s"))) {
            sizeOptions = ShopConfigRepository.getSizeOptions(product.getGender(), product.getCategory());
            sizeContainer.setVisibility(View.VISIBLE);
        }
        // Also runs when the list is empty, and collapsedHeight then ends up as 40.
        buildSizeButtons();
    }

    private void initViews() {
        setContentView(R.layout.ms_dialog_price_alert);
        contentLayout = findViewById(R.id.ms_layout);
        findViewById(R.id.ms_price_alert_bg).setOnClickListener(view -> onCancelClick(view));
        removeAlertButton = findViewById(R.id.ms_remove_alert);
        removeAlertButton.setOnClickListener(view -> onRemoveAlertClick(view));
        setAlertButton = findViewById(R.id.ms_set_alert);
        setAlertButton.setOnClickListener(view -> onSetAlertClick(view));
        sizeContainer = findViewById(R.id.ms_ll_size);
        expandButton = findViewById(R.id.ms_ll_expand);
        expandButton.setOnClickListener(view -> onExpandClick(view));
        sizeSummary = findViewById(R.id.ms_sizes_select_summary);
        priceSeekBar = findViewById(R.id.ms_price_sb);
        // A want price of 0.0 means that no alert price is set yet.
        double wantedPriceSeekBar = product.getWantPrice();
        // The list price string must hold a plain integer; otherwise parseInt throws
        // NumberFormatException.
        int listPrice = Integer.parseInt(product.getListprice());

        priceSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // A thumb at or above the list price shows the no-value tip; below it, the custom
                // indicator text is cleared.
                if (leftValue >= listPrice) {
                    priceSeekBar.getLeftSeekBar().setIndicatorText(getContext().getString(R.string.ms_set_alert_no_value_tip));
                } else {
                    priceSeekBar.getLeftSeekBar().setIndicatorText(null);
                }
                // The cast truncates toward zero, so 49.9 becomes 49.
                selectedPrice = (int) leftValue;
            }
        });
        // The pattern shows a whole number with the currency symbol in front of it.
        priceSeekBar.setIndicatorTextDecimalFormat(ZenmeTixApp.getInstance().getCurrencyConfig().getCurrencySymbol() + "0");
        // A list price of 0 cannot bound the range, so the currency's maximum price is used
        // instead.
        if (listPrice != 0) {
            priceSeekBar.setRange(0.0F, listPrice);
        } else {
            priceSeekBar.setRange(0.0F, ZenmeTixApp.getInstance().getCurrencyConfig().getMaxPrice());
        }

        // With no stored want price, the thumb starts at the list price with the no-value tip
        // showing.
        if (wantedPriceSeekBar != 0.0) {
            priceSeekBar.setProgress((float) wantedPriceSeekBar);
        } else {
            priceSeekBar.setProgress(listPrice);
            priceSeekBar.getLeftSeekBar().setIndicatorText(getContext().getString(R.string.ms_set_alert_no_value_tip));
        }
    }

    private void onSizeSelected(TextView[] buttons, View view) {
        int index = view.getId() - 2000;
        TextView button = buttons[index];
        button.setSelected(!button.isSelected());
        List<String> sizeOption = sizeOptions.get(index);
        // Rebuilt from all button states, so the options follow button order, not tap order.
        selectedOptions = new ArrayList<>();
        String selected = "";
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                selectedOptions.add(sizeOptions.get(i));
                // Labels keep a trailing comma, for example "S,M,".
                selected += sizeOptions.get(i).get(1) + ",";
            }
        }

        // Selecting every size is the same as selecting none.
        if (selectedOptions.size() == sizeOptions.size()) {
            for (TextView button2 : buttons) {
                button2.setSelected(false);
            }
            selectedOptions = new ArrayList<>();
        }
        // No selection, whether empty or reset above, shows the fullS string instead of labels.
        if (selectedOptions.size() == 0) {
            selected = getContext().getString(R.string.fullS);
        }
        sizeSummary.setText(selected);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Runs only after the user confirms in the prompt. It logs the event, clears the alert, and
     * closes this dialog.
     */
    private void onRemoveConfirm(PromptDialog dialog, View view) {
        dialog.dismiss();
        FirebaseAnalytics.getInstance(getContext())
                .logEvent("product_product",
                        AnalyticsBundleKt.actionLabelBundle("RemoveAlert", "")
                );
        saveWant(false);
        dismiss();
    }

    private void onRemoveAlertClick(View view) {
        // A logged-out tap leaves the dialog open and hands off to the listener. With no listener
        // set, nothing happens.
        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onLoginRequired();
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        PromptDialog dialog = new PromptDialog(getContext(), 4, params);
        // The removal itself waits for the prompt's confirm button.
        dialog.setOnConfirmListener(confirmView -> onRemoveConfirm(dialog, confirmView));
        dialog.show();
    }

    private void onSetAlertClick(View view) {
        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onLoginRequired();
            }
            return;
        }

        FirebaseAnalytics.getInstance(getContext())
                .logEvent("product_product",
                        AnalyticsBundleKt.actionLabelBundle("SetAlert", "")
                );
        saveWant(true);
        dismiss();
    }

    private void onExpandClick(View view) {
        toggleExpand();
    }

    private void onAnimationUpdate(ValueAnimator anim) {
        int animatedValue = (Integer) anim.getAnimatedValue();
        // Each frame writes the height straight into the layout params, and requestLayout makes
        // the change take effect.
        contentLayout.getLayoutParams().height = animatedValue;
        contentLayout.requestLayout();
    }

    private void toggleExpand() {
        expanded = !expanded;
        // Expanding animates from 0 up to the grid height, and collapsing runs the reverse, over
        // 450 ms.
        ValueAnimator anim = null;
        if (expanded) {
            anim = ValueAnimator.ofInt(0, collapsedHeight);
        } else {
            anim = ValueAnimator.ofInt(collapsedHeight, 0);
        }
        anim.addUpdateListener(animation -> onAnimationUpdate(animation));
        anim.setDuration(450L);
        anim.start();
    }

    private void saveWant(Boolean want) {
        product.setWant(want);
        String sizes = "";
        // Size codes are joined with a trailing semicolon, for example "38;40;". With no
        // selection, the string stays empty.
        Iterator<List<String>> iterator = selectedOptions.iterator();
        while (iterator.hasNext()) {
            sizes = sizes + iterator.next().get(0) + ";";
        }
        // Sends whatever price the seek bar last reported, together with the flag and the size
        // codes.
        ProductApi.setWantStatus(product.getPid(), want, selectedPrice, sizes);
        // The listener gets the updated product before the dialog closes. Without a listener, no
        // one is notified.
        if (listener != null) {
            listener.onAlertChanged(product);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_dialog_price_alert);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the full width with
        // content height.
        wlp.width = -1;
        wlp.height = -2;
        window.setAttributes(wlp);
        // initViews must run first, because loadSizes uses sizeContainer and contentLayout, which
        // are assigned there.
        initViews();
        loadSizes();
    }

    /**
     * Optional. While it is null, login prompts and change notices are dropped.
     */
    public void setListener(OnAlertListener listener) {
        this.listener = listener;
    }
}
