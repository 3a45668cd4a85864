package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler requests run on: the IO pool.
 */
public class RequestSchedulers {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
