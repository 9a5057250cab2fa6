package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ms.System.Text;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;

/**
 * Represents the exception that is thrown when a fallback operation fails during encoding.
 */
@RenderingContext
public final class EncoderFallbackException extends ArgumentException {

    /**
     * Only one of charUnknown and the high/low surrogate pair is set by any one constructor; the
     * other stays the null character.
     */
    private char charUnknown;
    private char charUnknownHigh;
    private char charUnknownLow;
    /**
     * Stays -1 unless a constructor that takes an index was used, so -1 means the position is not
     * known.
     */
    private int index = -1;

    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
    }

    public EncoderFallbackException(String message) {
        super(message);
    }

    public EncoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);
        this.charUnknown = charUnknown;
        this.index = index;
    }

    /**
     * Pass a non-zero high surrogate, because isUnknownSurrogate reports a pair only when
     * charUnknownHigh is not zero.
     */
    public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index) {
        super(message);
        this.charUnknownHigh = charUnknownHigh;
        this.charUnknownLow = charUnknownLow;
        this.index = index;
    }

    /**
     * Gets the input character that cannot be encoded.
     *
     * @return the input character that cannot be encoded.
     */
    public char getCharUnknown() {
        return charUnknown;
    }

    /**
     * Gets the high surrogate of the surrogate pair that cannot be encoded.
     *
     * @return the high surrogate of the surrogate pair that cannot be encoded.
     */
    public char getCharUnknownHigh() {
        return charUnknownHigh;
    }

    /**
     * Gets the low surrogate of the surrogate pair that cannot be encoded.
     *
     * @return the low surrogate of the surrogate pair that cannot be encoded.
     */
    public char getCharUnknownLow() {
        return charUnknownLow;
    }

    /**
     * Gets the current input index when the exception was created.
     *
     * @return the current input index when the exception was created.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Indicates whether the input that caused the exception is a surrogate pair.
     *
     * @return true if {@link #charUnknownHigh} is not the null character.
     */
    public boolean isUnknownSurrogate() {
        // A single-character failure leaves charUnknownHigh at zero, so this returns false for it.
        return charUnknownHigh != 0;
    }
}
