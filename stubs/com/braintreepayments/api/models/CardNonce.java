// Stand-in for the Braintree SDK (com.braintreepayments.api.models.CardNonce): a tokenized card.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card nonce; its type label is the card brand, e.g. "Visa".
 */
public class CardNonce extends PaymentMethodNonce {
    public static final Parcelable.Creator<CardNonce> CREATOR = new Parcelable.Creator<CardNonce>() {
        @Override
        public CardNonce createFromParcel(Parcel in) {
            return new CardNonce(in);
        }

        @Override
        public CardNonce[] newArray(int size) {
            return new CardNonce[size];
        }
    };

    /**
     * Only a test makes card nonces: the stand-in drop-in never tokenizes a card.
     */
    public CardNonce(String nonce, String description, String typeLabel) {
        super(nonce, description, typeLabel);
    }

    private CardNonce(Parcel in) {
        super(in);
    }
}
