package unnamed;

import android.content.Context;

/**
 * The scan screen's dialog for typing a barcode by hand; a confirmed code goes to the
 * OnBarcodeInputListener.
 */
public class BarcodeInputDialog extends CodeInputDialog {

    /** Receives the typed code. */
    public interface OnBarcodeInputListener {
        void onBarcodeInput(String str);
    }

    public BarcodeInputDialog(Context context) {
        super(context);
    }

    public void setOnBarcodeInputListener(final OnBarcodeInputListener listener) {
        setListener(new Listener() {
            @Override
            public void onCodeEntered(String code) {
                listener.onBarcodeInput(code);
            }
        });
    }
}
