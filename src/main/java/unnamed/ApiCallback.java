package unnamed;

/**
 * Receives the result of one request: the parsed body, or a status code and a message ready to
 * show the user. The failure methods are one chain under different names; a caller overrides the
 * one it handles and the others lead to it.
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    default void onError(int code, String msg) {
        onFailure(code, msg);
    }

    default void onFailure(int code, String msg) {
        onFault(code, msg);
    }

    default void onFault(int code, String msg) {
        onFailure(msg);
    }

    default void onFailure(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
    }
}
