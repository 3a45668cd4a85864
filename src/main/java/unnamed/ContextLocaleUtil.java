/*
 * Builds contexts whose resources follow a given or saved language, and reads the language and
 * country in use; most methods only forward to wrap, getLanguage or LocaleUtils.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Wraps contexts so their resources use the app language, and reads and sets that language.
 */
public class ContextLocaleUtil {

    static Context withLanguage(Context context, String language) {
        // Copying keeps the context's own configuration unchanged; only the copy gets the locale,
        // and the returned context is built on it.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static Context wrap(Context context) {
        return LocaleUtils.applySavedLanguage(context);
    }

    public static Context applyLocale(Context context) {
        return wrap(context);
    }

    public static Context setLocale(Context context) {
        return wrap(context);
    }

    public static Context getLocalizedContext(Context context) {
        return wrap(context);
    }

    /**
     * The language the context's resources use.
     */
    public static String getLanguage(Context context) {
        // The first locale of the list is the one resource lookup prefers.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String language(Context context) {
        return getLanguage(context);
    }

    public static String currentLanguage(Context context) {
        return getLanguage(context);
    }

    public static void setAppLanguage(Context context, String language) {
        LocaleUtils.saveLanguage(context, language);
    }

    public static String getCountryCode() {
        return LocaleUtils.getCountry();
    }

    public static String systemCountry() {
        // Uses the system configuration, not the app's, so the device's country is returned
        // whatever language the app applied.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }
}
