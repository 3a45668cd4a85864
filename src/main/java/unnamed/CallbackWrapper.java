package unnamed;

/**
 * A ResponseCallback that also takes a ResultCallback2, whose onError gets only the message.
 */
public class CallbackWrapper<T> extends ResponseCallback<T> {

    public CallbackWrapper() {
        super();
    }

    public CallbackWrapper(ApiCallback<T> callback) {
        super(callback);
    }

    public CallbackWrapper(final ResultCallback2<T> callback) {
        super(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(msg);
            }
        });
    }
}
