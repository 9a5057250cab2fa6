/*
 * Abstract base for byte-to-char decoders: subclasses supply getCharCount and getChars, and this
 * class adds argument checks, an optional flush that resets the fallback state before the work,
 * and convert, which fits as much input as it can into a bounded output. The fallback buffer is
 * built lazily from the current decoder fallback and is shared by reset and by any caller of
 * getFallbackBuffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

@RenderingContext
public abstract class ByteToCharConverter
{
    private ObjectItem decoderFallback = new ReplacementBuffer();
    private DescriptorItem fallbackBuffer;

    protected ByteToCharConverter()
    {
    }

    public ObjectItem getDecoderFallback()
    {
        return decoderFallback;
    }

    public void setDecoderFallback(ObjectItem value)
    {
        if (value == null)
            throw new ArgumentNullException();
        decoderFallback = value;
        // Dropping the cached buffer makes the next getFallbackBuffer call build one from the new
        // fallback instead of keeping the old buffer's state.
        fallbackBuffer = null;
    }

    public DescriptorItem getFallbackBuffer()
    {
        if (fallbackBuffer == null)
            fallbackBuffer = decoderFallback.createFallbackBuffer();
        return fallbackBuffer;
    }

    public abstract int getCharCount(byte[] bytes, int index, int count);

    public abstract int getChars(
            byte[] bytes,
            int byteIndex,
            int byteCount,
            char[] chars,
            int charIndex);

    /**
     * Flushing only resets the fallback buffer before counting; the bytes are not checked here,
     * whereas getCharsWithFlush and convert check them first.
     */
    public int getCharCountWithFlush(byte[] bytes, int index, int count, boolean flush)
    {
        if (flush)
            reset();

        return getCharCount(bytes, index, count);
    }

    public int getCharsWithFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        checkBytes(bytes, byteIndex, byteCount);
        checkChars(chars, charIndex);

        if (flush)
            reset();

        return getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    public void reset()
    {
        if (fallbackBuffer != null)
            fallbackBuffer.reset();
    }

    public void convert(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean flush, int[] bytesUsed, int[] charsUsed, boolean[] completed)
    {
        checkBytes(bytes, byteIndex, byteCount);
        checkChars(chars, charIndex);
        // charCount may be zero, but chars must still hold at least one slot, because checkChars
        // rejects a charIndex at or past its end.
        if ((charCount < 0) || (chars.length < (charIndex + charCount)))
            throw new ArgumentOutOfRangeException("charCount");

        // Halve the number of input bytes until the decoded chars fit into the output.
        bytesUsed[0] = byteCount;
        while (true)
        {
            // With flush true, each pass resets the fallback buffer before counting; after the
            // first pass that overflows, flush stays false, so the final getCharsWithFlush flushes
            // only when every byte fit. Example: 10 bytes giving one char each with charCount 4
            // try 10, then 5, then 2 bytes, leaving bytesUsed 2, charsUsed 2 and completed false.
            charsUsed[0] = getCharCountWithFlush(bytes, byteIndex, bytesUsed[0], flush);
            if (charsUsed[0] <= charCount)
                break;
            else
                flush = false;
            bytesUsed[0] = bytesUsed[0] >> 1;
        }

        completed[0] = (bytesUsed[0] == byteCount);
        getCharsWithFlush(bytes, byteIndex, bytesUsed[0], chars, charIndex, flush);
    }

    private void checkChars(char[] chars, int charIndex)
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((charIndex < 0) || (chars.length <= charIndex))
            throw new ArgumentOutOfRangeException("charIndex");
    }

    private void checkBytes(byte[] bytes, int byteIndex, int byteCount)
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((byteIndex < 0) || (bytes.length <= byteIndex))
            throw new ArgumentOutOfRangeException("byteIndex");
        if ((byteCount < 0) || (bytes.length < (byteIndex + byteCount)))
            throw new ArgumentOutOfRangeException("byteCount");
    }
}
