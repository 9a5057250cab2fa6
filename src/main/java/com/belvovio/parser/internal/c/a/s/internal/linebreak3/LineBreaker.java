/*
 * Shared machinery for the line-breaking strategies. Each strategy fills in findBreakPoint and
 * breakLine. The constructor computes availableWidth once, from state.ascent. findLineBreak takes
 * the subclass's raw fit index and moves it back to a word start when breaks inside words are not
 * allowed, then steps past one whitespace character. fitTabSegments measures tabbed text against
 * tab stops, and fillTabStops writes the line's pieces into the shared TextLineState as segments,
 * each with its x offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak3;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.LineBreakStrategy;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLineState;

public abstract class LineBreaker implements LineBreakStrategy {
    protected TextLineState state;
    private TextLayout2 settings;
    protected float availableWidth = -1.0f;

    protected LineBreaker(TextLayout2 settings, TextLineState state) {
        this.settings = settings;
        this.state = state;
        // This must come after state and settings are assigned, because computeMaxWidth reads both
        // through hasNoWidthLimit and the settings calls.
        this.availableWidth = computeMaxWidth(state);
    }

    protected int findLineBreak(TextLineState state) {
        int index = findBreakPoint(state);
        // An index at or past the end of the text is returned as it is, before any charAt could go
        // out of range.
        if (index >= state.text.length()) {
            return index;
        }
        // If fitsWithWrap(true) is false, the raw fit index is used without word adjustment.
        if (!this.settings.fitsWithWrap(true)) {
            return index;
        }
        if (!isBreakAllowed() && !CharHelper.isWhiteSpace(state.text.charAt(index))) {
            // Step back to the start of the word that would be cut
            int firstChar = index;
            // The walk goes back while the preceding character belongs to a word; in "hello world"
            // with startIndex 0 and index 8 ('r'), it stops at 6 ('w') because index 5 is a space.
            while (firstChar > state.startIndex && isBreakable(state.text, firstChar - 1)) {
                firstChar--;
            }
            // An opening bracket directly before the word moves to the next line with it, except
            // at text index 0.
            if (isOpeningBracket(state.text, firstChar - 1)) {
                firstChar--;
            }
            // If the walk reached the line start, the word fills the whole line, so the raw index
            // is kept and the word is cut instead of producing an empty line.
            index = firstChar <= state.startIndex ? index : firstChar;
        }
        // Whitespace at the break stays on the current line, so the next line starts after it.
        if (CharHelper.isWhiteSpace(state.text.charAt(index))) {
            index++;
        }
        return index;
    }

    protected abstract int findBreakPoint(TextLineState textLineState);

    protected int fitIndex(TextLineState state) {
        float availableWidth = this.availableWidth;
        // Hit-testing always starts at the line start and uses the full width computed in the
        // constructor.
        return this.settings.hitTest(state.startIndex, availableWidth);
    }

    /**
     * Measures the paragraph piece by piece between tabs. After each tab the running width jumps
     * to at least that tab's stop. Measuring stops before a piece that would overflow, or returns
     * just after a tab whose stop itself overflows. The rest is hit-tested with the remaining
     * width.
     */
    protected int fitTabSegments(TextLineState state) {
        int end = state.text.indexOf(state.wrapChars, state.startIndex);
        if (end == -1) {
            end = state.text.length();
        }
        float availableWidth = this.availableWidth;
        int index = 0;
        float currentWidth = 0.0f;
        int start = state.startIndex;
        while (true) {
            int next = state.text.indexOf("\t", start);
            if (next != -1) {
                if (next >= end) {
                    break;
                }
                if (next == start) {
                    // Adjacent tabs add no text width; the position only advances to the next
                    // stop.
                    currentWidth = Math.max(currentWidth, getTabStop(state, index));
                } else {
                    float segmentWidth = this.settings.measureWidth(start, next);
                    if (currentWidth + segmentWidth > availableWidth) {
                        break;
                    }
                    currentWidth = Math.max(currentWidth + segmentWidth, getTabStop(state, index));
                }
                index++;
                if (currentWidth > availableWidth) {
                    return next + 1;
                }
                start = next + 1;
            } else {
                break;
            }
        }
        return fitEnd(start, currentWidth, availableWidth);
    }

    private int fitEnd(int start, float currentWidth, float availableWidth) {
        return this.settings.hitTest(start, availableWidth - currentWidth);
    }

    /**
     * The stop position is lineSpacing plus widths[0..index], and the last width repeats past the
     * array; with lineSpacing 0, widths {40, 20} and index 3, the result is 40+20+20+20 = 100.
     */
    protected float getTabStop(TextLineState state, int index) {
        float pos = state.lineSpacing;
        int i = 0;
        while (i <= index) {
            // Tab stops past the defined ones repeat the last interval
            if (i >= state.widths.length) {
                pos += state.widths[state.widths.length - 1];
            } else {
                pos += state.widths[i];
            }
            i++;
        }
        return pos;
    }

    /**
     * Splits [startIndex, endIndex) at tabs into segments, leaving the tab characters out, and
     * places each segment at the running x offset.
     */
    protected void fillTabStops(int endIndex) {
        int start = this.state.startIndex;
        float currentWidth = 0.0f;
        int index = 0;
        int next = this.state.text.indexOf("\t", this.state.startIndex);
        while (true) {
            if (next != -1 && next < endIndex) {
                if (start < next) {
                    this.state.addSegment(start, next, currentWidth);
                    // The next piece starts at whichever is later: the tab stop, or the end of the
                    // text just measured.
                    currentWidth = Math.max(getTabStop(this.state, index), currentWidth + this.settings.measureWidth(start, next));
                } else {
                    currentWidth = Math.max(getTabStop(this.state, index), currentWidth);
                }
                start = next + 1;
                next = this.state.text.indexOf("\t", start);
                index++;
            } else if (start < endIndex) {
                this.state.addSegment(start, endIndex, currentWidth);
                return;
            } else {
                return;
            }
        }
    }

    private float computeMaxWidth(TextLineState state) {
        if (hasNoWidthLimit()) {
            return 2.1474836E9f;
        }
        // The limit is never narrower than the widest single character anywhere in the text.
        return Math.max(this.settings.getAdjustedSize(state.ascent), maxCharWidth(state));
    }

    private float maxCharWidth(TextLineState state) {
        float max = 0.0f;
        for (int i = 0; i < state.text.length(); i++) {
            max = Math.max(max, this.settings.measureWidth(i, i + 1));
        }
        return max;
    }

    protected boolean hasNoWidthLimit() {
        // 2.1474836E9f is (float) Integer.MAX_VALUE, used as "unlimited"
        return this.state.ascent == 0.0f || Float.isNaN(this.state.ascent) || Float.isInfinite(this.state.ascent) || this.state.ascent == 2.1474836E9f;
    }

    private boolean isBreakable(String text, int index) {
        char ch = text.charAt(index);
        // True for characters that are part of a word, meaning neither whitespace nor break
        // punctuation.
        return (CharHelper.isWhiteSpace(ch) || isBreakPunctuation(ch)) ? false : true;
    }

    private boolean isOpeningBracket(String text, int index) {
        if (index <= 0) {
            return false;
        }
        char ch = text.charAt(index);
        if ('(' == ch || '[' == ch || '{' == ch) {
            return true;
        }
        return false;
    }

    private boolean isBreakPunctuation(char ch) {
        if ('-' == ch || '!' == ch || '%' == ch || '(' == ch || ')' == ch || '?' == ch || '[' == ch || ']' == ch || '{' == ch || '}' == ch) {
            return true;
        }
        return false;
    }

    protected boolean isSplitAllowed() {
        // A null options object disables both splitting and in-word breaking.
        return this.state.options != null && this.state.options.getTransform();
    }

    protected boolean isBreakAllowed() {
        return this.state.options != null && this.state.options.getBaseline();
    }
}
