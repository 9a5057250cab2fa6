/*
 * Breaks one line by available width and stores the chosen end in state.endIndex before adding it
 * as a single segment at offset 0. The end is the first wrapChars match or the fitted break,
 * whichever comes first.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak3;

import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLineState;

public class FitLineBreaker extends LineBreaker {
    public FitLineBreaker(TextLayout2 settings, TextLineState state) {
        super(settings, state);
    }

    @Override
    public void breakLine() {
        int end = this.state.text.indexOf(this.state.wrapChars, this.state.startIndex);
        // With no width limit, the whole paragraph up to one past the wrap match becomes the line.
        if (hasNoWidthLimit()) {
            this.state.endIndex = end == -1 ? this.state.text.length() : end + 1;
            this.state.addSegment(this.state.startIndex, this.state.endIndex, 0.0f);
            return;
        }
        int pos = findLineBreak(this.state);
        if (end == -1) {
            this.state.endIndex = pos;
        } else {
            // The fit wins only when it falls before the wrap match; for example end=10 and pos=7
            // gives endIndex 7, while pos=12 gives 11.
            this.state.endIndex = pos < end ? pos : end + 1;
        }
        this.state.addSegment(this.state.startIndex, this.state.endIndex, 0.0f);
    }

    @Override
    protected int findBreakPoint(TextLineState state) {
        return fitIndex(state);
    }
}
