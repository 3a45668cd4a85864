/*
 * Completable that, on subscription, schedules a task through source. When the task runs, it
 * subscribes to scheduler with itself as observer and relays completion or error downstream. The
 * task holds both the inner subscription and the scheduled work, so one dispose cancels both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOperator extends Completable {
    final Scheduler scheduler;
    final Source source;

    public SubscribeOperator(Scheduler scheduler, Source source) {
        this.scheduler = scheduler;
        this.source = source;
    }

    @Override
    protected void subscribeActual(final CompletableObserver s) {
        final SubscribeTask parent = new SubscribeTask(s, this.scheduler);
        // Downstream receives the task before scheduling, so it can dispose even while the work is
        // pending.
        s.onSubscribe(parent);
        final Disposable d = this.source.schedule(parent);
        parent.tasks.replace(d);
    }

    static final class SubscribeTask extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
        private static final long serialVersionUID = 7000911171163930287L;
        final CompletableObserver downstream;
        final Scheduler scheduler;
        final CompositeDisposable tasks;

        SubscribeTask(CompletableObserver downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public void dispose() {
            // isDisposed reflects only the inner subscription held in this reference, not the
            // scheduled work.
            DisposableHelper.dispose(this);
            this.tasks.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(this.get());
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void run() {
            // Runs wherever source executes the task, so the inner subscription happens on that
            // context.
            this.scheduler.subscribe(this);
        }
    }
}
