/*
 * Lazily created singleton that, in the main process only, installs the crash handler and
 * registers the activity lifecycle callbacks. It also builds save paths under external storage.
 */
package com.base.library.component

import android.os.Environment
import com.base.library.constant.Const
import com.base.library.utils.AppUtil
import java.io.File

/*** 各组件初始化 */
class Initializer private constructor() {
    private var lifecycleCallbacks: AppLifecycleCallbacks = object : AppLifecycleCallbacks() {}
    private var initialized: Boolean = false
    lateinit var application: BaseApplication

    companion object {
        @JvmStatic
        fun getInstance(): Initializer {
            return INSTANCE
        }

        private val INSTANCE: Initializer by lazy { Initializer() }
    }

    fun init(application: BaseApplication) {
        if (initialized) {
            return
        }
        this@Initializer.application = application
        if (AppUtil.isMainProcess(application)) {
            // initialized is set only in the main process, so in any other process each call
            // stores the application again and skips the setup.
            initialized = true
            // The callback only prints the stack trace. The crash handler still forwards the crash
            // to the earlier default handler afterwards.
            AppCrashHandler.getInstance().init(application, AppCrashHandler.ICrashHandle { _, e ->
                e.printStackTrace()
            })
            //注册Activity生命周期监听
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    fun getAppDirPath(): String {
        val appPath = Environment.getExternalStorageDirectory()
        // Ends with a separator so the image and video helpers can append a folder name directly,
        // e.g. "<external>/lorroTor/lorroTorImg/".
        return appPath.absolutePath + File.separator + Const.DIRECTORY_NAME + File.separator
    }

    /** 获取图片保存路径 */
    fun getAppImagePath() = "${getAppDirPath()}lorroTorImg${File.separator}"

    /** 获取本地视频保存路径 */
    fun getAppVideoPath() = "${getAppDirPath()}lorroTorVideos${File.separator}"
}
