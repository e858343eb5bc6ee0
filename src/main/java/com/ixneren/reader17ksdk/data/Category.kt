/*
 * Holds one category's id, name, image path and author category.
 */
package com.ixneren.reader17ksdk.data

data class Category(
    val authorCategory: String,
    val id: Int,
    val imgPath: String,
    val name: String
)
