package unnamed;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method that lets text views pass taps to their clickable spans.
 */
public final class LinkMovementHelper {

    private LinkMovementHelper() {
    }

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }

    public static MovementMethod getMovementMethod() {
        return getInstance();
    }
}
