package com.ixneren.reader17ksdk.ext

/**
 * A word count for display: under 10000 as it is, from 10000 on in 万 with one decimal
 * (123456 gives "12.3万"). The receiver is not read.
 */
fun String.formatNumberWithW(number: Int): String =
    if (number < 10000) number.toString() else String.format("%.1f万", number / 10000f)

/**
 * text cut to maxLength characters, with "..." when it was longer; null gives "".
 */
fun String.substringWithEnd(text: String?, maxLength: Int): String = when {
    text == null -> ""
    text.length <= maxLength -> text
    else -> text.substring(0, maxLength) + "..."
}
