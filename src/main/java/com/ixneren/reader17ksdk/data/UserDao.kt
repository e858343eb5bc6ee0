/*
 * Room DAO returned by userDao(); it declares no queries.
 */
package com.ixneren.reader17ksdk.data

import androidx.room.Dao

@Dao
interface UserDao
