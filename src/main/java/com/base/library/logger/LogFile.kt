package com.base.library.logger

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
