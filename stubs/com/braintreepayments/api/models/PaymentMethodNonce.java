// Stand-in for the Braintree SDK (com.braintreepayments.api.models.PaymentMethodNonce): a tokenized payment method.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-time reference to a payment method, with its description and type label.
 */
public abstract class PaymentMethodNonce implements Parcelable {
    protected final String nonce;
    protected final String description;
    protected final String typeLabel;

    protected PaymentMethodNonce(String nonce, String description, String typeLabel) {
        this.nonce = nonce;
        this.description = description;
        this.typeLabel = typeLabel;
    }

    protected PaymentMethodNonce(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nonce);
        dest.writeString(description);
        dest.writeString(typeLabel);
    }
}
