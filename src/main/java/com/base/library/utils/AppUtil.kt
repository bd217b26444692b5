/*
 * Static helpers that read facts about the running app from Android system services: process name,
 * manifest meta-data, signing-certificate digests, version info and network state, plus a way to
 * start an activity with a bundle. The hex digest helpers share one path: a public method names an
 * algorithm, and the private getSignature(context, type) hashes the first certificate returned by
 * getSignature(context) and hex-encodes it. Failures become empty strings, null or 0 instead of
 * exceptions, so callers must check for those values.
 */
package com.base.library.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import cn.belnorex.utils.HexUtil
import com.base.library.constant.Const
import java.security.MessageDigest

object AppUtil {

    /**
     * True only when the process name equals the package name; a secondary process declared with
     * android:process, such as package:remote, has a different name and yields false.
     */
    fun isMainProcess(application: Application): Boolean {
        return getProcessName(application) == application.packageName
    }

    fun getProcessName(application: Application): String {
        // From Android P the platform reports the name directly; older versions search the running
        // processes for this pid, and no match gives an empty string, which makes isMainProcess
        // return false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else getProcessName(application, android.os.Process.myPid()) ?: ""
    }

    @JvmStatic
    fun getMetaString(context: Context, key: String): String? {
        try {
            val appi = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // Returns null when the key or the whole meta-data is absent, or the package lookup fails.
            return appi.metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String? {
        // Linear scan of the reported processes; returns null when the list is null or no entry
        // has the given pid.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = am.runningAppProcesses
        if (runningApps == null) {
            return null
        }
        for (procInfo in runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName
            }
        }
        return null
    }

    @JvmStatic
    fun getSignatureMD5(context: Context): String {
        return getSignature(context, "MD5")
    }

    @JvmStatic
    fun getSignatureSHA(context: Context): String {
        return getSignature(context, "SHA")
    }

    @JvmStatic
    fun getSignatureKeyHash(context: Context): String {
        var hashKey = ""
        // Unlike the hex helpers, this Base64-encodes the SHA digest of the first certificate; any
        // failure, including a failed package lookup, leaves the empty string.
        try {
            val signature = getSignature(context)
            if (signature != null) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT output ends with a line break.
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hashKey
    }

    @JvmStatic
    fun getSignatureSHA256(context: Context): String {
        return getSignature(context, "SHA256")
    }

    private fun getSignature(context: Context, type: String): String {
        // Any algorithm name MessageDigest does not know, a missing certificate or a failed
        // package lookup ends in the empty string, because the exception is caught below.
        var hexString = ""
        try {
            val signature = getSignature(context)
            if (signature != null) {
                val md = MessageDigest.getInstance(type)
                md.update(signature.toByteArray())
                val digest = md.digest()
                hexString = HexUtil.bytesToHex(digest)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hexString
    }

    private fun getSignature(context: Context): Signature? {
        // Package lookup errors are not caught here; they propagate to the digest helpers, which
        // catch them.
        val pInfo: PackageInfo
        val arrays: Array<Signature>

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            ).signingInfo
            // With several signers the current APK signers are used, with one signer the
            // certificate history is used, and either way only element 0 is returned.
            arrays =
                if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners else signingInfo.signingCertificateHistory
        } else {
            pInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            arrays = pInfo.signatures
        }

        if (arrays.isNotEmpty()) {
            return arrays[0]
        }
        return null
    }

    @JvmStatic
    fun startActivity(context: Context, activity: Class<*>, b: Bundle = Bundle()) {
        // The bundle travels as one extra under Const.INTENT_BUNDLE rather than being merged into
        // the intent, so the started activity must read it back with that key.
        val intent = Intent(context, activity)
        intent.putExtra(Const.INTENT_BUNDLE, b)
        context.startActivity(intent)
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        // No active network gives a null info, and so false.
        return info?.isAvailable ?: false
    }

    @JvmStatic
    fun getVersionName(context: Context): String? {
        val packageManager = context.packageManager
        // A failed lookup returns an empty string, while a manifest without versionName still
        // yields null.
        return try {
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            packInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace(System.err)
            ""
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        // Returns 0 when the lookup throws.
        return try {
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            packInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace(System.err)
            0
        }
    }


}
