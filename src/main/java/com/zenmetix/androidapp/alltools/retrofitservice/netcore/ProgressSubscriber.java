/*
 * Observes one network request and turns its outcome into ResultCallback calls: each emitted value
 * goes to onSuccess, and an error is mapped by exception type or HTTP status to a message for
 * onFailure, sometimes with a toast. A progress dialog is shown in onStart and dismissed on
 * completion or error, then dropped, so a finished subscriber does not show it again.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * subscriber network request event result
 */
public class ProgressSubscriber<T> extends io.reactivex.observers.DisposableObserver<T> {
   private ProgressDialog progressDialog;
   private Context context;
   private ResultCallback callback;
    /**
     * Both dialog helpers act only while this is true and a dialog is set.
     */
    private boolean showProgress = true;

    /**
     * No result callback
     */
    public ProgressSubscriber() {

    }

    /**
     * result callback
     * @param callback Result callback
     */
    public ProgressSubscriber(ResultCallback callback) {
        // Without a callback, onNext drops values, and the callback calls in onError throw inside
        // its try, where the catch prints them.
        this.callback = callback;
    }

    /**
     * displayed loading progress
     */
    private void showProgressDialog(){
        if(this.showProgress){
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        }
    }

    /**
     * closed loading progress
     */
    private void dismissProgressDialog(){
        if(this.showProgress){
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
        this.progressDialog = null;
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg = e.getMessage();
        try {
            // A failed DNS lookup gives no toast. It is passed to the callback and logged in finally.
            if (e instanceof UnknownHostException) {
                callback.onFailure("域名解析失败");
            } else if (e instanceof SocketTimeoutException) {
                // Timeouts and refused connections are handled alike: a long toast with the
                // generic failure text, and the time-out text for the callback.
                ToastUtils.showLong(ZenmeTixApp.getInstance().getString(R.string.toast_requset_fail));
                callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_requset_time_out));

            } else if (e instanceof ConnectException) {
                ToastUtils.showLong(ZenmeTixApp.getInstance().getString(R.string.toast_requset_fail));
                callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_requset_time_out));

            } else if (e instanceof SSLHandshakeException) {
                callback.onFailure("安全证书异常");
            } else if (e instanceof HttpException) {
                // Status codes are checked only after the network cases; example: a 500 matches
                // none of 504, 404 or 401 and gets the generic failure text.
                int code = ((HttpException)e).code();
                if (code == 504) {
                    callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_notwork_excption));
                } else if (code == 404) {
                    callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_requset_address_not_exist));
                } else if (code == 401) {
                    callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_requset_account_or_password_fail));
                } else {
                    callback.onFailure(ZenmeTixApp.getInstance().getString(R.string.toast_requset_fail));
                }
            } else {
                if (e instanceof UnknownHostException) {
                    callback.onFailure("域名解析失败");
                } else {
                    callback.onFailure("error:" + errorMsg);
                }
            }
        } catch (Exception e1) {
            // Keeps an exception thrown by the callback from escaping onError; the finally block
            // still logs and clears the dialog.
            e1.printStackTrace();
        } finally {
            // Logs the raw exception message for every error, whichever branch ran.
            Log.e("OnSuccessAndFaultSub", "error:" + errorMsg);
            dismissProgressDialog();
            this.progressDialog = null;
        }
    }

    @Override
    public void onNext(T value) {
        // onNext may run several times per request, and each value reaches onSuccess.
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
}
