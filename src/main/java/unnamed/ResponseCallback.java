package unnamed;

import android.util.Log;

import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ApiException;

/**
 * Hands a request's result to an ApiCallback: the body to onSuccess, a failure to onError with
 * its status code and user message. Without a callback the result is dropped.
 */
public class ResponseCallback<T> implements ResponseCallback2<T> {

    private final ApiCallback<T> callback;

    public ResponseCallback() {
        this(null);
    }

    public ResponseCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException error = ApiException.from(e);
        Log.w("ResponseCallback", "error " + error.getCode() + ": " + error.getMessage());
        if (callback != null) {
            callback.onError(error.getCode(), error.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
