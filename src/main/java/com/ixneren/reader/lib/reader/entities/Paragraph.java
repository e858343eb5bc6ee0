package com.ixneren.reader.lib.reader.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One paragraph of a laid-out chapter: its text (no indent), its lines and the pages they are on.
 */
public class Paragraph extends RElement {
    /** Position in Chapter.paragraphs. */
    public int index;
    public List<LineBlock> lines = new ArrayList<>();
    public int firstPage;
    public int lastPage;

    public Paragraph() {
    }

    public Paragraph(int index, String text, int start) {
        super(text, start);
        this.index = index;
    }

    /** Marks (or unmarks) the paragraph as the one being read aloud. */
    public void setPlaying(boolean playing) {
        for (LineBlock line : lines) {
            line.setPlaying(playing);
        }
    }
}
