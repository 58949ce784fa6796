/*
 * Stores a language code under one preferences key and applies it as the process default locale
 * and as the resources' configuration. onAttach reads the stored code, falling back to zh or to a
 * given default. It hands the code to setLocale, which writes it back and returns a context built
 * from the new configuration.
 */
package cn.ixbevex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language in preferences and wraps contexts so their resources use it.
 */
public class LocaleHelper {

    private static final String PREF = "LocaleHelper";
    private static final String SELECTED_LANGUAGE = "selected_language";
    private static final String DEFAULT_LANGUAGE = "zh";

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    /**
     * On first launch nothing is stored, so defaultLanguage is used, and setLocale then persists
     * it.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, DEFAULT_LANGUAGE);
    }

    public static Context setLocale(Context context, String language) {
        // commit writes synchronously, so a getLanguage call straight after this one already sees
        // the new code.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language).commit();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // The context's own resources follow too, so strings read through the application context
        // change with the language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Callers must use this returned context, not the argument, to get resources built from
        // the new configuration.
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }
}
