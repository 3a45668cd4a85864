package unnamed;

/**
 * Time stamps as text relative to now, e.g. "5 minutes ago".
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatTime(long timeMillis) {
        return DateUtils.formatTime(timeMillis);
    }
}
