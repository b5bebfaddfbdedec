package macos.howtodraw.tattoos.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language the user chose: the code stored as "lang" in the preferences named after
 * the package, "en" when none is stored.
 */
public class LocaleHelper {
    private static final String LANG = "lang";

    /**
     * Returns the context an activity attaches, set to the chosen language.
     */
    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(LANG, "en");
        return context.createConfigurationContext(configuration(context, language));
    }

    /**
     * Stores the code as the app's language and applies it to the given context's resources, so
     * the screens started next read it.
     */
    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(LANG, language).apply();
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration(context, language), resources.getDisplayMetrics());
    }

    /**
     * Makes the language the default locale and returns the context's configuration set to it.
     */
    private static Configuration configuration(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }
}
