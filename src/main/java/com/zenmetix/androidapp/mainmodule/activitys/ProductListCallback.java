/*
 * Handles the result of a barcode product lookup by opening a not-found screen, the single
 * product's detail or a list of matches, and then restarting the scanner's preview. It also builds
 * a comma-separated string of product ids. When the response is flagged debug, that string goes to
 * ScanResultRunnable, which reports the scan.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean;

import unnamed.ApiCallback;

class ProductListCallback implements ApiCallback<ProductListBean> {
    /**
     * These fields are read again by ScanResultRunnable to build the report.
     */
    final BarCodeActivity barCodeActivity;
    final String query;
    final Bitmap bitmap;
    final String format;

    ProductListCallback(BarCodeActivity barCodeActivity, String query, Bitmap bitmap, String format) {
        this.barCodeActivity = barCodeActivity;
        this.query = query;
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public void onSuccess(ProductListBean productListBean) {
        final StringBuilder sb = new StringBuilder("");
        // A null or empty list still restarts preview, and in debug mode it reports an empty id
        // string.
        if (productListBean.getProducts() == null || productListBean.getProducts().size() == 0) {
            barCodeActivity.startActivity(new Intent(barCodeActivity, SingleFragmentActivity.class)
                    .putExtra("type", 33)
                    .putExtra("title", query));
        } else if (productListBean.getProducts().size() == 1) {
            ProductDetailActivity.Companion.start(barCodeActivity, productListBean.getProducts().get(0), false);
            sb.append(productListBean.getProducts().get(0).getPid());
        } else {
            barCodeActivity.startActivity(new Intent(barCodeActivity, SingleFragmentActivity.class)
                    .putExtra("type", 34)
                    .putExtra("title", query)
                    .putExtra("p", new Gson().toJson(productListBean.getProducts())));
            // Each id gets a leading comma and the first comma is then dropped, so pids 5 and 9
            // give ",5,9" and then "5,9"; this branch always has at least two products.
            for (ProductBean str : productListBean.getProducts()) {
                sb.append(",").append(str.getPid());
            }
            sb.deleteCharAt(0);
        }
        // Preview restart is requested with zero delay on both success and error, but only while a
        // decode handler exists, which is not the case after onPause.
        if (barCodeActivity.decodeHandler != null) {
            barCodeActivity.decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, 0);
        }
        final String result = sb.toString();
        // In debug mode the scan and the matched product ids are reported back
        if (productListBean.isDebug()) {
            // Posting defers the report until after this callback returns; new Handler() binds to
            // the calling thread's looper.
            new Handler().post(new ScanResultRunnable(this, result));
        }
    }

    @Override
    public void onError(String message) {
        if (barCodeActivity.decodeHandler != null) {
            barCodeActivity.decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, 0);
        }
    }
}
