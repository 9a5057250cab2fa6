/*
 * Tracks the cursor (startIndex to endIndex), box geometry, tab settings and a first-in-first-out
 * queue of ranges for the line being built. Breakers call addRange. LineLayout drains the queue,
 * by poll for one range or by reset after a multi-range line. lineCount also feeds LineLayout's
 * height checks.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.textlayout;

import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.StringFormat2;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Mutable state shared between {@link LineLayout} and {@link LineBreaker} while refining line breaks.
 */
public class LineState {

    public String text;
    public FontFace font;
    public StringFormat2 formatting;

    public float startOffset;
    public float endOffset;
    public boolean hasTabs;
    public float tabOffset;
    public float[] tabStops;
    public String lineBreak;

    public int startIndex;
    public int endIndex;

    /**
     * Cleared only by reset or emptied by poll; segmentText is set just before a line is built.
     */
    Queue<LineRange> pendingRanges = new LinkedList<LineRange>();
    String segmentText;
    public int lineCount;

    public void addRange(int start, int end, float width) {
        // Empty or reversed ranges (start >= end) are dropped and never produce a run.
        if (start < end) {
            pendingRanges.add(new LineRange(start, end, width));
        }
    }

    void reset() {
        pendingRanges.clear();
    }

    public static class LineRange {
        public int start;
        public int end;
        public float width;

        public LineRange(int start, int end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }
    }
}
