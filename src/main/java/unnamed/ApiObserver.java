package unnamed;

/**
 * ResponseCallback under the name the barcode and tag screens use.
 */
public class ApiObserver<T> extends ResponseCallback<T> {

    public ApiObserver() {
        super();
    }

    public ApiObserver(ApiCallback<T> callback) {
        super(callback);
    }
}
