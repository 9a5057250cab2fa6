package com.belvovio.parser.internal.c.a.b.internal.linebreak;

import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLayoutState;

/**
 * Lays out tabbed lines as segments at tab stops; lines whose first tab lies beyond them go to
 * SpaceWrapper.
 */
public class WordWrapper extends SpaceWrapper {

    public WordWrapper(TextLayout2 context, TextLayoutState line) {
        super(context, line);
    }

    @Override
    public void advance() {
        // Find the newline ending this line, or the end of the text
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        lineEnd = (lineEnd == -1) ? this.line.text.length() : lineEnd;

        // A first tab beyond this line leaves the line to the base wrapper
        if (this.line.text.indexOf(TAB, this.line.lineStart) > lineEnd) {
            super.advance();
        } else {
            // The line ends just past its newline, clamped so the last line without one stops at
            // the text length.
            line.lineEnd = Math.min(lineEnd + 1, this.line.text.length());
            // Word wrap or no width limit lays out the whole line; otherwise segments stop at the
            // adjusted break.
            if (isWordWrap() || hasNoWidthLimit()) {
                layoutTabSegments(this.line.lineEnd);
            } else {
                int breakIndex = adjustBreakIndex(this.line);
                breakIndex = Math.min(breakIndex, this.line.lineEnd);
                layoutTabSegments(breakIndex);
            }
        }
    }

    @Override
    protected int findBreak(TextLayoutState line) {
        return findTabBreak(line);
    }
}
