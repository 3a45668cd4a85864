/*
 * Builds the sheet's rows in code on each show, skips any empty text, and pins the window to the
 * bottom at full width. A single listener receives option taps plus the cancel and dismiss events
 * wired in the constructor. Any of the alias setters sets that listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;

/**
 * Bottom sheet that lists the title, message and option rows of a SheetOptionBean, with a cancel
 * row when the bean asks for one. A tapped option closes the sheet and goes to the listener.
 */
public class MoreActionsSheet extends Dialog {

    /** Told which option was tapped, or that the sheet was cancelled; each callback is optional. */
    public interface OptionSheetListener {
        /**
         * Each tap calls both onOptionSelected and onOptionClick, so a listener that implements
         * both acts twice.
         */
        default void onOptionSelected(SheetOptionBean.OptionBean option) {
        }

        default void onOptionClick(SheetOptionBean.OptionBean option) {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    private final SheetOptionBean<?> sheetOption;
    private OptionSheetListener listener;

    public MoreActionsSheet(Context context, SheetOptionBean<?> sheetOption) {
        super(context);
        this.sheetOption = sheetOption;
        // The lambdas read the listener field when the event fires, so a listener set after
        // construction still gets the events.
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Dismissal follows a cancel and an option tap alike, so onDismiss comes after both.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    /**
     * Only one listener is held; each setter, aliases included, replaces the previous one.
     */
    public void setListener(OptionSheetListener listener) {
        this.listener = listener;
    }

    public void setOptionListener(OptionSheetListener listener) {
        setListener(listener);
    }

    public void setOnOptionListener(OptionSheetListener listener) {
        setListener(listener);
    }

    public void setOptionSheetListener(OptionSheetListener listener) {
        setListener(listener);
    }

    public void addOptionListener(OptionSheetListener listener) {
        setListener(listener);
    }

    @Override
    public void show() {
        // Rows are rebuilt on every show, so changes to the bean appear when it is shown again.
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // Title and message rows have no click handler and are dropped when their text is empty.
        addRow(content, sheetOption.getTitle(), 0xFF212121, null, density);
        addRow(content, sheetOption.getMessage(), 0xFF757575, null, density);
        if (sheetOption.getOptions() != null) {
            for (SheetOptionBean.OptionBean option : sheetOption.getOptions()) {
                addRow(content, option.getTxt(), option.getTxtColor(), v -> {
                    // The sheet closes first; both option callbacks run after that.
                    dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(option);
                        listener.onOptionClick(option);
                    }
                }, density);
            }
        }
        // Boolean.TRUE.equals treats a null flag as no cancel row.
        if (Boolean.TRUE.equals(sheetOption.isHasCancelBtn())) {
            // cancel() triggers onCancel and then the dismiss path, so onDismiss follows it.
            addRow(content, context.getString(android.R.string.cancel), 0xFF212121, v -> cancel(), density);
        }
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width makes the sheet span the bottom of the screen instead of wrapping its
            // rows.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        super.show();
    }

    private void addRow(LinearLayout content, String text, int color, View.OnClickListener click, float density) {
        // Null or empty text adds no row, so callers need not check for missing fields.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(15);
        // 48 dp in pixels: density 2.0 gives 96, and density 1.5 gives 72; the cast truncates any
        // fraction.
        int height = (int) (48 * density);
        row.setMinHeight(height);
        // A null click leaves the row with no click handler.
        row.setOnClickListener(click);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
