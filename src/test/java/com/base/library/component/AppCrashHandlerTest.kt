/*
 * Checks the crash path of AppCrashHandler. An exception escaping a thread is written to the app
 * log file, then passed to the ICrashHandle given to init, then to the default handler installed
 * before init. The log file's private field is read by reflection, and the JVM-wide default
 * handler is put back afterwards.
 */
package com.base.library.component

import com.base.library.logger.LogFile
import com.base.library.logger.LogFileSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppCrashHandlerTest {

    @Test
    fun uncaughtExceptionIsLoggedThenHandedToTheHandleThenToTheEarlierHandler() {
        val app = RuntimeEnvironment.getApplication()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val seen = mutableListOf<String>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen += "earlier ${e.message}" }
        // A fresh handler, so the earlier handler it captures is the one above.
        val handler = AppCrashHandler::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance()
        handler.init(app, AppCrashHandler.ICrashHandle { _, e -> seen += "handle ${e.message}" })
        val thread = Thread { throw IllegalStateException("boom") }
        thread.start()
        // join returns only after the dying thread has run the whole handler chain, so seen is
        // complete here.
        thread.join()
        // Restored before the asserts, so a failing assert cannot leave the recording handler
        // installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before)

        assertEquals(listOf("handle boom", "earlier boom"), seen)
        val logFile = LogFileSingleton.getInstance().logFile
        val file = LogFile::class.java.getDeclaredField("file").apply { isAccessible = true }.get(logFile) as File
        val text = file.readText()
        assertTrue(text.contains("E/AiTeeth: Uncaught Exception\njava.lang.IllegalStateException: boom"))
    }
}
