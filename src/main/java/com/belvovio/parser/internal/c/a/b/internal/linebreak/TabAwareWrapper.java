/*
 * Breaks lines that contain tabs using tab-stop-aware widths and lays them out as one segment per
 * run between tabs. Lines whose first tab lies past the line end use CharWrapper's plain logic.
 */
package com.belvovio.parser.internal.c.a.b.internal.linebreak;

import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLayoutState;

public class TabAwareWrapper extends CharWrapper {

    public TabAwareWrapper(TextLayout2 context, TextLayoutState line) {
        super(context, line);
    }

    @Override
    public void advance() {
        // Find the line end (will include concluding newline)
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        lineEnd = (lineEnd == -1) ? this.line.text.length() : lineEnd;

        // With no tab at all, indexOf gives -1, which also takes a tab branch; there
        // layoutTabSegments adds one segment for the whole line.
        if (this.line.text.indexOf(TAB, this.line.lineStart) > lineEnd) {
            super.advance();
        } else if (hasNoWidthLimit()) {
            this.line.lineEnd = Math.min(lineEnd + 1, this.line.text.length());
            layoutTabSegments(this.line.lineEnd);
        } else {
            // Adjust line break to prevent line breaking words
            int breakIndex = adjustBreakIndex(this.line);
            // The break never passes the newline, and the second min keeps it inside the text.
            this.line.lineEnd = Math.min(breakIndex, lineEnd + 1);
            this.line.lineEnd = Math.min(this.line.lineEnd, this.line.text.length());
            layoutTabSegments(this.line.lineEnd);
        }
    }

    @Override
    protected int findBreak(TextLayoutState line) {
        return findTabBreak(line);
    }
}
