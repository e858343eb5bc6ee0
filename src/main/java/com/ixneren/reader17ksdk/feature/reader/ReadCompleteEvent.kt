package com.ixneren.reader17ksdk.feature.reader

/** Reading went past the last page of the book. */
class ReadCompleteEvent(val bookId: String?)
