package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request made through ApiClient: onNext with the body, then onComplete, or
 * onError with the failure.
 */
public interface ResponseCallback2<T> extends Observer<T> {

    @Override
    default void onSubscribe(Disposable d) {
    }
}
