// Stand-in for the Braintree SDK (com.braintreepayments.api.interfaces.BraintreeErrorListener): receives errors.
package com.braintreepayments.api.interfaces;

/**
 * Receives the errors of Braintree calls; a host activity that implements it gets the errors of
 * its BraintreeFragment.
 */
public interface BraintreeErrorListener {
    void onError(Exception error);
}
