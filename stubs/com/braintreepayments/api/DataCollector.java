// Stand-in for the Braintree SDK (com.braintreepayments.api.DataCollector): device data for fraud checks.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

import java.util.UUID;

/**
 * Collects device data: a JSON object with a session id made in this process. Nothing is sent
 * anywhere.
 */
public final class DataCollector {
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    private DataCollector() {}

    public static void collectDeviceData(BraintreeFragment fragment, final BraintreeResponseListener<String> listener) {
        fragment.postCallback(() -> listener.onResponse("{\"device_session_id\":\"" + SESSION_ID + "\"}"));
    }
}
