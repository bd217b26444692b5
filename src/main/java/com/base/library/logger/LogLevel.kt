/*
 * Rising integer severities; ALL and NONE take the Int extremes, below and above every named
 * level.
 */
package com.base.library.logger

class LogLevel {
    companion object {
        const val ALL = Int.MIN_VALUE
        const val VERBOSE = 0
        const val DEBUG = 1
        const val INFO = 2
        const val WARN = 3
        const val ERROR = 4
        const val NONE = Int.MAX_VALUE
    }
}
