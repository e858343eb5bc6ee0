/*
 * Sends analytics events through the Sensors Data SDK. The companion holds event-name strings, and
 * track copies a property map into a JSONObject, then passes the event name and that object to the
 * SDK's shared instance.
 */
package com.ixneren.reader17ksdk.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

class StatisManger {
    companion object {

        val ad_show = "ad_show"

        //banner点击
        const val ad_click = "ad_click"

        val ad_request = "ad_request"

        //书籍点击
        const val click_book = "click_book"

        //书籍展示
        const val show_book = "show_book"

        //登录
        const val login = "login"

        //注册
        val regist = "signUp"

        //阅读书籍
        const val READ_BOOK = "read_book"

        //退出阅读
        const val READ_EXIT = "read_exit"
        const val LoginSuccess = "LoginSuccess"

        //搜索
        const val SEARCH_CLICK = "search_click"

        //搜索结果
        const val SEARCH_RESULT = "search_result"

        //加入书架
        const val BOOKDETAIL_ADD_BOOKSHELF = "BOOKDETAIL_ADD_BOOKSHELF"

        fun track(eventId: String, properties: Map<String, Any?>) {
            try {
                // Each entry is put in turn. On Android, a null value removes the key instead of
                // storing JSON null. A NaN or infinite number throws JSONException, which is
                // printed, and then the event is not sent at all.
                val jsonObject = JSONObject();
                for ((key, value) in properties) {
                    jsonObject.put(key, value)
                }
                SensorsDataAPI.sharedInstance()
                    .track(eventId, jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace();
            }
        }
    }
}
