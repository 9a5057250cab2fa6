/*
 * Base class for encoders whose subclasses count and write bytes. convert shrinks the char span
 * until its encoded size fits the byte space, then writes it in one call. When a fallback buffer
 * is present, reset clears it and convert checks it to decide whether conversion finished.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentOutOfRangeException;

public abstract class Encoder {
    private EncoderFallback fallback;
    /**
     * setFallback drops this buffer so none from the old fallback survives. Both reset and convert
     * handle it being null.
     */
    private EncoderFallbackBuffer fallbackBuffer;

    protected Encoder() {
        this.fallback = new EncoderReplacementFallback();
    }

    public void setFallback(EncoderFallback value) {
        if (value == null)
            throw new ArgumentNullException();
        this.fallback = value;
        this.fallbackBuffer = null;
    }

    public abstract int getByteCount(char[] chars, int index, int count, boolean flush);
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush);

    public void reset() {if (this.fallbackBuffer != null) this.fallbackBuffer.reset();}

    public void convert(
            char[] chars,
            int charIndex,
            int charCount,
            byte[] bytes,
            int byteIndex,
            int byteCount,
            boolean flush,
            int[] charsUsed,
            int[] bytesUsed,
            boolean[] completed
    ) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // Only lower bounds and end positions are checked, so empty arrays with zero counts are
        // accepted.
        if (charIndex < 0)
            throw new ArgumentOutOfRangeException("charIndex");

        if (charCount < 0 || chars.length < charIndex + charCount)
            throw new ArgumentOutOfRangeException("charCount");

        if (byteIndex < 0)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new ArgumentOutOfRangeException("byteCount");

        // charsUsed, bytesUsed and completed are single-slot out parameters.
        charsUsed[0] = charCount;

        // Halve the consumed input until the encoded output fits; with no input one pass still
        // runs, so a flush can write pending state.
        do
        {

            if (getByteCount(chars, charIndex, charsUsed[0], flush) <= byteCount)
            {
                bytesUsed[0] = getBytes(chars, charIndex, charsUsed[0], bytes, byteIndex, flush);
                // completed needs every char consumed and no fallback chars left pending.
                completed[0] = charsUsed[0] == charCount && (this.fallbackBuffer == null || this.fallbackBuffer.getRemaining() == 0);
                return;
            }

            // Later passes drop flush, since the input is no longer complete.
            flush = false;
            // Example with one byte per char: 9 chars into 3 bytes tries 9, then 4, then 2 chars,
            // and writes 2 bytes. If the count reaches 0 without fitting, the method throws.
            charsUsed[0] = charsUsed[0] / 2;

        }
        while (charsUsed[0] > 0);

        throw new IllegalArgumentException("Conversion buffer overflow.");
    }
}
