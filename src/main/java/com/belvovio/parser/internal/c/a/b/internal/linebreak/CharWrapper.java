/*
 * Ends each line at the width-based break or just past the next newline, whichever comes first,
 * and records it as one segment at offset 0 in the shared TextLayoutState.
 */
package com.belvovio.parser.internal.c.a.b.internal.linebreak;

import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLayoutState;

/**
 * Break on the wrap index or after the next newline, whichever comes first
 */
public class CharWrapper extends LineBreakerBase {

    public CharWrapper(TextLayout2 context, TextLayoutState line) {
        super(context, line);
    }

    public void advance() {
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        if (hasNoWidthLimit()) {
            this.line.lineEnd = ((lineEnd == -1) ? this.line.text.length() : lineEnd + 1); // Include end of line if any
            this.line.addSegment(this.line.lineStart, this.line.lineEnd, 0);
        } else {
            int breakIndex = adjustBreakIndex(this.line);
            if (lineEnd == -1) {
                this.line.lineEnd = breakIndex;
            } else {
                // A break exactly at the newline position still takes lineEnd + 1, so the newline
                // stays on this line; for "ab\ncd", a break at 2 ends the line at 3.
                this.line.lineEnd = (breakIndex < lineEnd) ? breakIndex : lineEnd + 1;
            }

            this.line.addSegment(this.line.lineStart, this.line.lineEnd, 0);
        }
    }

    @Override
    protected int findBreak(TextLayoutState line) {
        return indexForWidth(line);
    }

}
