package com.ixneren.reader.lib.reader.view;

/**
 * The outline of a drawn box in the page (the tail blocks of LineBlock).
 */
public class Path extends android.graphics.Path {
}
