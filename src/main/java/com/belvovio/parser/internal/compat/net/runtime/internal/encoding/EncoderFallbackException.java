/*
 * Exception carrying either one char that could not be encoded or a high and low surrogate pair,
 * plus the index where it occurred.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.compat.net.runtime.ms.System.CharHelper;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentOutOfRangeException;

/**
 * Reports a character or surrogate pair that could not be encoded.
 */
@DisposableAttribute
public final class EncoderFallbackException extends ArgumentException {
    private char unknownChar;
    private char highSurrogate;
    private char lowSurrogate;
    private int index;

    /**
     * Only unknownChar is set here; both surrogate fields keep their default value of 0.
     */
    public EncoderFallbackException(String message, char unknownChar, int index) {
        super(message);
        this.unknownChar = unknownChar;
        this.index = index;
    }

    /**
     * After the message is passed up, the pair is validated. The high char must lie in D800 to
     * DBFF and the low char in DC00 to DFFF, otherwise ArgumentOutOfRangeException is thrown
     * before any field is set.
     */
    public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index) {
        super(message);

        if (!CharHelper.isHighSurrogate(charUnknownHigh)) {
            throw new ArgumentOutOfRangeException("charUnknownHigh", MessageFormatter.format("Valid values are between {0} and {1}, inclusive.", ((int) '\uD800'), ((int) '\uDBFF')));
        }

        if (!CharHelper.isLowSurrogate(charUnknownLow)) {
            throw new ArgumentOutOfRangeException("CharUnknownLow", MessageFormatter.format("Valid values are between {0} and {1}, inclusive.", ((int) '\uDC00'), ((int) '\uDFFF')));
        }
        this.highSurrogate = charUnknownHigh;
        this.lowSurrogate = charUnknownLow;
        this.index = index;
    }
}
