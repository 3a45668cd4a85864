// Stand-in for the Braintree SDK (com.braintreepayments.api.models.ThreeDSecureLookup): the lookup step of 3-D Secure.
package com.braintreepayments.api.models;

/**
 * Lookup of a 3-D Secure verification for the card nonce of a request.
 */
public class ThreeDSecureLookup {
    private final String nonce;

    public ThreeDSecureLookup(ThreeDSecureRequest request) {
        this.nonce = request.getNonce();
    }
}
