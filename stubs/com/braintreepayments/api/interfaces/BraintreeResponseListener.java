// Stand-in for the Braintree SDK (com.braintreepayments.api.interfaces.BraintreeResponseListener): receives a response.
package com.braintreepayments.api.interfaces;

/**
 * Receives the response of a Braintree call.
 */
public interface BraintreeResponseListener<T> {
    void onResponse(T response);
}
