package unnamed;

import com.zenmetix.androidapp.alltools.utils.StringLocalizer;

/**
 * Localized labels of the shop data through {@link StringLocalizer}: discounts, filter and size
 * labels, and size standards.
 */
public final class PercentFormatter {

    private PercentFormatter() {
    }

    /**
     * A discount in percent, e.g. 30 gives "30% off" in English.
     */
    public static String format(int discountOff) {
        return StringLocalizer.discountLabel(discountOff);
    }

    public static String getLocalDiscount(int discountOff) {
        return StringLocalizer.discountLabel(discountOff);
    }

    /**
     * A label of the shop configuration in the app language; unknown labels come back unchanged.
     */
    public static String format(String label) {
        return StringLocalizer.translateLabel(label);
    }

    public static String transSizeStandard(String standard) {
        return StringLocalizer.translateSizeStandard(standard);
    }
}
