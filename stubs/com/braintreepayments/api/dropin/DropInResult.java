// Stand-in for the Braintree Drop-in UI (com.braintreepayments.api.dropin.DropInResult): what the drop-in returned.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * The payment method chosen in the drop-in, with its type and device data.
 */
public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    public static final Parcelable.Creator<DropInResult> CREATOR = new Parcelable.Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in.readParcelable(PaymentMethodNonce.class.getClassLoader()), in.readString());
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };

    /**
     * Receives the result of fetchDropInResult.
     */
    public interface DropInResultListener extends BraintreeErrorListener {
        void onResult(DropInResult result);
    }

    private final PaymentMethodNonce paymentMethodNonce;
    private final String deviceData;

    /**
     * Only a test makes a result with a nonce; the stand-in drop-in never returns one by itself.
     */
    public DropInResult(PaymentMethodNonce paymentMethodNonce, String deviceData) {
        this.paymentMethodNonce = paymentMethodNonce;
        this.deviceData = deviceData;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodNonce == null ? null : PaymentMethodType.forType(paymentMethodNonce);
    }

    public String getDeviceData() {
        return deviceData;
    }

    /**
     * Answers the customer's last used payment method. No method is ever stored, so the result
     * holds none.
     */
    public static void fetchDropInResult(Activity activity, String authorization, final DropInResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(new DropInResult(null, "")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentMethodNonce, flags);
        dest.writeString(deviceData);
    }
}
