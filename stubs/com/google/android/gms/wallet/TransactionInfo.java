// Stand-in for Google Pay (com.google.android.gms.wallet.TransactionInfo): the price of a Google Pay request.
package com.google.android.gms.wallet;

/**
 * Total price, its status and currency for a payment request. Nothing is charged from it.
 */
public final class TransactionInfo {
    private String totalPrice;
    private int totalPriceStatus;
    private String currencyCode;

    private TransactionInfo() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fills a TransactionInfo.
     */
    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        private Builder() {}

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            info.totalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            return info;
        }
    }
}
