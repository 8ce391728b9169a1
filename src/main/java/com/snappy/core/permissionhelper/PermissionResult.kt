package com.snappy.core.permissionhelper

/** The answer to askCompactPermissions. */
abstract class PermissionResult {
    abstract fun permissionGranted()
    abstract fun permissionDenied()
    abstract fun permissionForeverDenied()
}
