/*
 * Mutable cursor that TextLayout2 shares with its line breakers. It carries the text, font,
 * options, tab widths and wrap characters; startIndex and endIndex bound the line being broken,
 * segmentIndex counts the lines built, and segments queues that line's pieces with their widths
 * until TextLayout2 consumes them.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlayout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;

import java.util.LinkedList;
import java.util.Queue;

public class TextLineState {

    public String text;
    public FontSpec font;
    public StringFormat2 options;

    public boolean hasTab;
    public float[] widths;
    public String wrapChars;

    public float lineSpacing;
    public float ascent;
    public float descent;

    public int startIndex;
    public int endIndex;
    public int segmentIndex;

    Queue<Segment> segments = new LinkedList<Segment>();
    String lineText;

    /**
     * Ranges with index not below ex are dropped, so a zero-length piece never becomes a run; ex
     * is exclusive.
     */
    public void addSegment(int index, int ex, float v) {
        if (index < ex) {
            segments.add(new Segment(index, ex, v));
        }
    }

    void clearSegments() {
        segments.clear();
    }

    public static class Segment {
        public int start;
        public int end;
        public float width;

        public Segment(int index, int ex, float v) {
            this.start = index;
            this.end = ex;
            this.width = v;
        }
    }
}
