// Stand-in for the Braintree Drop-in UI (com.braintreepayments.api.dropin.DropInRequest): what the drop-in offers.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

import com.braintreepayments.api.models.GooglePaymentRequest;

/**
 * Options of the drop-in payment screen.
 */
public class DropInRequest {
    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";

    private String clientToken;
    private boolean collectDeviceData;
    private GooglePaymentRequest googlePaymentRequest;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public DropInRequest collectDeviceData(boolean collectDeviceData) {
        this.collectDeviceData = collectDeviceData;
        return this;
    }

    public DropInRequest googlePaymentRequest(GooglePaymentRequest request) {
        this.googlePaymentRequest = request;
        return this;
    }

    /**
     * The intent of the drop-in screen, to start for a result.
     */
    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra(EXTRA_CLIENT_TOKEN, clientToken);
    }
}
