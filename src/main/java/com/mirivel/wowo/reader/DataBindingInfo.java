/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirivel.wowo.reader;

public class DataBindingInfo {
}
