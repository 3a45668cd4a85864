/*
 * Receives one request's result: the decoded value, or a failure message.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

public interface ResultCallback<T> {

    void onSuccess(T t);

    void onFailure(String msg);
}
