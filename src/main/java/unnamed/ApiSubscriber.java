package unnamed;

/**
 * ResponseCallback under the name the blog list uses.
 */
public class ApiSubscriber<T> extends ResponseCallback<T> {

    public ApiSubscriber(ApiCallback<T> callback) {
        super(callback);
    }
}
