package unnamed;

import android.os.Build;

/**
 * Tells which system build the device runs.
 */
public class DeviceUtils {

    /**
     * True on Meizu's Flyme builds, which name themselves in the display id.
     */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }
}
