package com.lorrotor.teeth.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import com.base.library.utils.MultiLanguage;
import com.base.library.utils.SPUtil;
import com.lorrotor.teeth.R;

import java.util.Locale;

/**
 * Keeps the system locale and the language chosen in LanguageSetActivity (stored as the string id
 * of its entry) and turns the choice into a locale.
 */
public class LocalManageUtil {
    private LocalManageUtil() {
    }

    public static void saveSystemCurrentLanguage(Context context) {
        saveSystemCurrentLanguage(context, context.getResources().getConfiguration());
    }

    public static void saveSystemCurrentLanguage(Context context, Configuration configuration) {
        SPUtil.getInstance(context).setSystemCurrentLocal(ConfigurationCompat.getLocales(configuration).get(0));
    }

    public static Locale getSystemLocale(Context context) {
        return SPUtil.getInstance(context).getSystemCurrentLocal();
    }

    /**
     * The locale of the stored entry, the same as LanguageSetActivity's list; automatic (the
     * default) is the system locale.
     */
    public static Locale getSetLanguageLocale(Context context) {
        int resId = SPUtil.getInstance(context).getSelectLanguageResId(R.string.app_language_auto);
        int[] ids = {R.string.app_english, R.string.app_simple_chinese, R.string.app_fr, R.string.app_de,
                R.string.app_ja, R.string.app_it, R.string.app_ko, R.string.app_pt, R.string.app_ar,
                R.string.app_es, R.string.app_id, R.string.app_ru, R.string.app_th, R.string.app_tr, R.string.app_vi};
        Locale[] locales = {Locale.ENGLISH, Locale.CHINESE, Locale.FRENCH, Locale.GERMAN,
                Locale.JAPANESE, Locale.ITALIAN, Locale.KOREAN, new Locale("pt"), new Locale("ar"),
                new Locale("es"), new Locale("id"), new Locale("ru"), new Locale("th"), new Locale("tr"), new Locale("vi")};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == resId) {
                return locales[i];
            }
        }
        return getSystemLocale(context);
    }

    /**
     * Stores the chosen entry's string id and applies its locale to the application.
     */
    public static void saveSelectLanguage(Context context, int resId) {
        SPUtil.getInstance(context).saveLanguage(resId);
        MultiLanguage.setApplicationLanguage(context.getApplicationContext());
    }
}
