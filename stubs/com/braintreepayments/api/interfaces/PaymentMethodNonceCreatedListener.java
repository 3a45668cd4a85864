// Stand-in for the Braintree SDK (com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener): receives nonces.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Receives the payment method nonces a BraintreeFragment creates; a host activity that
 * implements it gets them.
 */
public interface PaymentMethodNonceCreatedListener {
    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
