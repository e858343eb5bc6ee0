/*
 * Holds two integer timing values: an initial delay and a period.
 */
package com.ixneren.reader17ksdk.data

data class Read (val initialDelay: Int, val period: Int)
