/*
 * Sends the scan report for a finished lookup, passing the callback's code and image with the
 * matched product ids, and blanks the format when there is no image.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

class ScanResultRunnable implements Runnable {
    final ProductListCallback callback;
    final String query;

    ScanResultRunnable(ProductListCallback productListCallback, String stringBuilder) {
        this.callback = productListCallback;
        this.query = stringBuilder;
    }

    @Override
    public void run() {
        callback.barCodeActivity.reportBarcode(callback.query, callback.bitmap, callback.bitmap == null ? "" : callback.format, query);
    }

}
