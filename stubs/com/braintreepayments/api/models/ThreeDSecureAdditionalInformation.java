// Stand-in for the Braintree SDK (com.braintreepayments.api.models.ThreeDSecureAdditionalInformation): extra 3-D Secure data.
package com.braintreepayments.api.models;

/**
 * Additional information of a 3-D Secure verification.
 */
public class ThreeDSecureAdditionalInformation {
    private ThreeDSecurePostalAddress shippingAddress;

    public ThreeDSecureAdditionalInformation shippingAddress(ThreeDSecurePostalAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
        return this;
    }
}
