/*
 * Splash screen that, on API 23 and later, requests whichever storage and audio permissions are
 * missing, then after a one-second delay opens FullPreviewActivity tagged as coming from the
 * splash page and finishes itself. mMissPermissions carries the missing list from the check to the
 * result callback, and the handler's START message is the only path forward, so it is sent whether
 * or not every permission was granted.
 */
package com.lorrotor.teeth.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lorrotor.teeth.R
import com.base.library.component.BaseActivity
import com.base.library.constant.Const
import com.base.library.utils.AppUtil

class SplashActivity : BaseActivity() {
    lateinit var handler: Handler

    private val REQUIRED_PERMISSION_LIST = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )
    private val REQUEST_CODE = 1
    /**
     * Filled by checkAndRequestPermissions and pruned in onRequestPermissionsResult; a non-empty
     * list there triggers the failure toast.
     */
    private val mMissPermissions =  //纪录未打开的权限
        ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initHandler()

        // Runtime permission checks only apply from API 23 (M); earlier ones just wait the second.
        if (isVersionM()) checkAndRequestPermissions() else handler.sendEmptyMessageDelayed(START, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Left within the second, the splash opens nothing.
        handler.removeMessages(START)
    }

    private fun initHandler() {
        // The no-argument Handler binds to the looper of the thread calling initHandler, here the
        // main thread from onCreate.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    START -> {
                        val bundle = Bundle()
                        bundle.putString(Const.FROM_WHERE, Const.PAGE_SPLASH)
                        AppUtil.startActivity(mContext, FullPreviewActivity::class.java, bundle)
                        // Finishing removes the splash so back does not return to it.
                        finish()
                    }

                    else -> {}
                }
            }
        }
    }

    //逐个判断权限是否打开
    private fun checkAndRequestPermissions() {
        // Clear missing permission list
        mMissPermissions.clear()
        for (permission in REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED)
                mMissPermissions.add(permission)
        }
        // Check for permissions
        if (mMissPermissions.isEmpty()) {//说明全部授权
            handler.sendEmptyMessageDelayed(START, 1000)
        } else ActivityCompat.requestPermissions(this, mMissPermissions.toTypedArray(), REQUEST_CODE)
    }

    companion object {
        const val START = 100
    }

    //申请权限回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
                                            grantResults: IntArray,) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // Each granted entry is removed by value, so the loop order does not change the
            // result; results with another request code leave the list as it was.
            for (i in grantResults.indices.reversed()) { if (grantResults[i] == PackageManager.PERMISSION_GRANTED) mMissPermissions.remove(permissions[i]) }
        }
        // Get permissions results
        if (mMissPermissions.isNotEmpty()) {
            Toast.makeText(mContext, getString(R.string.app_permissions_failed), Toast.LENGTH_SHORT).show()
        }
        // Scheduled even when some permission was refused, so the app continues after the toast.
        handler.sendEmptyMessageDelayed(START, 1000)
    }

    private fun isVersionM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
