package unnamed;

import android.content.Context;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

/**
 * The "want" dialog of a product as the older screens name it: the price alert dialog, reporting
 * the changed product, or that the user must sign in first.
 */
public class ProductDialog extends PriceAlertDialog {

    public interface ProductOptionsListener {
        void onProductSelected(ProductBean pdt);

        void onSignInRequired();
    }

    public ProductDialog(Context context, ProductBean product) {
        super(context, product);
    }

    public void setProductOptionsListener(final ProductOptionsListener listener) {
        setListener(new OnAlertListener() {
            @Override
            public void onAlertChanged(ProductBean product) {
                listener.onProductSelected(product);
            }

            @Override
            public void onLoginRequired() {
                listener.onSignInRequired();
            }
        });
    }
}
