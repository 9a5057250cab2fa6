/*
 * Holds the breaking logic shared by the line advancers: a subclass's advance() works on the
 * shared TextLayoutState from lineStart, findBreak gives a raw wrap index, and adjustBreakIndex
 * shifts it to a word boundary. TextLayout2 does all measuring. maxWidth is set once in the
 * constructor, so the state's text and availableWidth must be in place before construction. Tab
 * support turns cumulative tab stops into x offsets and emits one segment per run between tabs.
 */
package com.belvovio.parser.internal.c.a.b.internal.linebreak;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.text.layout.LineAdvancer;
import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLayoutState;

public abstract class LineBreakerBase implements LineAdvancer {

    protected static final String TAB = "\t";

    private TextLayout2 context;
    protected TextLayoutState line;
    protected float maxWidth = -1f;

    protected LineBreakerBase(TextLayout2 context, TextLayoutState state) {
        this.context = context;
        this.line = state;
        this.maxWidth = initialMaxWidth(this.line);
    }

    /**
     * For "hello world" from lineStart 0, a raw break at 8 walks back to 6, so "world" moves whole
     * to the next line; a raw break at 5 (the space) becomes 6, so the space stays on this line.
     */
    protected int adjustBreakIndex(TextLayoutState line) {
        int breakIndex = findBreak(line);
        int wrapIndex = breakIndex;
        if (breakIndex >= line.text.length()) {
            return breakIndex;
        }

        if (!context.fitsWithin(true)) {
            return breakIndex;
        }

        // Trimmed styles, and breaks that already fall on whitespace, skip the walk-back.
        if (!isTrimmed() && !CharHelper.isWhiteSpace(line.text.charAt(breakIndex))) {
            while (breakIndex > line.lineStart && isWordCharAt(line.text, breakIndex - 1)) {
                breakIndex--;
            }
        }

        // Fall back to the wrap index when no word start was found on the line
        breakIndex = (breakIndex <= line.lineStart) ? wrapIndex : breakIndex;

        if(CharHelper.isWhiteSpace(line.text.charAt(breakIndex))){
           breakIndex++;
        }

        return breakIndex;
    }

    protected abstract int findBreak(TextLayoutState line);

    protected int indexForWidth(TextLayoutState line) {
        float width = this.maxWidth;
        return context.measureIndex(line.lineStart, width);
    }

    /**
     * Grows offset by each text run and raises it to at least the next cumulative stop; with width
     * 100, tabOffset 0, stops {40} and "ab\tcd" where "ab" is 20 wide, offset becomes max(20, 40)
     * = 40 and the result is measureIndex(3, 60).
     */
    protected int findTabBreak(TextLayoutState line) {
        float width = this.maxWidth;
        int lineEnd = line.text.indexOf(line.newline, line.lineStart);
        lineEnd = (lineEnd == -1) ? line.text.length() : lineEnd;
        int tabIndex = 0;
        float offset = 0;
        int start = line.lineStart;

        int nextTab = line.text.indexOf(TAB, start);

        while (nextTab != -1 && nextTab < lineEnd) {
            // A tab right at start, such as a leading or repeated tab, only moves offset to its
            // stop.
            if (nextTab == start) {
                offset = Math.max(offset, tabStopWidth(line, tabIndex++));
            } else {
                float segmentWidth = context.measureRange(start, nextTab);
                if (offset + segmentWidth > width) {
                    return indexWithinWidth(start, offset, width);
                }
                offset = Math.max(offset + segmentWidth, tabStopWidth(line, tabIndex++));
            }

            if (offset > width) {
                // Add one so we don't add same tab in next segment
                return nextTab + 1;
            }

            // Add one so we don't add same tab in next segment
            start = nextTab + 1;
            nextTab = line.text.indexOf(TAB, start);
        }

        return indexWithinWidth(start, offset, width);
    }

    private int indexWithinWidth(int start, float offset, float width) {
        return context.measureIndex(start, width - offset);
    }

    /**
     * Sums tabOffset and stops 0 to tabIndex, reusing the last stop past the end of the array:
     * stops {40, 20} with tabIndex 3 give tabOffset + 100. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    protected float tabStopWidth(TextLayoutState line, int tabIndex) {
        float offset = line.tabOffset;
        for (int i = 0; i <= tabIndex; i++) {
            if (i >= line.tabStops.length) {
                offset += line.tabStops[line.tabStops.length - 1];
            } else {
                offset += line.tabStops[i];
            }
        }
        return offset;
    }

    /**
     * tabIndex counts every tab, including repeated ones that add no segment, which matches the
     * stop numbering in findTabBreak.
     */
    protected void layoutTabSegments(int lineEnd) {
        int start = this.line.lineStart;
        float offset = 0;
        int tabIndex = 0;
        int nextTab = this.line.text.indexOf(TAB, this.line.lineStart);

        while (nextTab != -1 && nextTab < lineEnd) {
            if (start < nextTab) {
                this.line.addSegment(start, nextTab, offset);
                offset = Math.max(tabStopWidth(this.line, tabIndex), offset + context.measureRange(start, nextTab));
            } else {
                offset = Math.max(tabStopWidth(this.line, tabIndex), offset);
            }
            start = nextTab + 1;
            nextTab = this.line.text.indexOf(TAB, start);
            tabIndex++;
        }

        if (start < lineEnd) {
            this.line.addSegment(start, lineEnd, offset);
        }
    }

    private static final int INFINITE = 2147483647;

    private float initialMaxWidth(TextLayoutState line) {
        if (hasNoWidthLimit()) {
            return INFINITE;
        }

        // Using the widest single character of the whole text as a floor keeps every character
        // within maxWidth; that scan measures every character, not just this line.
        return Math.max(context.fitLineWidth(line.availableWidth), maxCharWidth(line));
    }

    private float maxCharWidth(TextLayoutState line) {
        float width = 0;
        for (int i = 0; i < line.text.length(); i++) {
            width = Math.max(width, context.measureRange(i, i + 1));
        }
        return width;
    }

    // True when there is no width constraint on wrapping
    protected boolean hasNoWidthLimit() {
        // Zero and NaN count as unlimited, along with the infinities and INFINITE.
        return line.availableWidth == 0.0f
                || Float.isNaN(line.availableWidth)
                || Float.isInfinite(line.availableWidth)
                || line.availableWidth == INFINITE;
    }

    // True when there is no height constraint on wrapping lines
    private boolean hasNoLineLimit() {
        return line.availableHeight == 0.0f
                || Float.isNaN(line.availableHeight)
                || Float.isInfinite(line.availableHeight)
                || line.availableHeight == INFINITE;
    }

    private boolean isWordCharAt(String text, int index) {
        return !CharHelper.isWhiteSpace(text.charAt(index));
    }

    /**
     * A null style turns off char wrap, word wrap and trimming alike.
     */
    protected boolean isCharWrap() {
        return line.style != null && line.style.isCharWrap();
    }

    protected boolean isWordWrap() {
        return line.style != null && line.style.isWordWrap();
    }

    protected boolean isTrimmed() {
        return line.style != null && line.style.isTrimmed();
    }
}
