/*
 * Gives the app's own activities a shared base on the reader SDK's BaseActivity, adding nothing.
 */
package com.mirivel.wowo.reader.page;

public class BaseActivity extends com.ixneren.reader17ksdk.feature.base.BaseActivity {
}
