/*
 * Breaks one line at word boundaries with tab-stop layout. When the first tab falls past the
 * paragraph end, character-level breaking is used instead. Otherwise endIndex is always set to the
 * paragraph end, and segments are filled only up to the word-adjusted cut.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak3;

import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLineState;

public class WordLineBreaker extends CharLineBreaker {
    public WordLineBreaker(TextLayout2 settings, TextLineState state) {
        super(settings, state);
    }

    @Override
    public void breakLine() {
        int end = this.state.text.indexOf(this.state.wrapChars, this.state.startIndex);
        if (end == -1) {
            end = this.state.text.length();
        }
        if (this.state.text.indexOf("\t", this.state.startIndex) > end) {
            super.breakLine();
            return;
        }
        // endIndex marks the paragraph end even when the segments stop earlier at the cut below.
        this.state.endIndex = Math.min(end + 1, this.state.text.length());
        if (isSplitAllowed() || hasNoWidthLimit()) {
            fillTabStops(this.state.endIndex);
            return;
        }
        // The cut is capped at the paragraph end, so fillTabStops never reaches past the wrap
        // character.
        fillTabStops(Math.min(findLineBreak(this.state), this.state.endIndex));
    }

    @Override
    protected int findBreakPoint(TextLineState state) {
        return fitTabSegments(state);
    }
}
