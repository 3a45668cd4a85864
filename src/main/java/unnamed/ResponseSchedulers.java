package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The scheduler results are delivered on: the main thread.
 */
public class ResponseSchedulers {

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
