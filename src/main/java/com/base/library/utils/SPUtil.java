/*
 * Stores the chosen language as an int in a private preference file and keeps the system Locale
 * only in memory, both reached through one lazily created instance. After the first call to
 * getInstance, later calls ignore their Context argument.
 */
package com.base.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 配置类
 */
public class SPUtil {
    private static volatile SPUtil instance;
    private final String SP_NAME = "language_setting";
    private final String TAG_LANGUAGE = "language_select_name";
    private final String TAG_SYSTEM_LANGUAGE = "system_language";
    private final SharedPreferences mSharedPreferences;
    /**
     * Never persisted; it stays English until setSystemCurrentLocal is called on the same
     * instance.
     */
    private Locale systemCurrentLocal=Locale.ENGLISH;

    /**
     * Public, so callers can also build instances separate from the one getInstance returns.
     */
    public SPUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveLanguage(int resId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(TAG_LANGUAGE, resId);
        // commit writes synchronously, so the id is on disk when this returns.
        editor.commit();
    }

    public int getSelectLanguageResId(int defValue) {
        return mSharedPreferences.getInt(TAG_LANGUAGE, defValue);
    }

    public  Locale getSystemCurrentLocal() {
        return systemCurrentLocal;
    }

    public  void setSystemCurrentLocal(Locale systemCurrentLocal) {
        this.systemCurrentLocal = systemCurrentLocal;
    }


    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the inner check stops two threads that both saw null from creating two
     * instances.
     */
    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil(context);
                }
            }
        }
        return instance;
    }


}
