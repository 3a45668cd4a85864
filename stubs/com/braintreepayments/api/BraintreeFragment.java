// Stand-in for the Braintree SDK (com.braintreepayments.api.BraintreeFragment): a Braintree session of an activity.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;

/**
 * Holds the host activity and the client authorization of a Braintree session, and reports the
 * session's errors to the host when it is a BraintreeErrorListener.
 */
public class BraintreeFragment {
    private final Activity activity;
    private final String authorization;

    private BraintreeFragment(Activity activity, String authorization) {
        this.activity = activity;
        this.authorization = authorization;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (authorization == null || authorization.isEmpty()) {
            throw new InvalidArgumentException("Authorization is empty");
        }
        return new BraintreeFragment(activity, authorization);
    }

    void postCallback(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    void postError(final Exception error) {
        if (activity instanceof BraintreeErrorListener) {
            postCallback(() -> ((BraintreeErrorListener) activity).onError(error));
        }
    }
}
