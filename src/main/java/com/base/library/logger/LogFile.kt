package com.base.library.logger

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

// Closes the resource; a close failure is returned only when there is no pending cause,
// otherwise it is attached to the cause as suppressed.
private fun AutoCloseable?.catchClose(cause: Throwable?) = when (this) {
    // A null resource has nothing to close, so no failure is reported.
    null -> null
    else -> when (cause) {
        null -> try {
            close()
            null
        } catch (e: Throwable) {
            // Returned, not thrown, so the caller chooses whether to rethrow.
            e
        }

        else -> try {
            close()
            null
        } catch (e: Throwable) {
            cause.addSuppressed(e)
            null
        }
    }
}

/**
 * Appends lines to <dirPath>/<name>. Once the file has grown past [maxSize] it is renamed to
 * <name>.1 (older ones shifting to .2, .3, ...) and a new one is started, [maxCount] files at most.
 */
class LogFile(
    private val dirPath: String,
    private val name: String,
    private val maxSize: Long,
    private val maxCount: Int
) {
    private val file = File(dirPath, name)

    init {
        File(dirPath).mkdirs()
    }

    @Synchronized
    fun append(line: String) {
        if (file.length() > maxSize) {
            rollOver()
        }
        var cause: Throwable? = null
        val writer = OutputStreamWriter(FileOutputStream(file, true), Charsets.UTF_8)
        try {
            writer.write(line)
            writer.write("\n")
        } catch (e: Throwable) {
            cause = e
            throw e
        } finally {
            writer.catchClose(cause)?.let { throw it }
        }
    }

    private fun rollOver() {
        File(dirPath, "$name.${maxCount - 1}").delete()
        for (i in maxCount - 2 downTo 1) {
            File(dirPath, "$name.$i").renameTo(File(dirPath, "$name.${i + 1}"))
        }
        file.renameTo(File(dirPath, "$name.1"))
    }
}
