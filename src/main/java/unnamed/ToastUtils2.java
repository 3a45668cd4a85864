/*
 * Creates Toast objects without showing them. success, makeWarning and makeError pass the new
 * toast through tinted, which recolours the background of the toast's own view only after
 * Config.setup() has set the shared static tintEnabled flag. Nothing here clears that flag, so one
 * call to setup() turns tinting on for every toast made after it; toasts made earlier stay as they
 * were. makeText and makeNormal never tint.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

/**
 * Builds toasts that the caller shows: normal ones and success, warning and error ones whose
 * background is tinted green, orange or red once {@code getInstance().setup()} has run and the
 * toast has a view to tint.
 */
public final class ToastUtils2 {

    private static final int SUCCESS_COLOR = 0xFF388E3C;
    private static final int WARNING_COLOR = 0xFFFFA900;
    private static final int ERROR_COLOR = 0xFFD50000;

    /**
     * Static so that the nested Config can switch it on; false until setup() runs.
     */
    private static boolean tintEnabled;

    private ToastUtils2() {
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeNormal(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    /**
     * success always uses the short duration, while the warning and error builders take a duration
     * from the caller.
     */
    public static Toast success(Context context, CharSequence text) {
        return tinted(Toast.makeText(context, text, Toast.LENGTH_SHORT), SUCCESS_COLOR);
    }

    public static Toast makeWarning(Context context, CharSequence text, int duration) {
        return tinted(Toast.makeText(context, text, duration), WARNING_COLOR);
    }

    public static Toast makeError(Context context, CharSequence text, int duration) {
        return tinted(Toast.makeText(context, text, duration), ERROR_COLOR);
    }

    public static Config getInstance() {
        return Config.INSTANCE;
    }

    private static Toast tinted(Toast toast, int color) {
        View view = toast.getView();
        // When tinting is off, or the toast has no view or the view has no background, the toast
        // is returned unchanged.
        if (tintEnabled && view != null && view.getBackground() != null) {
            // mutate() gives this background its own state, so the colour filter does not carry
            // over to other views that share the same drawable.
            Drawable background = view.getBackground().mutate();
            // SRC_IN keeps the drawable's shape and alpha and fills it with the given colour.
            background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            view.setBackground(background);
        }
        return toast;
    }

    /**
     * Toast settings; setup() turns the tinted backgrounds on.
     */
    public static final class Config {
        /**
         * Single instance handed out by getInstance; it holds no state, and setup() only writes
         * the outer flag.
         */
        private static final Config INSTANCE = new Config();

        private Config() {
        }

        public void setup() {
            tintEnabled = true;
        }
    }
}
