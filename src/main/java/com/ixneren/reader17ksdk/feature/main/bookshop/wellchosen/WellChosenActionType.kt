/*
 * Numeric action codes for the well-chosen page, with each constant carrying its Int code in type.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

enum class WellChosenActionType(val type: Int) {
    /**
     * 转到书架
     *
     */
    GO_BOOKSHELF(1),

    /**
     * 转到分类
     *
     */
    GO_CATEGORY(2),

    /**
     * 转到排行榜
     *
     */
    GO_RANK(3),

    /**
     * 转到详情页
     *
     */
    GO_DETAIL(4),
}
