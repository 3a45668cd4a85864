/*
 * Relays an upstream ObservableSource to each subscriber through a new HideObserver. That observer
 * forwards every signal unchanged but gives the downstream itself as the Disposable instead of the
 * upstream's own object.
 */
package unnamed;

public final class ObservableHide<T> extends AbstractObservableWithUpstream<T, T> {
    public ObservableHide(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new HideObserver<T>(observer));
    }

    /**
     * Values, error and completion pass through. dispose and isDisposed need onSubscribe to have
     * set upstream first.
     */
    static final class HideObserver<T>
    implements Observer<T>, Disposable {

        final Observer<? super T> downstream;

        Disposable upstream;

        HideObserver(Observer<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.upstream = d;
            // Passing this rather than d keeps the upstream Disposable out of the downstream's
            // reach, while dispose calls still reach it through upstream.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
