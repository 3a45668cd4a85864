// Stand-in for Google Pay (com.google.android.gms.wallet.WalletConstants): constants the app names.
package com.google.android.gms.wallet;

/**
 * Google Pay constants.
 */
public final class WalletConstants {
    /** The total price will not change. */
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;

    private WalletConstants() {}
}
