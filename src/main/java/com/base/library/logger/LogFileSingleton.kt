/*
 * Holds one process-wide LogFile stored in the log folder under the app's data directory.
 * getInstance creates the holder lazily, and init builds the file once. logFile must not be read
 * before init runs, or lateinit throws.
 */
package com.base.library.logger

import android.app.Application
import com.base.library.constant.Const
import java.io.File

class LogFileSingleton private constructor() {

    companion object {
        private val INSTANCE: LogFileSingleton by lazy { LogFileSingleton() }

        @JvmStatic
        fun getInstance(): LogFileSingleton {
            return INSTANCE
        }
    }

    private var initialized = false
    lateinit var logFile: LogFile

    fun init(application: Application): LogFileSingleton {
        // Repeat calls keep the first LogFile and ignore the new application.
        if (initialized) {
            return INSTANCE
        }

        // Rolls over past 1 MiB and keeps the current file plus .1 to .4.
        val newLogFile = LogFile(
            File(
                application.dataDir.absolutePath,
                Const.FILES_DIR_LOG
            ).absolutePath,
            Const.LOG_FILE_NAME,
            1024 * 1024L,
            5,
        )
        this.logFile = newLogFile
        initialized = true

        return INSTANCE
    }
}
