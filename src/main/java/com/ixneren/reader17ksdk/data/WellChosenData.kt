/*
 * Holds one module of books with its description, type, name and target, and is Serializable.
 */
package com.ixneren.reader17ksdk.data

import java.io.Serializable

data class WellChosenData(
    val items: List<BookDTO>,
    val moduleDesc: String,
    val moduleType: String,
    val name: String,
    val targetPath: Any,
    var topLabelType: Int?,
    var targetBillboardId: Int?,
) : Serializable
