/*
 * Sends the checkout's server requests and hands each result to the PresenterView. All calls pass
 * through run, which gives a success to a Result callback and turns a failure into view.onError,
 * with "" for an absent message. orderParams builds one parameter map for placing an order:
 * placeBraintreeOrder adds the nonce and device data to it, and placeChannelOrder sends it as it
 * is. Both end in placeOrder, whose answer goes to onBagAdded, and confirmPayment reports through
 * onLoadingStateChanged whether the payment was captured. Apart from its view, the presenter keeps
 * no state.
 */
package unnamed;

import static unnamed.ApiClient.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned;
import com.zenmetix.androidapp.mainmodule.bean.NoteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Checkout requests: bag summary and estimate, store-credit notes, the Braintree client token,
 * placing the order (Braintree nonce or a Ping++ channel), switching the charge's channel,
 * confirming the payment, and the saved addresses (list, pick, remove). Results go to the view;
 * every failure goes to onError with the server's message.
 */
public class OrderPaymentPresenter {

    /**
     * The screen a presenter reports to.
     */
    public interface PresenterView extends OrderPaymentView {
    }

    private final PresenterView view;

    public OrderPaymentPresenter(PresenterView view) {
        this.view = view;
    }

    /**
     * Every request here goes through this method, so each failure reaches the view the same way,
     * with the error code dropped.
     */
    private <T> void run(Observable<T> call, final Result<T> result) {
        ApiClient.getInstance().execute(call, new ResponseCallback<>(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.onResult(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.onError(msg == null ? "" : msg);
            }
        }));
    }

    /**
     * This is the success handler for run; lambdas and method references such as
     * view::onBagEstimateLoaded fit it.
     */
    private interface Result<T> {
        void onResult(T data);
    }

    public void loadBagSummary() {
        // The summary is passed on as returned, with no default for a missing one.
        run(service().msOrderGetSummary(LocaleUtils.getCountry(), LocaleUtils.getLanguage()),
                (BagItemsSummaryReturned data) -> view.onBagSummaryLoaded(data.getSummary()));
    }

    public void estimateBag(String promoCode, String zipCode) {
        Map<String, Object> params = new HashMap<>();
        // Null codes are sent as empty strings, so both keys are always in the map.
        params.put("promo_code", promoCode == null ? "" : promoCode);
        params.put("zipcode", zipCode == null ? "" : zipCode);
        run(service().msOrderBagEsitmate(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params),
                view::onBagEstimateLoaded);
    }

    public void loadNotes() {
        // The notes are copied into a new ArrayList before they reach the view.
        run(service().orderNoteList(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), "checkout"),
                (NoteResult data) -> view.onNotesLoaded(new ArrayList<>(data.getNotes())));
    }

    public void loadClientToken() {
        String currency = ZenmeTixApp.getInstance().getLocaleSettings().getCurrencyCode();
        // A response without "token" gives the view an empty token.
        run(service().msOrderGetBraintreeToken(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), currency),
                (JsonObject data) -> view.onClientTokenLoaded(data.has("token") ? data.get("token").getAsString() : ""));
    }

    /**
     * Places the order to be paid with a Braintree nonce; deviceData goes with it for fraud checks.
     */
    public void placeBraintreeOrder(AddressBean address, double total, String nonce, String deviceData,
                                    boolean usedCredit, String noteIds, double noteDiscount) {
        // The "bt" channel marks a Braintree payment. For example, a total of 50.00 yields
        // address_id, total 50.0, channel "bt", use_credit, notes and note_discount, plus the
        // nonce and device data added here.
        Map<String, Object> params = orderParams(address, total, "bt", usedCredit, noteIds, noteDiscount);
        params.put("payment_method_nonce", nonce == null ? "" : nonce);
        params.put("device_data", deviceData == null ? "" : deviceData);
        placeOrder(params);
    }

    /**
     * Places the order to be paid through a Ping++ channel ("alipay" or "wx").
     */
    public void placeChannelOrder(AddressBean address, double total, String channel,
                                  boolean usedCredit, String noteIds, double noteDiscount) {
        // The channel string is sent unchanged and without a nonce.
        placeOrder(orderParams(address, total, channel, usedCredit, noteIds, noteDiscount));
    }

    private Map<String, Object> orderParams(AddressBean address, double total, String channel,
                                            boolean usedCredit, String noteIds, double noteDiscount) {
        Map<String, Object> params = new HashMap<>();
        // Without an address, the id 0 is sent.
        params.put("address_id", address == null ? 0 : address.getId());
        params.put("total", total);
        params.put("channel", channel);
        params.put("use_credit", usedCredit);
        // noteIds is one string, sent as given, and null becomes "".
        params.put("notes", noteIds == null ? "" : noteIds);
        params.put("note_discount", noteDiscount);
        return params;
    }

    private void placeOrder(Map<String, Object> params) {
        run(service().msOrderBagAdd(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params),
                view::onBagAdded);
    }

    /**
     * Asks for a charge of the placed order's payment in another Ping++ channel.
     */
    public void changePaymentChannel(String paymentId, String channel) {
        // The charge comes back as a generic map, and a response without "charge" gives an empty
        // map, not an error.
        run(service().msOrderGetPingXXCharge(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), paymentId, channel),
                (JsonObject data) -> {
                    Map<String, Object> charge = data.has("charge")
                            ? new Gson().fromJson(data.get("charge"), new TypeToken<Map<String, Object>>() {
                            }.getType())
                            : new HashMap<>();
                    view.onChargeCreated(charge);
                });
    }

    /**
     * Asks the server whether the order's payment has been captured.
     */
    public void confirmPayment(BagAddedReturned.BagAddedBean bagInfo) {
        // Without bag info or its payment, no request is made and the view is told false at once,
        // the same answer as a payment not captured.
        if (bagInfo == null || bagInfo.getPayment() == null) {
            view.onLoadingStateChanged(false);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("payment_id", bagInfo.getPayment().getId());
        // A response lacking "captured" counts as false.
        run(service().orderIsCaptured(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params),
                (JsonObject data) -> view.onLoadingStateChanged(data.has("captured") && data.get("captured").getAsBoolean()));
    }

    /**
     * Loads the saved addresses; shipping addresses are those of the current country.
     */
    public void loadAddresses(boolean shipping) {
        // Only shipping lists pass the current country as the filter; other lists pass null for
        // it. Up to 100 addresses are asked for, from offset 0.
        run(service().msOrderAddressList(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), 0, 100,
                        shipping ? LocaleUtils.getCountry() : null, null),
                (JsonObject data) -> {
                    // A missing "data" key gives an empty list.
                    List<AddressBean> addresses = data.has("data")
                            ? new Gson().fromJson(data.get("data"), new TypeToken<List<AddressBean>>() {
                            }.getType())
                            : new ArrayList<>();
                    view.onAddressesLoaded(addresses);
                });
    }

    public void removeAddress(final int addressId) {
        // The response body is ignored, and the view is given back the id it asked to remove.
        run(service().msOrderRemoveAddress(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), addressId),
                (JsonObject data) -> view.onSaveFinished(addressId));
    }

    /**
     * Fetches the full address the user picked.
     */
    public void chooseAddress(int addressId) {
        run(service().msOrderAddressDetail(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), addressId, null),
                (JsonObject data) -> {
                    // Unlike the bag screen's selectAddress, a response without "data" is reported
                    // as an error with an empty message.
                    if (data.has("data")) {
                        view.onAddressSelected(new Gson().fromJson(data.get("data"), AddressBean.class));
                    } else {
                        view.onError("");
                    }
                });
    }
}
