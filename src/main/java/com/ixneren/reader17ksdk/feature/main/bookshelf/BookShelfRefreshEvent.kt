package com.ixneren.reader17ksdk.feature.main.bookshelf

/**
 * Posted when the shelf changed elsewhere (the manager deleted books); the shelf reloads from the
 * server.
 */
class BookShelfRefreshEvent
