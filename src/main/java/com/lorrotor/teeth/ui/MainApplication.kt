/*
 * Application that initialises crash reporting with ANR monitoring, then installs a locale
 * listener for MultiLanguage; the saved system language is refreshed both when the base context
 * attaches and on configuration changes.
 */
package com.lorrotor.teeth.ui

import android.content.Context
import android.content.res.Configuration
import com.lorrotor.teeth.utils.LocalManageUtil
import com.base.library.component.BaseApplication
import com.base.library.logger.Logs
import com.base.library.utils.LanguageLocalListener
import com.base.library.utils.MultiLanguage
import com.tencent.bugly.crashreport.CrashReport

class MainApplication : BaseApplication() {
    lateinit var application: BaseApplication

    override fun onCreate() {
        super.onCreate()
        application = this
        Logs.i("MainApplication onCreate")
        val strategy = CrashReport.UserStrategy(application).apply {
            setEnableANRCrashMonitor(true)
            setEnableCatchAnrTrace(true)
        }
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", true, strategy)
        initLanguage(application)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logs.i("MainApplication onConfigurationChanged")
        // Stores the system language from newConfig before MultiLanguage.onConfigurationChanged
        // runs.
        LocalManageUtil.saveSystemCurrentLanguage(applicationContext, newConfig)
        MultiLanguage.onConfigurationChanged(applicationContext)
    }

    private fun initLanguage(context: Context) {
        // The listener answers with the locale LocalManageUtil holds for the chosen language.
        MultiLanguage.init(LanguageLocalListener { context ->
            LocalManageUtil.getSetLanguageLocale(context)
        })
        MultiLanguage.setApplicationLanguage(this)
    }

    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate, so the locale wrapping here happens before
        // initLanguage installs the listener.
        LocalManageUtil.saveSystemCurrentLanguage(base)
        super.attachBaseContext(MultiLanguage.setLocal(base))
    }
}
