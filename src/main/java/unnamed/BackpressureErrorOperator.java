/*
 * Passes upstream items to a subscriber while enforcing the subscriber's own demand. Upstream is
 * asked for everything, and ErrorSubscriber counts downstream requests in its inherited
 * AtomicLong, lowering the count by one per delivered item. An item that arrives when the count is
 * zero cancels upstream and ends the stream with MissingBackpressureException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureErrorOperator<T> extends SourceObservable<T, T> {

    public BackpressureErrorOperator(Observable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> t) {
        this.source.subscribe(new ErrorSubscriber<>(t));
    }

    static final class ErrorSubscriber<T> extends AtomicLong implements FlowableSubscriber<T>, Subscription {
        private static final long serialVersionUID = -3176480756392482682L;
        boolean done;
        final Subscriber<? super T> downstream;
        Subscription upstream;

        ErrorSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            // Only the first terminal signal reaches downstream; a later error goes to the global
            // plugin handler instead of being dropped.
            if (this.done) {
                RxJavaPlugins.onError(t);
                return;
            }
            this.done = true;
            this.downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                if (get() != 0L) {
                    this.downstream.onNext(t);
                    BackpressureHelper.produced(this, 1L);
                    return;
                }
                // Example: downstream requested 2, so the third item finds zero, cancels upstream
                // and errors; any further items are ignored because onError set done.
                this.upstream.cancel();
                onError(new MissingBackpressureException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // Downstream gets this subscriber before the unbounded upstream request, so
                // requests it makes in onSubscribe are counted before any item can arrive.
                this.downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }
        }
    }
}
