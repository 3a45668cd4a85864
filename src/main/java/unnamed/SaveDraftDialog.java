package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenmetix.androidapp.R;

/**
 * Asks whether to keep the unfinished post as a draft: save, discard and not-yet go to the button
 * click listener; the close icon just closes the dialog.
 */
public class SaveDraftDialog extends Dialog {
    private View.OnClickListener buttonClickListener;

    public SaveDraftDialog(Context context, int type) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.dialog_save_or_discard);
        for (int id : new int[]{R.id.btn_save, R.id.btn_discard, R.id.btn_not_yet}) {
            findViewById(id).setOnClickListener(v -> {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            });
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }
}
