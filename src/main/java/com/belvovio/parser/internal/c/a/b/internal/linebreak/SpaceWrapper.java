/*
 * Lays out each source line as one segment at offset 0; the line always ends just past its newline
 * or at the text end, and the width only limits how much of it goes into the segment.
 */
package com.belvovio.parser.internal.c.a.b.internal.linebreak;

import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLayoutState;

/**
 * End the line after its newline, laying out text only up to the wrap index
 */
public class SpaceWrapper extends LineBreakerBase {

    public SpaceWrapper(TextLayout2 context, TextLayoutState line) {
        super(context, line);
    }

    @Override
    public void advance() {
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        this.line.lineEnd = ((lineEnd == -1) ? this.line.text.length() : lineEnd + 1);
        if (isWordWrap() || hasNoWidthLimit()) {
            this.line.addSegment(this.line.lineStart, this.line.lineEnd, 0);
        } else {
            int breakIndex = adjustBreakIndex(this.line);
            // The clamp keeps a break found beyond the newline from reaching into the next line.
            breakIndex = Math.min(breakIndex, this.line.lineEnd);
            this.line.addSegment(this.line.lineStart, breakIndex, 0);
        }
    }

    @Override
    protected int findBreak(TextLayoutState line) {
        return indexForWidth(line);
    }
}
