/*
 * Width, height and selection flag; Serializable, so it can travel in Bundle extras.
 */
package com.lorrotor.teeth.model

import java.io.Serializable

class ResolutionModel(val width: Int,val height: Int,var selected: Boolean): Serializable
