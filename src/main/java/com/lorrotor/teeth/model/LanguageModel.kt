/*
 * Holds a language's string resource id, selection flag and Locale.
 */
package com.lorrotor.teeth.model

import java.util.Locale

class LanguageModel(val languageResId: Int, var selected: Boolean, var local: Locale)
