/*
 * Application base that, on creation, first runs the shared Initializer and then sets up logging
 * with one console printer and one file printer.
 */
package com.base.library.component

import android.app.Application
import com.base.library.logger.AndroidPrinter
import com.base.library.logger.FilePrinter
import com.base.library.logger.LogFileSingleton
import com.base.library.logger.LogLevel
import com.base.library.logger.Logs
import com.base.library.logger.PrettyFormatPrinter

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        //各个模块初始化
        Initializer.getInstance().init(this)
        // This runs after Initializer.init, so the crash handler and activity callbacks are
        // installed before the printers are configured. With the default arguments, the console
        // printer gets LogLevel.ALL and thread info, while the file printer gets LogLevel.DEBUG
        // and no thread info.
        setupLogger(this@BaseApplication)
    }

    /**
     * 初始化Logger设置
     * @param fileLogLevel  文件保存日志级别
     * @param consoleLogLevel  控制台打印日志级别
     */
    private fun setupLogger(
        application: BaseApplication,
        fileLogLevel: Int = LogLevel.DEBUG,
        consoleLogLevel: Int = LogLevel.ALL
    ) {
        // clearPrinters drops earlier printers, leaving only console and file output.
        Logs.init("AiTeeth", LogLevel.DEBUG).clearPrinters()
            .addPrinters(
                PrettyFormatPrinter.Builder()
                    .level(consoleLogLevel)
                    .border(false)
                    .threadInfo(true)
                    .printer(AndroidPrinter())
                    .build(),
                PrettyFormatPrinter.Builder().level(fileLogLevel).border(false).threadInfo(false)
                    .printer(FilePrinter(LogFileSingleton.getInstance().init(application).logFile))
                    .build()
            )
    }
}
