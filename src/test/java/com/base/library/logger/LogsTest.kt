/*
 * Tests the logging stack. Logs writes formatted lines to the started app's log file and to logcat
 * under the app tag, PrettyFormatPrinter filters by level, and LogFile rolls over by size while
 * keeping a bounded number of files.
 */
package com.base.library.logger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogsTest {

    /** The file the started app logs to (the first app of this JVM fixed it). */
    private fun appLogFile(): File {
        // Getting the application starts it, so its onCreate has already logged before the file is
        // read.
        RuntimeEnvironment.getApplication()
        val logFile = LogFileSingleton.getInstance().logFile
        return LogFile::class.java.getDeclaredField("file").apply { isAccessible = true }.get(logFile) as File
    }

    @Test
    fun startedAppWritesItsLinesToTheLogFileAndLogcat() {
        val file = appLogFile()
        // With arguments the message goes through String.format, so this logs "formatted : 42".
        Logs.i("%s : %d", "formatted", 42)
        assertTrue(file.path.endsWith("/log/appLogs"))
        val text = file.readText()
        assertTrue(text.contains("I/AiTeeth: MainApplication onCreate"))
        assertTrue(text.contains("I/AiTeeth: formatted : 42"))
        assertTrue(ShadowLog.getLogsForTag("AiTeeth").any { it.msg.contains("MainApplication onCreate") })
    }

    @Test
    fun printerPassesOnlyMessagesAtOrAboveItsLevel() {
        val seen = mutableListOf<String>()
        val printer = PrettyFormatPrinter.Builder().level(LogLevel.INFO).border(false).threadInfo(false)
            .printer(object : StringPrinter {
                override fun print(level: Int, tag: String, message: String) {
                    seen += "$level $message"
                }
            }).build()
        printer.print(LogLevel.DEBUG, "t", "debug")
        printer.print(LogLevel.INFO, "t", "info")
        printer.print(LogLevel.ERROR, "t", "error")
        // The fake printer records levels as ints; DEBUG is dropped, leaving the INFO and ERROR
        // values 2 and 4.
        assertEquals(listOf("2 info", "4 error"), seen)
    }

    @Test
    fun fileRollsOverPastItsSizeKeepingFiveAtMost() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "rolling")
        val logFile = LogFile(dir.path, "appLogs", 1024 * 1024L, 5)
        val line = "x".repeat(100 * 1024)
        // 80 lines of 100 KiB come to about 8 MiB, enough for several 1 MiB rollovers. With a
        // limit of 5, only the current file and four numbered ones may remain.
        repeat(80) { logFile.append(line) }
        val files = dir.listFiles()!!.map { it.name }.sorted()
        assertEquals(listOf("appLogs", "appLogs.1", "appLogs.2", "appLogs.3", "appLogs.4"), files)
        // A file may pass the 1 MiB limit by no more than one line plus its line break.
        assertTrue(files.all { File(dir, it).length() <= 1024 * 1024L + line.length + 1 })
    }
}
