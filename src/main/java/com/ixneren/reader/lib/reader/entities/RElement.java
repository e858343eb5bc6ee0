package com.ixneren.reader.lib.reader.entities;

import java.io.Serializable;

/**
 * A piece of a chapter that lines are cut from (the title, a paragraph): its text and the offset of its
 * first character in the chapter's text.
 */
public class RElement implements Serializable {
    public String text;
    public int start;

    public RElement() {
    }

    public RElement(String text, int start) {
        this.text = text;
        this.start = start;
    }
}
