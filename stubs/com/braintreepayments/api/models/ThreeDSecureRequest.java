// Stand-in for the Braintree SDK (com.braintreepayments.api.models.ThreeDSecureRequest): a 3-D Secure verification request.
package com.braintreepayments.api.models;

/**
 * The card nonce, amount and customer data of a 3-D Secure verification.
 */
public class ThreeDSecureRequest {
    private String amount;
    private String email;
    private ThreeDSecurePostalAddress billingAddress;
    private String nonce;
    private String versionRequested;
    private ThreeDSecureAdditionalInformation additionalInformation;

    public ThreeDSecureRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public ThreeDSecureRequest email(String email) {
        this.email = email;
        return this;
    }

    public ThreeDSecureRequest billingAddress(ThreeDSecurePostalAddress billingAddress) {
        this.billingAddress = billingAddress;
        return this;
    }

    public ThreeDSecureRequest nonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public ThreeDSecureRequest versionRequested(String versionRequested) {
        this.versionRequested = versionRequested;
        return this;
    }

    public ThreeDSecureRequest additionalInformation(ThreeDSecureAdditionalInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
        return this;
    }

    /**
     * Nothing reads any other field. Only the nonce can be read, and only from inside this
     * package; the Braintree SDK class has public getters.
     */
    String getNonce() {
        return nonce;
    }
}
