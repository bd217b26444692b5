/*
 * Callback that supplies the Locale to use for a given Context.
 */
package com.base.library.utils;

import android.content.Context;

import java.util.Locale;

public interface LanguageLocalListener {
    Locale getSetLanguageLocale(Context context);
}
