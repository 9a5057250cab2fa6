/*
 * Breaks one line at character level. The paragraph ends one past the next wrapChars match, or at
 * the end of the text. If splitting is allowed or there is no width limit, the whole paragraph
 * becomes one segment. Otherwise the segment is cut at the width-fitting index.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak3;

import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLineState;

public class CharLineBreaker extends LineBreaker {
    public CharLineBreaker(TextLayout2 settings, TextLineState state) {
        super(settings, state);
    }

    @Override
    public void breakLine() {
        int paragraphEnd = this.state.text.indexOf(this.state.wrapChars, this.state.startIndex);
        this.state.endIndex = paragraphEnd == -1 ? this.state.text.length() : paragraphEnd + 1;
        if (isSplitAllowed() || hasNoWidthLimit()) {
            this.state.addSegment(this.state.startIndex, this.state.endIndex, 0.0f);
            return;
        }
        // Math.min keeps the cut inside the paragraph when the fitted index runs past it.
        int pos = Math.min(findLineBreak(this.state), this.state.endIndex);
        this.state.addSegment(this.state.startIndex, pos, 0.0f);
    }

    @Override
    protected int findBreakPoint(TextLineState state) {
        // Plain width hit-testing is used here, without any tab-stop handling.
        return fitIndex(state);
    }
}
