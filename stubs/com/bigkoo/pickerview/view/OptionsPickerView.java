// Stand-in for Android-PickerView by Bigkoo (com.bigkoo.pickerview.view.OptionsPickerView): a bottom dialog
// with up to three linked wheel columns, built from android.widget.NumberPicker.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Options picker. {@link #setPicker} gives the items: one column, or linked columns where the
 * second column's items depend on the first selection and the third's on the first two.
 * {@link #show()} opens it at the bottom of the screen; the submit button reports the selected
 * indexes to the builder's listener and closes it, the cancel button just closes it.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder settings;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private Dialog dialog;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        settings = builder;
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        if (dialog != null) {
            fillWheels(true);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        fillWheels(false);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(settings.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(settings.outSideCancelable);
        float density = settings.context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(settings.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(settings.bgColor);

        LinearLayout bar = new LinearLayout(settings.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(settings.cancelText != null ? settings.cancelText : "Cancel",
                settings.cancelColor, padding);
        TextView title = barText(settings.titleText != null ? settings.titleText : "", settings.titleColor, padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(settings.submitText != null ? settings.submitText : "OK",
                settings.submitColor, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        // In this stub, dividerColor colours only this line under the button bar. In
        // Android-PickerView it colours the lines around the selected row of each wheel.
        View divider = new View(settings.context);
        divider.setBackgroundColor(settings.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(settings.context);
        wheel1 = newWheel(settings.cyclic1);
        wheel2 = newWheel(settings.cyclic2);
        wheel3 = newWheel(settings.cyclic3);
        for (NumberPicker wheel : new NumberPicker[]{wheel1, wheel2, wheel3}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillLinked(2));
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fillLinked(3));

        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            if (settings.listener != null) {
                settings.listener.onOptionsSelect(selected(wheel1), selected(wheel2), selected(wheel3), v);
            }
            d.dismiss();
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barText(String text, int color, int padding) {
        TextView view = new TextView(settings.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker newWheel(boolean cyclic) {
        NumberPicker wheel = new NumberPicker(settings.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTag(cyclic);
        // NumberPicker has text colour and size setters only from API 29. On older Android
        // versions this stub leaves the wheels in the platform's own colour and size, unlike
        // Android-PickerView, whose own wheels always draw with the builder's colour and text
        // size.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(settings.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.contentTextSizeSp,
                    settings.context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    private static int selected(NumberPicker wheel) {
        return wheel.getVisibility() == View.VISIBLE ? wheel.getValue() : 0;
    }

    private void fillWheels(boolean reset) {
        setItems(wheel1, options1Items, reset ? 0 : wheel1.getValue());
        fillLinked(2);
    }

    /** Refills column 2 (and 3) from the selection of the columns before it. */
    private void fillLinked(int column) {
        if (column <= 2) {
            List<? extends T> items = options2Items == null || options1Items == null || options1Items.isEmpty()
                    ? null : options2Items.get(wheel1.getValue());
            setItems(wheel2, items, wheel2.getValue());
        }
        List<? extends T> items3 = null;
        if (options3Items != null && wheel2.getVisibility() == View.VISIBLE
                && options1Items != null && !options1Items.isEmpty()) {
            List<? extends List<? extends T>> byCity = options3Items.get(wheel1.getValue());
            items3 = byCity.size() > wheel2.getValue() ? byCity.get(wheel2.getValue()) : null;
        }
        setItems(wheel3, items3, wheel3.getValue());
    }

    private void setItems(NumberPicker wheel, List<? extends T> items, int keep) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(Boolean.TRUE.equals(wheel.getTag()));
        wheel.setValue(Math.min(keep, texts.length - 1));
    }
}
