// Stand-in for the Braintree SDK (com.braintreepayments.api.ThreeDSecure): 3-D Secure card verification.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.ThreeDSecureLookupListener;
import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecureRequest;

/**
 * 3-D Secure without an issuer: the lookup completes, and the verification then fails, so no
 * verified nonce is ever created and the order stays unpaid. The failure goes to the fragment's
 * error listener.
 */
public final class ThreeDSecure {
    private ThreeDSecure() {}

    public static void performVerification(BraintreeFragment fragment, final ThreeDSecureRequest request,
                                           final ThreeDSecureLookupListener listener) {
        final ThreeDSecureLookup lookup = new ThreeDSecureLookup(request);
        fragment.postCallback(() -> listener.onLookupComplete(request, lookup));
    }

    public static void continuePerformVerification(BraintreeFragment fragment, ThreeDSecureRequest request,
                                                   ThreeDSecureLookup lookup) {
        fragment.postError(new Exception("3-D Secure authentication failed"));
    }
}
