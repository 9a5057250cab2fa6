/*
 * Base class for decoders. Subclasses supply the byte-to-char counting and writing, and this class
 * wraps them with argument checks, flush handling and a bounded conversion loop. convert asks
 * getCharCountFlush how many chars a byte span needs, shrinks the span until the result fits, then
 * writes it through getCharsFlush. When flush is set, the fallback buffer is reset before the
 * subclass call, if a buffer exists.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentOutOfRangeException;

public abstract class DecoderBase {
    private DecoderFallback fallback;
    /**
     * setFallback clears this buffer so that none from the previous fallback is kept. reset only
     * touches it when it is non-null.
     */
    private DecoderFallbackBuffer fallbackBuffer;

    protected DecoderBase() {
        this.fallback = new DecoderReplacementFallback();
    }

    public void setFallback(DecoderFallback value)
    {
        if (value == null)
            throw new ArgumentNullException();
        this.fallback = value;
        this.fallbackBuffer = null;
    }

    public abstract int getCharCount(byte[] bytes, int index, int count);
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
        if (flush)
            this.reset();
        return getCharCount(
                bytes,
                index,
                count
        );
    }

    /**
     * Unlike getCharCountFlush, this method validates both buffers before it resets or delegates.
     */
    public int getCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        this.validateByteBuffer(bytes, byteIndex, byteCount);

        this.validateCharBuffer(chars, charIndex);


        if (flush)
            this.reset();

        return getChars(
                bytes,
                byteIndex,
                byteCount,
                chars,
                charIndex
        );
    }

    public void reset() {if (this.fallbackBuffer != null) this.fallbackBuffer.reset();}

    public void convert(
            byte[] bytes,
            int byteIndex,
            int byteCount,
            char[] chars,
            int charIndex,
            int charCount,
            boolean flush,
            int[] bytesUsed,
            int[] charsUsed,
            boolean[] completed
    )
    {
        this.validateByteBuffer(bytes, byteIndex, byteCount);

        this.validateCharBuffer(chars, charIndex);

        // This check runs after validateCharBuffer, which has already ruled out a null array.
        if (charCount < 0 || chars.length < charIndex + charCount)
            throw new ArgumentOutOfRangeException("charCount");

        // bytesUsed, charsUsed and completed are single-slot out parameters, and each needs at
        // least one element.
        bytesUsed[0] = byteCount;

        // Halve the consumed input until the decoded output fits
        while (true)
        {
            // Example with one char per byte: 10 bytes into room for 4 chars tries 10, then 5,
            // then 2 bytes. It writes 2 chars and reports completed as false.
            charsUsed[0] = getCharCountFlush(bytes, byteIndex, bytesUsed[0], flush);

            if (charsUsed[0] <= charCount)
            {
                completed[0] = bytesUsed[0] == byteCount;

                int charsWritten = getCharsFlush(bytes, byteIndex, bytesUsed[0], chars, charIndex, flush);
                // The reported count follows what the subclass actually wrote, not the earlier
                // estimate.
                if (charsWritten != charsUsed[0])
                    charsUsed[0] = charsWritten;

                return;
            }
            // Once the input has been cut short, later passes run without flush, so they no longer
            // reset the fallback buffer.
            flush = false;
            bytesUsed[0] >>= 1;
        }
    }

    private void validateCharBuffer(char[] chars,int charIndex)
    {
        if (chars == null)
            throw new ArgumentNullException("chars");

        // charIndex must point inside the array, so an empty chars array is rejected even when
        // nothing would be written.
        if (charIndex < 0 || chars.length <= charIndex)
            throw new ArgumentOutOfRangeException("charIndex");
    }

    private void validateByteBuffer(byte[] bytes,int byteIndex,int byteCount)
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (byteIndex < 0 || bytes.length <= byteIndex)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new ArgumentOutOfRangeException("byteCount");
    }
}
