// Stand-in for the Braintree Drop-in UI (com.braintreepayments.api.dropin.utils.PaymentMethodType): kinds of payment methods.
package com.braintreepayments.api.dropin.utils;

import com.braintreepayments.api.dropin.R;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Payment method kinds with their icon, matched on a nonce's type label.
 */
public enum PaymentMethodType {
    AMEX("American Express", R.drawable.bt_ic_amex),
    DISCOVER("Discover", R.drawable.bt_ic_discover),
    JCB("JCB", R.drawable.bt_ic_jcb),
    MASTERCARD("MasterCard", R.drawable.bt_ic_mastercard),
    UNIONPAY("UnionPay", R.drawable.bt_ic_unionpay),
    VISA("Visa", R.drawable.bt_ic_visa),
    PAYPAL("PayPal", R.drawable.bt_ic_paypal),
    GOOGLE_PAYMENT("Google Pay", R.drawable.bt_ic_google_pay),
    UNKNOWN("Unknown", R.drawable.bt_ic_unknown);

    private final String canonicalName;
    private final int drawable;

    PaymentMethodType(String canonicalName, int drawable) {
        this.canonicalName = canonicalName;
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * This stub lists fewer kinds than the Drop-in UI, which also has types such as Diners Club,
     * Maestro and Venmo, so nonces with those labels give UNKNOWN here.
     */
    public static PaymentMethodType forType(PaymentMethodNonce nonce) {
        for (PaymentMethodType type : values()) {
            if (type.canonicalName.equalsIgnoreCase(nonce.getTypeLabel())) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
