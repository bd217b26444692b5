package com.base.library.logger

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Entry point of the logger: messages at or above the level set by [init] go to every printer.
 * Until [init] runs, messages go to logcat.
 */
object Logs {
    private var tag = "Logs"
    private var level = LogLevel.ALL
    private val printers = CopyOnWriteArrayList<StringPrinter>(listOf(AndroidPrinter()))

    @JvmStatic
    fun init(tag: String, level: Int): Logs {
        this.tag = tag
        this.level = level
        return this
    }

    fun clearPrinters(): Logs {
        printers.clear()
        return this
    }

    fun addPrinters(vararg printers: StringPrinter): Logs {
        this.printers.addAll(printers)
        return this
    }

    /** [args], when given, fill the format specifiers of [msg] as in String.format. */
    @JvmStatic
    fun d(msg: String, vararg args: Any?) = log(LogLevel.DEBUG, msg, args)

    @JvmStatic
    fun i(msg: String, vararg args: Any?) = log(LogLevel.INFO, msg, args)

    @JvmStatic
    fun e(msg: String, vararg args: Any?) = log(LogLevel.ERROR, msg, args)

    /** Logs [msg] followed by the stack trace of [throwable]. */
    @JvmStatic
    fun e(throwable: Throwable, msg: String) =
        log(LogLevel.ERROR, msg + "\n" + throwable.stackTraceToString(), emptyArray())

    private fun log(level: Int, msg: String, args: Array<out Any?>) {
        if (level < this.level) {
            return
        }
        val message = if (args.isEmpty()) msg else String.format(msg, *args)
        for (printer in printers) {
            printer.print(level, tag, message)
        }
    }
}
