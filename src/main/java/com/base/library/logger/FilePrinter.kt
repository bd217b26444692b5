/*
 * Formats each message as one line (timestamp, one-letter level, tag, message) and appends it to a
 * LogFile. The shared SimpleDateFormat is locked because it is not thread-safe and print may be
 * called from any thread.
 */
package com.base.library.logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each message to [logFile] as "time level/tag: message".
 */
class FilePrinter(private val logFile: LogFile) : StringPrinter {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun print(level: Int, tag: String, message: String) {
        val time = synchronized(dateFormat) { dateFormat.format(Date()) }
        logFile.append("$time ${levelName(level)}/$tag: $message")
    }

    /**
     * Any level at or below VERBOSE gives V, and any value above WARN gives E, including ERROR.
     */
    private fun levelName(level: Int) = when {
        level <= LogLevel.VERBOSE -> "V"
        level == LogLevel.DEBUG -> "D"
        level == LogLevel.INFO -> "I"
        level == LogLevel.WARN -> "W"
        else -> "E"
    }
}
