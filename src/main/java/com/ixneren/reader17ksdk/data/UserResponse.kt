/*
 * The server's answer carrying a user id, which may be null.
 */
package com.ixneren.reader17ksdk.data

data class UserResponse(val userId: Int?)
