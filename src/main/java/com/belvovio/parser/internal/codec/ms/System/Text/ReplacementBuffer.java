/*
 * Encoder fallback buffer that emits a fixed replacement string in place of characters that cannot
 * be encoded. fallbackText holds two copies of the replacement. A single character replays the
 * first half, and a surrogate pair replays the whole text, one copy for each half. nextChar walks
 * index forward through fallbackText while remainingChars counts down, and movePrevious undoes one
 * step. If a fallback starts while replacement characters are still pending, the failing character
 * is reported through onRecursiveFallback.
 */
package com.belvovio.parser.internal.codec.ms.System.Text;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public final class ReplacementBuffer extends FallbackBuffer {

    private String fallbackText;

    /**
     * Characters still to emit; -1 when idle.
     */
    private int remainingChars = -1;

    /**
     * Position of the last character returned. It starts at -1 so that the first nextChar reads
     * position 0.
     */
    private int index = -1;

    public ReplacementBuffer(EncoderReplacementFallback source) {
        this.fallbackText = StringUtils.concat(new String[]{source.getReplacement(), source.getReplacement()});
    }

    @Override
    public boolean fallback(char ch, int index) {
        // A fallback that starts while the replacement is still being emitted means the
        // replacement itself failed to encode. A high surrogate that pairs with the next
        // replacement character is reported as one code point.
        if (this.remainingChars >= 1) {
            if (CharHelper.isHighSurrogate(ch)) {
                if ((this.remainingChars >= 0)
                        && CharHelper.isLowSurrogate(this.fallbackText.charAt(this.index + 1))) {
                    onRecursiveFallback(CharHelper.convertToUtf32(ch, this.fallbackText.charAt(this.index + 1)));
                }
            }

            onRecursiveFallback(ch);
        }

        // Example: a replacement of "?" gives fallbackText "??", so one character is emitted. An
        // empty replacement gives 0, and the method returns false.
        this.remainingChars = this.fallbackText.length() / 2;
        this.index = -1;
        return this.remainingChars != 0;
    }

    @Override
    public boolean fallbackPair(char charUnknownHigh, char charUnknownLow, int index) {
        if (!CharHelper.isHighSurrogate(charUnknownHigh)) {
            throw new ArgumentOutOfRangeException2("charUnknownHigh", DecoderThree.format(
                    "Valid values are between {0} and {1}, inclusive.",
                    0xd800, 0xDBFF));
        }

        if (!CharHelper.isLowSurrogate(charUnknownLow)) {
            throw new ArgumentOutOfRangeException2("charUnknownLow", DecoderThree.format(
                    "Valid values are between {0} and {1}, inclusive.",
                    0xDC00, 0xDFFF));
        }

        if (this.remainingChars >= 1) {
            onRecursiveFallback(CharHelper.convertToUtf32(charUnknownHigh, charUnknownLow));
        }

        // The whole doubled text is used, so "?" yields "??", one copy for each surrogate.
        this.remainingChars = this.fallbackText.length();
        this.index = -1;
        return this.remainingChars != 0;
    }

    @Override
    public char nextChar() {
        this.remainingChars--;
        this.index++;

        if (remainingChars < 0) {
            return (char) 0;
        }

        // Catches the counter wrapping past Integer.MIN_VALUE into Integer.MAX_VALUE after many
        // calls past the end.
        if (this.remainingChars == Integer.MAX_VALUE) {
            this.remainingChars = -1;
            return (char) 0;
        }

        return this.fallbackText.charAt(this.index);
    }

    @Override
    public boolean movePrevious() {
        // Fail on buffer underflow
        if ((this.remainingChars < -1) || (this.index < 0)) {
            return false;
        }

        this.index--;
        this.remainingChars++;
        return true;
    }

    @Override
    public int remainingCount() {
        return (this.remainingChars < 0)
                ? 0
                : this.remainingChars;
    }

    @Override
    public void reset() {
        this.remainingChars = -1;
        this.index = 0;
        this.startIndex = 0;
        this.inFallback = false;
    }
}
