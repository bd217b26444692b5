/*
 * Decorates messages and then forwards them to another StringPrinter. It drops messages below its
 * own level, and it can put the current thread's name in front and box every line between top and
 * bottom rules. Instances come only from the Builder, whose defaults are all levels, no border, no
 * thread line and an AndroidPrinter as target.
 */
package com.base.library.logger

/**
 * Passes messages at or above its level on to [printer], optionally headed by the thread name
 * and framed by a border.
 */
class PrettyFormatPrinter private constructor(
    private val level: Int,
    private val border: Boolean,
    private val threadInfo: Boolean,
    private val printer: StringPrinter
) : StringPrinter {

    override fun print(level: Int, tag: String, message: String) {
        if (level < this.level) {
            return
        }
        var text = message
        if (threadInfo) {
            text = "Thread: ${Thread.currentThread().name}\n$text"
        }
        if (border) {
            // Every line, including the thread line, gets the "│ " prefix, so "a\nb" becomes four
            // lines: top rule, "│ a", "│ b", bottom rule.
            text = text.lines().joinToString("\n", "$TOP\n", "\n$BOTTOM") { "│ $it" }
        }
        printer.print(level, tag, text)
    }

    class Builder {
        private var level = LogLevel.ALL
        private var border = false
        private var threadInfo = false
        private var printer: StringPrinter = AndroidPrinter()

        fun level(level: Int) = apply { this.level = level }
        fun border(border: Boolean) = apply { this.border = border }
        fun threadInfo(threadInfo: Boolean) = apply { this.threadInfo = threadInfo }
        fun printer(printer: StringPrinter) = apply { this.printer = printer }
        fun build() = PrettyFormatPrinter(level, border, threadInfo, printer)
    }

    private companion object {
        val TOP = "┌" + "─".repeat(60)
        val BOTTOM = "└" + "─".repeat(60)
    }
}
