/*
 * Two top-level string constants that any file in the package can use as keys.
 */
package com.ixneren.reader17ksdk.utils

val USERID = "userId"
val SHELF_MODE = "shelf_mode"
