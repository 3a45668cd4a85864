// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the result of an operation.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A completed operation holding either a result or an exception. Success listeners run on the
 * main thread, after the call that adds them has returned.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /**
     * Returns the result, or throws the task's exception when it is of the given type.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }
}
