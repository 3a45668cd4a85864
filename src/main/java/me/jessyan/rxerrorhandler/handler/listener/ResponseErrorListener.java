/*
 * Callback given a Context and a request's failure, so it can report that failure.
 */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

/**
 * 请求异常拦截器,在此进行异常信息提示
 */
public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);

    /**
     * No-op instance that ignores every error.
     */
    ResponseErrorListener EMPTY = new ResponseErrorListener() {
        @Override
        public void handleResponseError(Context context, Throwable t) {
        }
    };
}
