/*
 * Three outcomes of a permission request that subclasses must handle.
 */
package com.snappy.core.permissionhelper

abstract class PermissionResult {
    abstract fun permissionGranted()
    abstract fun permissionDenied()
    abstract fun permissionForeverDenied()
}
