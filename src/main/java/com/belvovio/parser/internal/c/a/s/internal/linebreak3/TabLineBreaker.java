/*
 * Breaks one line that may contain tabs. If the first tab after startIndex lies past the paragraph
 * end, plain fit breaking is used. Otherwise the line is cut at the paragraph end or at the
 * tab-aware fit, and its pieces are laid out at tab stops.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak3;

import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLineState;

public class TabLineBreaker extends FitLineBreaker {
    public TabLineBreaker(TextLayout2 settings, TextLineState state) {
        super(settings, state);
    }

    @Override
    public void breakLine() {
        int end = this.state.text.indexOf(this.state.wrapChars, this.state.startIndex);
        if (end == -1) {
            end = this.state.text.length();
        }
        // When the text has no tab at all, indexOf yields -1, so the tab path below is taken.
        if (this.state.text.indexOf("\t", this.state.startIndex) > end) {
            super.breakLine();
        } else if (hasNoWidthLimit()) {
            this.state.endIndex = Math.min(end + 1, this.state.text.length());
            fillTabStops(this.state.endIndex);
        } else {
            int pos = findLineBreak(this.state);
            this.state.endIndex = Math.min(pos, end + 1);
            // The second clamp keeps endIndex within the text when end + 1 runs one past its
            // length.
            this.state.endIndex = Math.min(this.state.endIndex, this.state.text.length());
            fillTabStops(this.state.endIndex);
        }
    }

    @Override
    protected int findBreakPoint(TextLineState state) {
        return fitTabSegments(state);
    }
}
