/*
 * Static wrappers that pass category and stock-status codes to StringLocalizer and return its
 * translated text; the class holds no state of its own.
 */
package unnamed;

import com.zenmetix.androidapp.alltools.utils.StringLocalizer;

/**
 * Localized category and stock labels through {@link StringLocalizer}.
 */
public final class LabelUtils {

    private LabelUtils() {
    }

    public static String categoryLabel(String category) {
        return StringLocalizer.translateCategory(category);
    }

    public static String availabilityLabel(String status) {
        return StringLocalizer.translateStockStatus(status);
    }
}
