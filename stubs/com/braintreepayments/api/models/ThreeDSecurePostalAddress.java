// Stand-in for the Braintree SDK (com.braintreepayments.api.models.ThreeDSecurePostalAddress): an address for 3-D Secure.
package com.braintreepayments.api.models;

/**
 * Billing or shipping address sent with a 3-D Secure verification.
 */
public class ThreeDSecurePostalAddress {
    /**
     * The Braintree SDK class also has getters and is Parcelable; this stub only stores the
     * values, and nothing reads them.
     */
    private String givenName;
    private String surname;
    private String phoneNumber;
    private String streetAddress;
    private String extendedAddress;
    private String locality;
    private String region;
    private String postalCode;
    private String countryCodeAlpha2;

    public ThreeDSecurePostalAddress givenName(String givenName) {
        this.givenName = givenName;
        return this;
    }

    public ThreeDSecurePostalAddress surname(String surname) {
        this.surname = surname;
        return this;
    }

    public ThreeDSecurePostalAddress phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public ThreeDSecurePostalAddress streetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
        return this;
    }

    public ThreeDSecurePostalAddress extendedAddress(String extendedAddress) {
        this.extendedAddress = extendedAddress;
        return this;
    }

    public ThreeDSecurePostalAddress locality(String locality) {
        this.locality = locality;
        return this;
    }

    public ThreeDSecurePostalAddress region(String region) {
        this.region = region;
        return this;
    }

    public ThreeDSecurePostalAddress postalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public ThreeDSecurePostalAddress countryCodeAlpha2(String countryCodeAlpha2) {
        this.countryCodeAlpha2 = countryCodeAlpha2;
        return this;
    }
}
