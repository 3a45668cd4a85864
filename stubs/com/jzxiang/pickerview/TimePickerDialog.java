// Stand-in for TimePickerDialog by jzxiang (com.jzxiang.pickerview.TimePickerDialog): a date and time picker
// dialog fragment with one android.widget.NumberPicker wheel per field.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Wheels for year, month, day, hour and minute, each value followed by the unit text set on the
 * {@link Builder}, starting at the builder's current time. The sure button reports the picked time
 * in milliseconds to the {@link OnDateSetListener}; a time outside the minimum and maximum is moved
 * to the nearest bound.
 */
public class TimePickerDialog extends DialogFragment {

    private Builder config = new Builder();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(config.currentMillseconds);
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(config.minMillseconds > 0 ? config.minMillseconds : config.currentMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(config.maxMillseconds > 0 ? config.maxMillseconds : config.currentMillseconds);

        NumberPicker year = wheel(Math.min(min.get(Calendar.YEAR), start.get(Calendar.YEAR)),
                Math.max(max.get(Calendar.YEAR), start.get(Calendar.YEAR)), start.get(Calendar.YEAR), config.yearText);
        // These month, day, hour and minute wheels always span their full ranges, and the minimum
        // and maximum are applied only on confirm. The library instead narrows these wheels at the
        // bounding dates.
        NumberPicker month = wheel(1, 12, start.get(Calendar.MONTH) + 1, config.monthText);
        NumberPicker day = wheel(1, start.getActualMaximum(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH),
                config.dayText);
        NumberPicker hour = wheel(0, 23, start.get(Calendar.HOUR_OF_DAY), config.hourText);
        NumberPicker minute = wheel(0, 59, start.get(Calendar.MINUTE), config.minuteText);
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);

        LinearLayout wheels = new LinearLayout(requireContext());
        for (NumberPicker wheel : new NumberPicker[]{year, month, day, hour, minute}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(config.titleString)
                .setView(wheels)
                .setNegativeButton(config.cancelString, null)
                .setPositiveButton(config.sureString, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year.getValue(), month.getValue() - 1, day.getValue(),
                            hour.getValue(), minute.getValue(), 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    long millis = picked.getTimeInMillis();
                    if (config.minMillseconds > 0) {
                        millis = Math.max(millis, config.minMillseconds);
                    }
                    if (config.maxMillseconds > 0) {
                        millis = Math.min(millis, config.maxMillseconds);
                    }
                    if (config.callBack != null) {
                        config.callBack.onDateSet(this, millis);
                    }
                })
                .create();
        if (config.themeColor != 0) {
            dialog.setOnShowListener(d -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(config.themeColor);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(config.themeColor);
            });
        }
        return dialog;
    }

    private NumberPicker wheel(int minValue, int maxValue, int value, String unit) {
        NumberPicker wheel = new NumberPicker(requireContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(minValue);
        wheel.setMaxValue(maxValue);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(config.cyclic);
        wheel.setFormatter(v -> v + unit);
        // NumberPicker's setTextColor and setTextSize exist only from API 29, so on older devices
        // this stub ignores the Builder's colour and size. The library's own wheels always apply
        // them.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(config.wheelItemTextSelectorColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.wheelItemTextSize,
                    getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    /** Collects the texts, bounds and colours of a TimePickerDialog. */
    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "Cancel";
        private String sureString = "OK";
        private String titleString = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor;
        private Type type = Type.ALL;
        private int wheelItemTextSelectorColor = Color.BLACK;
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            cancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            sureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            titleString = text;
            return this;
        }

        /** Text shown after each year on its wheel. */
        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        /** Colour of the dialog's buttons. */
        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            // The type is stored but never read: this stub always shows all five wheels, while the
            // library shows only the fields of the chosen Type.
            this.type = type;
            return this;
        }

        /** The wheels draw every item in one colour, the selector colour. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
