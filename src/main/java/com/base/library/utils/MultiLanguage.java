package com.base.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Applies the locale the app chose (from the listener given to init) to contexts and to the
 * application's resources.
 */
public class MultiLanguage {
    private static LanguageLocalListener languageLocalListener;

    private MultiLanguage() {
    }

    public static void init(LanguageLocalListener listener) {
        languageLocalListener = listener;
    }

    /**
     * Returns a context whose configuration carries the chosen locale; before init the context is
     * returned unchanged.
     */
    public static Context setLocal(Context context) {
        if (languageLocalListener == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(languageLocalListener.getSetLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static void setApplicationLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(languageLocalListener.getSetLanguageLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }
}
