/*
 * Shows a bottom-anchored dialog with a product's price estimate and a list of size options, where
 * the user picks a size, confirms it, or switches size standard. onCreate sets up the window, then
 * initViews finds the views, wires clicks and decides whether the controls are locked, and
 * bindEstimate fills in the price and the rows. Tapping a row only previews that size and reports
 * it with false; the confirm button reports it with true and dismisses, or shakes the list if
 * nothing is chosen. Picking a standard saves it and asks the listener for new options, which
 * updateSizes then swaps in while hiding the spinner.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned.ProductEstimateAvailBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned.ProductEstimateBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ProductEstimateDialog extends Dialog implements View.OnClickListener {
    /**
     * Used without null checks in every handler, so setListener must be called before the user can
     * tap anything.
     */
    private EstimateActions.Callback listener;

    /**
     * Size-standard key to display label; read only when the picker opens.
     */
    private Map<String, String> sizeNames;
    /**
     * Kept index-aligned with sizeLabels, so the picker's chosen index a maps back to a key with
     * sizeKeys.get(a).
     */
    private List<String> sizeKeys = new ArrayList<>();
    private List<String> sizeLabels = new ArrayList<>();

    /**
     * This exact list is handed to the adapter, so it is refilled in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<SizeOption> sizeOptions = new ArrayList<>();
    /**
     * Null until a row is tapped; updateSizes sets it back to null when the new options hold no
     * matching size.
     */
    private SizeOption selectedOption = null;
    private ProductEstimateBean estimate;

    private TextView tipView;
    private RecyclerView sizeList;
    private TextView priceText;

    private boolean isSignedIn;
    private boolean isPremium;
    private boolean showTip;
    private boolean isLoading;
    private boolean isPreferClothing;
    private SizeAdapter sizeAdapter;
    private ProgressBar progressBar;

    //region SizeAdapter
    private class SizeAdapter extends BaseQuickAdapter<SizeOption, BaseViewHolder> {

        public SizeAdapter(@LayoutRes int layoutResId, @Nullable List<SizeOption> data) {
            super(layoutResId, data);
        }

        /**
         * Each option's parts are read by index: 0 is the shown size, 1 is the key into the avails
         * map, and 2 is an extra note.
         */
        @Override
        protected void convert(@NotNull BaseViewHolder helper, SizeOption item) {
            ((TextView) helper.getView(R.id.tv_size_show)).setText(item.getSizeParts().get(0));
            // The right-hand text joins the checkout-blocked message and the note; when neither
            // applies it is empty and the view is hidden with GONE.
            StringBuilder desc = new StringBuilder(item.getAvail().isCheckoutBlock() ? ResourceUtils.getString(R.string.estimate_checkout_blocked) : "");
            desc.append(item.getSizeParts().get(2).isEmpty() ? "" : (" " + item.getSizeParts().get(2)));
            ((TextView) helper.getView(R.id.tv_right_info)).setVisibility(desc.length() != 0 ? View.VISIBLE : View.GONE);
            ((TextView) helper.getView(R.id.tv_right_info)).setText(desc.toString());
            // Matches on aid plus size label, not object identity, because updateSizes replaces
            // every SizeOption object and the highlight must survive that.
            if (selectedOption != null && item.getAvail().getAid() == selectedOption.getAvail().getAid()
                            && selectedOption.getSizeParts().get(0).equals(item.getSizeParts().get(0))) {
                helper.itemView.setBackgroundColor(ColorUtils.getColor(R.color.option_highlight_background));
            } else {
                helper.itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }
    //endregion

    private static class SizeOption {
        /**
         * Holds the availability looked up from the estimate's avails map using sizeParts.get(1).
         */
        private ProductEstimateAvailBean avail;
        private List<String> sizeParts;

        public SizeOption(List<String> sizeParts, ProductEstimateAvailBean avail) {
            this.sizeParts = sizeParts;
            this.avail = avail;
        }

        public ProductEstimateAvailBean getAvail() {
            return avail;
        }

        public List<String> getSizeParts() {
            return sizeParts;
        }
    }

    public ProductEstimateDialog(Context context,
                                 ProductEstimateBean estimate,
                                 boolean isSignedIn,
                                 boolean isPremium,
                                 boolean showTip,
                                 boolean isLoading,
                                 boolean isPreferClothing,
                                 Map<String, String> sizeMap) {
        // Only stores state; the views do not exist until onCreate runs.
        super(context, R.style.price_dialog_style);
        this.estimate =  estimate;
        this.isSignedIn = isSignedIn;
        this.isPremium = isPremium;
        this.showTip = showTip;
        this.isLoading = isLoading;
        this.isPreferClothing = isPreferClothing;
        sizeNames = sizeMap;
    }

    public void setListener(EstimateActions.Callback listener) {
        this.listener = listener;
    }

    /**
     * pos indexes sizeOptions directly, which works because the adapter shares that list. For
     * example, with symbol "$" and cost 120, "$120" goes into the estimate_price string.
     */
    private void selectSizeItem(BaseQuickAdapter adapter, View view, int pos) {
        String symbol = ZenmeTixApp.getInstance().getRegionConfig().getCurrencySymbol();
        this.selectedOption = this.sizeOptions.get(pos);
        this.priceText.setText(getContext().getString(R.string.estimate_price, symbol + this.selectedOption.getAvail().getProductCost()));

        // false marks a preview; only the confirm button sends true.
        listener.onSizeSelected(this.selectedOption.getAvail(), this.selectedOption.getSizeParts(), false);

        // Redraws every row so the old highlight clears and the new one appears.
        adapter.notifyDataSetChanged();
    }

    /**
     * a is the row chosen in the single picker column; b and c are not read.
     */
    private void onSizePicked(int a, int b, int c, View view) {
        if (!ZenmeTixApp.getInstance().isLoggedIn())
            return;

        // Guards against an empty key list, since get(a) would throw.
        if (!sizeKeys.isEmpty()) {
            String size = sizeKeys.get(a);
            progressBar.setVisibility(View.VISIBLE);

            Map<String, String> params = new HashMap<>();
            // Clothing and shoes use separate stored preferences and separate request keys, so the
            // one flag chooses both.
            if (isPreferClothing) {
                ZenmeTixApp.getInstance().getUserPreferences().setPreferClothingSizeStandard(size);
                params.put("prefer_c_sizes", size);
            } else {
                ZenmeTixApp.getInstance().getUserPreferences().setPreferShoeSizeStandard(size);
                params.put("prefer_s_sizes", size);
            }

            // The spinner shown above stays visible until updateSizes hides it.
            listener.onOptionsChanged(params);
        }
    }

    //region Initializations
    private void initViews() {
        priceText = (TextView) this.findViewById(R.id.tv_price);

        sizeList = (RecyclerView) findViewById(R.id.rcv_size_option);
        sizeList.setLayoutManager(new LinearLayoutManager(getContext()));
        sizeAdapter = new SizeAdapter(R.layout.item_estimate_size, sizeOptions);
        sizeList.setAdapter(sizeAdapter);

        this.tipView = this.findViewById(R.id.tv_des);
        TextView doneBtn = this.findViewById(R.id.btn_add_to_bag);

        TextView signInBtn = this.findViewById(R.id.btn_action);
        Group signInOrFilter = this.findViewById(R.id.unavailable_group);
        // Controls stay usable while loading, or when signed in and either not premium or in a
        // Chinese region. For example, signed in, premium and not Chinese takes the locked branch
        // and the button reads buy now; signed out, it reads sign in to buy.
        if (isLoading || (isSignedIn && (!isPremium || ZenmeTixApp.getInstance().getRegionConfig().isChinese()))) {
            this.tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            signInOrFilter.setVisibility(View.GONE);
            sizeList.setEnabled(true);
            doneBtn.setEnabled(true);
        } else {
            this.tipView.setVisibility(View.VISIBLE);
            signInOrFilter.setVisibility(View.VISIBLE);
            sizeList.setEnabled(false);
            doneBtn.setEnabled(false);
            if (!isSignedIn) {
                signInBtn.setText(getContext().getString(R.string.estimate_sign_in_to_buy));
            } else if (isPremium) {
                signInBtn.setText(getContext().getString(R.string.estimate_buy_now));
            }
        }
        // Row taps go to selectSizeItem with the tapped adapter position.
        sizeAdapter.setOnItemClickListener(this::selectSizeItem);

        this.findViewById(R.id.tv_title).setOnClickListener(this);
        this.findViewById(R.id.btn_size_standard).setOnClickListener(this);
        this.findViewById(R.id.btn_view_size_guide).setOnClickListener(this);

        doneBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        this.tipView.setOnClickListener(this);

        progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
    }

    /**
     * Rebuilds both lists on every open in the map's own iteration order, so labels and keys stay
     * paired by index.
     */
    private void showSizePicker() {
        sizeLabels.clear();
        sizeKeys.clear();
        for (String key: sizeNames.keySet()) {
            // requireNonNull throws if a key maps to a null label.
            sizeLabels.add(PercentFormatter.format(Objects.requireNonNull(sizeNames.get(key))));
            sizeKeys.add(key);
        }

        // onSizePicked receives the result when the user submits.
        OptionsPickerView picker = new OptionsPickerBuilder(getContext(), this::onSizePicked)
                .setCancelText(getContext().getString(R.string.picker_title_sort_by))
                .setLineSpacingMultiplier(2.0F)
                .setSubmitText(getContext().getString(R.string.picker_done))
                .setSubmitColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.option_highlight_background))
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setCyclic(true, true, true)
                .build();
        picker.setPicker(sizeLabels);
        picker.show();// 显示选择器
    }

    /**
     * Skips all binding when no estimate was given, leaving the list empty.
     */
    private void bindEstimate() {
        if (this.estimate == null)
            return;

        String symbol = ZenmeTixApp.getInstance().getRegionConfig().getCurrencySymbol();

        String priceText;
        // A single price is shown when low equals high, for example "$50"; otherwise both ends are
        // shown, as in "$40-$60".
        if (this.estimate.getProductCostLow() == this.estimate.getProductCostHigh()) {
            priceText = symbol + this.estimate.getProductCostLow();
        } else {
            priceText = symbol + this.estimate.getProductCostLow() + "-" + symbol + this.estimate.getProductCostHigh();
        }
        this.priceText.setText(getContext().getString(R.string.estimate_price, priceText));

        List<SizeOption> options = new ArrayList<>();
        for (List<String> parts: this.estimate.getSizeOptions()) {
            // The second part of each option is the key used to look up its availability.
            options.add(new SizeOption(parts, this.estimate.getAvails().get(parts.get(1))));
        }
        this.sizeOptions.clear();
        this.sizeOptions.addAll(options);
        this.sizeAdapter.notifyDataSetChanged();
        // More than five rows caps the list at 195dp so it scrolls; five or fewer keep the height
        // from the layout.
        if (options.size() > 5) {
            ViewGroup.LayoutParams params = this.sizeList.getLayoutParams();
            params.height = DensityUtils.dpToPx(195.0F);
            this.sizeList.setLayoutParams(params);
        }
    }
    //endregion

    public void updateSizes(ProductEstimateBean estimate) {
        // Builds fresh option objects from the new estimate in the same way bindEstimate does.
        List<SizeOption> options = new ArrayList<>();
        for (List<String> parts: estimate.getSizeOptions()) {
            options.add(new SizeOption(parts, estimate.getAvails().get(parts.get(1))));
        }

        // Finds the new option with the same aid and label as the current selection; if several
        // match, the loop keeps the last one.
        SizeOption matched = null;
        for (SizeOption option: options) {
            if (selectedOption != null && option.getAvail().getAid() == selectedOption.getAvail().getAid()
                            && selectedOption.getSizeParts().get(0).equals(option.getSizeParts().get(0))) {
                matched = option;
            }
        }
        this.selectedOption = matched;

        this.sizeOptions.clear();
        this.sizeOptions.addAll(options);
        // Ends the loading state that onSizePicked started.
        progressBar.setVisibility(View.GONE);
        this.sizeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_view_size_guide) {
            listener.onSizeGuideClick();
        } else if (v.getId() == R.id.btn_size_standard) {
            showSizePicker();
        } else if (v.getId() == R.id.btn_add_to_bag) {
            // Confirming with no selection, or with an empty parts list, triggers the warning
            // instead of reporting a size.
            if (this.selectedOption == null || this.selectedOption.getSizeParts().size() == 0) {
                this.findViewById(R.id.tv_select_size_tip).setVisibility(View.VISIBLE);
                Vibrator vibrator = (Vibrator) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
                // API 26 and later use VibrationEffect; older versions use the plain duration
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
                }else {
                    vibrator.vibrate(400);
                }
                // Shakes the list 20px each way in 200ms passes; three reverse repeats make four
                // passes, about 800ms in all.
                TranslateAnimation animation = new TranslateAnimation(-20,20,0,0);
                animation.setDuration(200);
                animation.setRepeatCount(3);
                animation.setRepeatMode(Animation.REVERSE);

                this.sizeList.startAnimation(animation);
                // The timer runs on a background thread, so it posts back to the list's thread
                // because stopVibration touches views; it fires after 1000ms, once the shake is
                // over.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sizeList.post(() -> stopVibration(vibrator));
                    }
                }, 1000);

            } else {
                // Dismisses first, then reports the confirmed size with true.
                dismiss();
                listener.onSizeSelected(this.selectedOption.getAvail(), this.selectedOption.getSizeParts(), true);
            }
        } else if (v.getId() == R.id.tv_title) {
            this.tipView.setVisibility(this.tipView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.btn_action) {
            // A signed-in user who is not premium triggers no callback here, but the dialog is
            // still dismissed.
            if (!isSignedIn) {
                listener.onSignInClick();
            } else if (isPremium) {
                listener.onLevelRequired();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_des) {
            listener.onHelpClick();
            dismiss();
        }
    }

    /**
     * INVISIBLE hides the tip but keeps its space, so the layout does not jump.
     */
    private void stopVibration(Vibrator vibrator) {
        vibrator.cancel();
        this.findViewById(R.id.tv_select_size_tip).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, whose findViewById calls need this layout.
        this.setContentView(R.layout.dialog_product_estimate);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // Anchors the dialog to the bottom edge, and the attributes below stretch it to full
        // width.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        this.initViews();
        // Must run after initViews, because it writes to priceText, sizeAdapter and sizeList.
        this.bindEstimate();
    }
}
