package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

import java.util.Map;

/**
 * Small confirm dialog of the older screens. Type 1 tells that an offer's code ("code") is on the
 * clipboard and names its store ("shop"); confirming hands on to the confirm listener, cancelling
 * closes the dialog.
 */
public class CacheClearDialog extends Dialog {
    private final TextView confirmView;

    public CacheClearDialog(Context context, int type, Map<String, String> data) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.dialog_cache_clear);
        TextView titleView = findViewById(R.id.tv_title);
        TextView messageView = findViewById(R.id.tv_message);
        if (type == 1 && data != null) {
            titleView.setText(context.getString(R.string.msg_short_code_copied) + ": " + data.get("code"));
            messageView.setText(data.get("shop"));
        }
        confirmView = findViewById(R.id.tv_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
