/*
 * Exposes two home page events as LiveDataWrappers: full preview finished (Boolean) and language
 * change (LanguageModel).
 */
package com.lorrotor.teeth.event

import com.lorrotor.teeth.model.LanguageModel
import com.base.library.livedata.core.LiveDataWrapper

interface HomePageEvent {
    fun onFullPreviewFinish(): LiveDataWrapper<Boolean>
    fun onLanguageChange(): LiveDataWrapper<LanguageModel>
}
