/*
 * Exposes resolution changes as a LiveDataWrapper carrying a ResolutionModel.
 */
package com.lorrotor.teeth.event

import com.lorrotor.teeth.model.ResolutionModel
import com.base.library.livedata.core.LiveDataWrapper

interface ResolutionStatus {
    fun resolutionChange(): LiveDataWrapper<ResolutionModel>
}
