package unnamed;

import android.util.Log;

/**
 * Writes lines to logcat. The static calls use the app tag; tag(...) gives a logger with its own
 * tag. With arguments the message is a String.format pattern, without them it is written as is.
 */
public final class Logger {

    private static final String APP_TAG = "ZenmeTix";

    private Logger() {
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged withTag(String tag) {
        return new Tagged(tag);
    }

    public static void debug(String message, Object... args) {
        Log.d(APP_TAG, format(message, args));
    }

    public static void log(String message, Object... args) {
        Log.d(APP_TAG, format(message, args));
    }

    public static void v(String message) {
        Log.v(APP_TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(APP_TAG, String.valueOf(message));
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        return String.format(message, args);
    }

    /**
     * Logger bound to one tag.
     */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void info(String message, Object... args) {
            Log.i(tag, format(message, args));
        }

        public void error(String message, Object... args) {
            Log.e(tag, format(message, args));
        }

        public void log(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void msg(String message) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
