package com.base.library.logger

/**
 * Receives each log message with its level (see [LogLevel]) and tag.
 */
interface StringPrinter {
    fun print(level: Int, tag: String, message: String)
}
