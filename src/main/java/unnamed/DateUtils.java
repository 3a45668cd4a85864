package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the server's epoch-second time stamps, and JSON of beans passed between screens.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String toJson(Object bean) {
        return new Gson().toJson(bean);
    }

    /**
     * Time relative to now in the device language, to the minute.
     */
    public static String formatTime(long timeMillis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis,
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A time stamp in epoch seconds as relative time; other text is returned as it is.
     */
    public static String format(String seconds) {
        Long value = toLong(seconds);
        return value == null ? nullToEmpty(seconds) : formatTime(value * 1000L);
    }

    /**
     * A time stamp in epoch seconds as a date in pattern, "yyyy-MM-dd" when pattern is empty;
     * other text is returned as it is.
     */
    public static String formatDate(String seconds, String pattern) {
        Long value = toLong(seconds);
        if (value == null) {
            return nullToEmpty(seconds);
        }
        String datePattern = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern;
        return new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(value * 1000L));
    }

    /**
     * The text, or "" for null.
     */
    public static String formatText(String text) {
        return nullToEmpty(text);
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    private static Long toLong(String text) {
        if (text == null) {
            return null;
        }
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
