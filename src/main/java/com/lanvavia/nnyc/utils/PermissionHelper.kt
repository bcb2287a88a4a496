package com.lanvavia.nnyc.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions for the older screens: a request through a Fragment (the result must be
 * handed back through [onRequestPermissionsResult]) and a plain check for the location permission.
 */
class PermissionHelper {

    interface PermissionListener {
        fun onPermissionGranted(vararg permission: String?)

        fun onPermissionDenied(vararg permission: String?)
    }

    private val permissionUtils = PermissionUtils()

    /**
     * Permissions already held are reported as granted at once; the rest are asked for, and the
     * description is shown when some are denied.
     */
    fun request(fragment: Fragment, description: String, listener: PermissionListener?, vararg permissions: String) {
        permissionUtils.requestPermissions(fragment, description, object : PermissionUtils.PermissionListener {
            override fun doAfterGrand(vararg permission: String?) {
                listener?.onPermissionGranted(*permission)
            }

            override fun doAfterDenied(vararg permission: String?) {
                listener?.onPermissionDenied(*permission)
            }
        }, *permissions)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtils.handleRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    companion object {
        /**
         * True when fine or coarse location is already granted; asks for nothing.
         */
        @JvmStatic
        fun hasLocationPermission(activity: Activity): Boolean {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }
}
