/*
 * Wraps an Observer so that onNext, onError and onComplete calls from several threads reach the
 * downstream one at a time. The thread that finds emitting false under the lock delivers directly.
 * Others add a NotificationLite entry to queue and return, and the emitting thread later delivers
 * those entries in drainLoop. done is read first without the lock as a fast path and then checked
 * again inside it.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

public final class SerializedObserver<T> implements Observer<T>, Disposable {

    final Observer<? super T> downstream;

    final boolean delayError;

    Disposable upstream;

    /**
     * Guarded by this: true while one thread owns delivery to downstream; queue holds signals that
     * arrived meanwhile and is null when nothing is pending.
     */
    boolean emitting;
    AppendOnlyLinkedArrayList<Object> queue;

    volatile boolean done;

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer.
     *
     * @param actual the actual Observer to wrap, not null (not verified)
     */
    public SerializedObserver(Observer<? super T> actual) {
        this(actual, false);
    }

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer and
     * optionally delaying the errors till all regular values have been emitted
     * from the internal buffer.
     *
     * @param actual     the actual Observer to wrap, not null (not verified)
     * @param delayError deliver pending onNext values first before terminating with an onError?
     */
    public SerializedObserver(Observer<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
       
        if (done) {
            return;
        }
       
        synchronized (this) {
            
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                // Completion during another thread's emission is queued behind pending values;
                // done is left unset here, and the drain stops at this entry.
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }
       
        downstream.onComplete();
       
    }

    @Override
    public void onError(Throwable e) {
       
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError;
        synchronized (this) {
            
            if (done) {
                // Another terminal signal already got in, so this error goes to
                // RxJavaPlugins.onError instead of the downstream.
                reportError = true;
            } else
            if (emitting) {
                done = true;
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                Object error = NotificationLite.error(e);
                // With delayError the error waits behind queued values; otherwise setFirst writes
                // it into the first slot, so the drain meets it first and stops there.
                if (delayError) {
                    q.add(error);
                } else {
                    q.setFirst(error);
                }
                return;
            } else {
                done = true;
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }
        
        downstream.onError(e);
        
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }

        // A null value is treated as a protocol error: the upstream is cancelled and the
        // downstream receives a NullPointerException through onError.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

       
        synchronized (this) {
            
            if (done) {
                return;
            }

            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
       
        downstream.onNext(t);
        
        drainLoop();
    }

    /**
     * Swaps the queue out under the lock and replays it outside the lock, so producers can keep
     * filling a fresh queue meanwhile. It clears emitting only when it finds no queue, and it
     * returns early when accept reports that a terminal signal was delivered. Example: while
     * thread A is inside downstream.onNext(1), thread B calls onNext(2) and then onComplete(), and
     * both are queued. A's drain then delivers 2, delivers completion and stops.
     */
    void drainLoop() {
        for (;;) {
            AppendOnlyLinkedArrayList<Object> q;
           
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
           
            
            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        // DisposableHelper.validate refuses a second Disposable, so upstream is set only once.
        if (DisposableHelper.validate(upstream, s)) {
            upstream = s;
            downstream.onSubscribe(this);
        }
    }

}
