// Stand-in for the Braintree SDK (com.braintreepayments.api.models.GooglePaymentRequest): a Google Pay request.
package com.braintreepayments.api.models;

import com.google.android.gms.wallet.TransactionInfo;

/**
 * Options of a Google Pay payment offered in the drop-in.
 */
public class GooglePaymentRequest {
    private TransactionInfo transactionInfo;
    private boolean billingAddressRequired;
    private String googleMerchantId;

    public GooglePaymentRequest transactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
        return this;
    }

    public GooglePaymentRequest billingAddressRequired(boolean billingAddressRequired) {
        this.billingAddressRequired = billingAddressRequired;
        return this;
    }

    public GooglePaymentRequest googleMerchantId(String googleMerchantId) {
        this.googleMerchantId = googleMerchantId;
        return this;
    }
}
