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
        Locale.setDefault(new Locale(language));
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Stores the code as the app's language and applies it to the given context's resources, so
     * the screens started next read it.
     */
    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(LANG, language).apply();
        Locale.setDefault(new Locale(language));
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
