package unnamed;

/**
 * Receives a request's body, or on failure a message ready to show the user.
 */
public interface ResultCallback2<T> {

    void onSuccess(T result);

    void onError(String message);
}
