/*
 * Sends messages to logcat, turning the library's level numbers into android.util.Log priorities.
 */
package com.base.library.logger

import android.util.Log

/**
 * Print log by [android.util.Log].
 *
 */
class AndroidPrinter : StringPrinter {

    private fun logcatPriority(level: Int): Int {
        return when {
            // Levels at or below VERBOSE become VERBOSE, exact DEBUG, INFO and WARN keep their own
            // priority, and every other value becomes ERROR.
            level <= LogLevel.VERBOSE -> Log.VERBOSE
            level == LogLevel.DEBUG -> Log.DEBUG
            level == LogLevel.INFO -> Log.INFO
            level == LogLevel.WARN -> Log.WARN
            else -> Log.ERROR
        }
    }

    override fun print(level: Int, tag: String, message: String) {
        var newMessage = message
        if (newMessage.contains("\n")) {
            // Multi-line text gets a leading space and newline, e.g. "a\nb" prints as " \na\nb".
            newMessage = " \n$newMessage"
        }

        Log.println(logcatPriority(level), tag, newMessage)
    }
}
