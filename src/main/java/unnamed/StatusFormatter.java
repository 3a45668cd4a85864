package unnamed;

import com.zenmetix.androidapp.alltools.utils.StringLocalizer;

/**
 * Turns the option codes of a review (fit, comfort...) into the label of the app's language.
 */
public final class StatusFormatter {

    private StatusFormatter() {
    }

    /**
     * The label of one option code, as the category translations give it; unknown codes stay as they are.
     */
    public static String getLanguageString(String option) {
        return StringLocalizer.translateLabel(option);
    }
}
