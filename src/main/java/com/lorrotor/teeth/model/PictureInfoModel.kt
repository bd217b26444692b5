package com.lorrotor.teeth.model

import java.io.Serializable

/**
 * One saved picture or video: its path, its size (-1 when it can't be decoded as an image) and
 * its selection state in the gallery.
 */
class PictureInfoModel(val path: String) : Serializable {
    var width: Int = 0
    var height: Int = 0

    /** Whether the gallery shows the check mark at all. */
    @get:JvmName("isShowSelected")
    var showSelected: Boolean = false

    @get:JvmName("isSelected")
    var selected: Boolean = false
}
