package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean;
import com.zenmetix.androidapp.mainmodule.bean.NoteBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.List;
import java.util.Map;

/**
 * What the checkout screens (payment, address list) are told by OrderPaymentPresenter.
 */
public interface OrderPaymentView {

    void onProductsLoaded(List<ProductBean> products);

    void onNotesLoaded(List<NoteBean> notes);

    void onBagSummaryLoaded(BagSummaryBean summary);

    void onClientTokenLoaded(String clientToken);

    /** The order placed from the bag, with its payment and charge. */
    void onBagAdded(BagAddedReturned bagAdded);

    void onBagEstimateLoaded(BagEstimateReturned estimate);

    void onAddressesLoaded(List<AddressBean> addresses);

    /** The Ping++ charge made for another channel of an order already placed. */
    void onChargeCreated(Map<String, Object> charge);

    /** An address was removed on the server. */
    void onSaveFinished(int addressId);

    void onAddressSelected(AddressBean address);

    void onError(String msg);

    /** The answer to confirmPayment: true when the order's payment is captured. */
    void onLoadingStateChanged(boolean isLoading);
}
