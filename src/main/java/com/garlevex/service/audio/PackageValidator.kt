/*
 * Decides whether a package calling into the audio service may connect, by loading its PackageInfo
 * and testing it against a short allow rule. buildCallerInfo reduces that info to a
 * CallerPackageInfo with label, name, UID and only the permissions actually granted. isValidCaller
 * then requires that UID to equal the caller's real UID before applying the rule.
 */
package com.garlevex.service.audio

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

class PackageValidator(private val context: Context) {
    /**
     * Resolved from the application context on first use.
     */
    private val packageManager: PackageManager by lazy {
        context.applicationContext.packageManager
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("RestrictedApi")
    fun isValidCaller(callingPackage: String, callingUid: Int): Boolean {
        val callerPackageInfo =
            buildCallerInfo(callingPackage) ?: throw IllegalStateException("Caller wasn't found in the system?")

        // A mismatch means the package name does not belong to the calling process, so the name
        // cannot be relied on; this throws rather than returning false.
        if (callerPackageInfo.uid != callingUid) {
            throw IllegalStateException("Caller's package UID doesn't match caller's actual UID?")
        }

        // Allow this app, the system UID, media controllers and enabled notification listeners
        return callingUid == Process.myUid()
                || callingUid == Process.SYSTEM_UID
                || callerPackageInfo.permissions.contains("android.permission.MEDIA_CONTENT_CONTROL")
                || NotificationManagerCompat.getEnabledListenerPackages(context)
            .contains(callerPackageInfo.packageName)
    }

    @Suppress("DEPRECATION")
    private fun getPackageInfo(callingPackage: String) =
        packageManager.getPackageInfo(
            callingPackage,
            PackageManager.GET_PERMISSIONS or PackageManager.GET_SIGNATURES
        )

    private fun buildCallerInfo(callingPackage: String): CallerPackageInfo? {
        val packageInfo = getPackageInfo(callingPackage) ?: return null

        val callerLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString()
        val callerUid = packageInfo.applicationInfo.uid
        val permissions = packageInfo.requestedPermissions
        val permissionsFlags = packageInfo.requestedPermissionsFlags

        val permissionSet = mutableSetOf<String>()
        // requestedPermissions and requestedPermissionsFlags are parallel arrays; a permission is
        // kept only when its flag has the granted bit, e.g. names [A, B] with flags [GRANTED, 0]
        // give {A}. A null permissions array yields an empty set.
        permissions?.forEachIndexed { index, permission ->
            if ((permissionsFlags[index] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                permissionSet.add(permission)
            }
        }

        return CallerPackageInfo(callerLabel, callingPackage, callerUid, permissionSet.toSet())
    }

    private data class CallerPackageInfo(
        internal val name: String,
        internal val packageName: String,
        internal val uid: Int,
        internal val permissions: Set<String>
    )
}
