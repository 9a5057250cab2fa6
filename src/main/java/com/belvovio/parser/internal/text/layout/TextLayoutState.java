/*
 * Mutable record shared by a TextLayout2 and its line advancer. The layout sets lineStart and
 * reads lineEnd and the queued segments, and segmentCount counts the lines built so far for the
 * height and spacing rules.
 */
package com.belvovio.parser.internal.text.layout;

import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.StringFormat2;

import java.util.LinkedList;
import java.util.Queue;

public class TextLayoutState {
    public String text;
    public FontWrapper font;
    public StringFormat2 style;
    public float availableWidth;
    public float availableHeight;
    public boolean hasTabs;
    public float tabOffset;
    public float[] tabStops;
    public String newline;
    public int lineStart;
    public int lineEnd;
    Queue<Segment> segments = new LinkedList<>();
    String lineText;
    public int segmentCount;

    public void addSegment(final int start, final int end, final float width) {
        // Empty or reversed ranges are dropped, so every queued segment has start < end.
        if (start < end) {
            segments.add(new Segment(start, end, width));
        }
    }

    void clearSegments() {
        segments.clear();
    }

    public static class Segment {
        public int start;
        public int end;
        public float width;

        public Segment(int start, int end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }
    }
}
