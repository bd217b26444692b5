/*
 * Installs one shared instance as the default uncaught exception handler. Each crash is logged,
 * optionally announced by a toast, passed to an optional callback and then forwarded to the
 * handler that was the default before. The earlier handler is read when the instance is
 * constructed, which happens before initCrashHandler installs this one.
 */
package com.base.library.component

import android.app.Application
import android.os.Looper
import android.widget.Toast
import com.base.library.logger.Logs

class AppCrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * This is captured before setDefaultUncaughtExceptionHandler(this) runs, so it holds the
     * earlier handler rather than this one. If there was none, handling ends after logging and the
     * callback.
     */
    private var mSystemCrashHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()
    private lateinit var mApplication: Application
    private var mShowTipToast: Boolean = false
    private var mCrashHandle: ICrashHandle? = null

    companion object {
        private var sCrashHandler: AppCrashHandler? = null

        @JvmStatic
        fun getInstance(): AppCrashHandler {
            if (sCrashHandler == null) {
                sCrashHandler = AppCrashHandler()
            }
            return sCrashHandler!!
        }
    }

    /**
     * Installs this handler; [crashHandle] gets each uncaught exception after it is logged and
     * before the earlier default handler.
     */
    fun init(application: Application, crashHandle: ICrashHandle) {
        mCrashHandle = crashHandle
        initCrashHandler(application, false)
    }

    fun initCrashHandler(mApplication: Application, mShowTipToast: Boolean) {
        this.mApplication = mApplication
        this.mShowTipToast = mShowTipToast
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logException(throwable)
        mCrashHandle?.onCrash(thread, throwable)
        mSystemCrashHandler?.uncaughtException(thread, throwable)
    }

    private fun logException(throwable: Throwable) {
        Logs.e(throwable, "Uncaught Exception")
        if (mShowTipToast) {
            var looper: Looper? = null
            // A Toast needs a thread with a Looper, and the crashing thread may not have one. So a
            // new thread prepares a looper, shows the toast and then loops.
            Thread {
                Looper.prepare()
                looper = Looper.myLooper()
                Toast.makeText(mApplication, "发生异常，请检查日志", Toast.LENGTH_LONG).show()
                Looper.loop()
            }.start()
            try {
                // This holds the crashing thread for 1.5 seconds so the toast can appear before
                // the earlier handler runs. It then asks the toast thread's loop to quit.
                Thread.sleep(1500)
                looper?.quitSafely()
            } catch (e: InterruptedException) {
                Logs.e("InterruptedException error$e")
            }
        }
    }

    fun interface ICrashHandle {
        fun onCrash(thread: Thread, throwable: Throwable)
    }
}
