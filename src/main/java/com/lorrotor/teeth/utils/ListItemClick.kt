/*
 * Callback that hands a tapped list item of type T to its receiver.
 */
package com.lorrotor.teeth.utils

interface ListItemClick<T> {
    fun itemOnClick(item: T)
}
