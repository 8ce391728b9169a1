/*
 * Signed-in user's id and display name; both default to null.
 */
package com.snappy.core.database.entitiy.core

data class CoreUserInfo(val userId: String? = null, val name: String? = null)
