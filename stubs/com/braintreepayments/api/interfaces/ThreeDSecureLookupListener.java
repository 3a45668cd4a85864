// Stand-in for the Braintree SDK (com.braintreepayments.api.interfaces.ThreeDSecureLookupListener): receives a 3-D Secure lookup.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecureRequest;

/**
 * Receives the lookup of a 3-D Secure verification, to be continued with
 * ThreeDSecure.continuePerformVerification.
 */
public interface ThreeDSecureLookupListener {
    void onLookupComplete(ThreeDSecureRequest request, ThreeDSecureLookup lookup);
}
