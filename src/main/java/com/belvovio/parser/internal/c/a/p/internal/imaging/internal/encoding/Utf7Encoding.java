/*
 * Implements UTF-7 by handing each count, encode and decode call to a new Utf7Encoder or
 * Utf7Decoder built from the current fallbacks, with allowOptionals passed to the encoder only.
 * The decoder fallback is a private one that turns an undecodable byte into the char of the same
 * value through a one-char buffer. Equality and hashing both take allowOptionals into account, and
 * getEncoder and getDecoder return new wrappers on each call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

@RenderingContext
public class Utf7Encoding extends Encoding2
{
    static final int codePage = 65000;

    private boolean allowOptionals;

    public Utf7Encoding()
    {
        this(false);
    }

    public Utf7Encoding(boolean allowOptionals)
    {
        super(codePage);

        this.allowOptionals = allowOptionals;
        bodyName = "utf-7";
        encodingName = "Unicode (UTF-7)";
        headerName = "utf-7";
        isBrowserDisplay = true;
        isBrowserSave = true;
        webName = "utf-7";
        windowsCodePage = 1200;

        setFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf7Encoder(allowOptionals, getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(
            char[] chars,
            int charIndex,
            int charCount,
            byte[] bytes,
            int byteIndex)
    {
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf7Encoder(allowOptionals, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf7Decoder(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(
            byte[] bytes,
            int byteIndex,
            int byteCount,
            char[] chars,
            int charIndex)
    {
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf7Decoder(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Encoder getEncoder()
    {
        return new Utf7EncoderWrapper(allowOptionals, getEncoderFallback());
    }

    @Override
    public ByteToCharConverter getDecoder()
    {
        return new Utf7DecoderWrapper(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        // Example: 4 chars give 4 * 3 + 2 = 14 bytes.
        return (charCount * 3) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        // Zero bytes still report one char; otherwise each byte counts as at most one char, so 6
        // bytes give 6.
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode()
    {
        int hashCode = super.hashCode();
        // Negating the inherited hash separates the two allowOptionals settings, except when the
        // inherited hash is 0 or Integer.MIN_VALUE, whose negation is itself.
        return allowOptionals ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object value)
    {
        Utf7Encoding that = (value instanceof Utf7Encoding) ? (Utf7Encoding)value : null;
        // The code page is not compared, since both constructors pass 65000 to the superclass;
        // instances must agree on allowOptionals and on both fallbacks.
        return (that != null) && (allowOptionals == that.allowOptionals) && getEncoderFallback().equals(that.getEncoderFallback()) && getDecoderFallback().equals(that.getDecoderFallback());
    }

    /**
     * Fallback allowing at most one char per failure, handing out a new Utf7DecoderFallbackBuffer
     * on each createFallbackBuffer call.
     */
    private static class Utf7DecoderFallback extends ObjectItem
    {
        @Override
        public int getMaxCharCount()
        {
            return 1;
        }

        @Override
        public DescriptorItem createFallbackBuffer()
        {
            return new Utf7DecoderFallbackBuffer();
        }
    }

    private static class Utf7DecoderFallbackBuffer extends DescriptorItem
    {
        private char replacementChar = 0;
        /**
         * remainingCount is -1 when nothing is pending, 1 right after a successful fallback, and
         * falls with each getNextChar; maxRemaining bounds how far movePrevious may step back.
         */
        private int remainingCount = -1;
        private int maxRemaining;

        @Override
        public void reset()
        {
            remainingCount = -1;
        }

        @Override
        public int getRemaining()
        {
            return (remainingCount > 0) ? remainingCount : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index)
        {
            if (bytesUnknown == null)
                throw new ArgumentNullException("bytesUnknown");
            if (index < 0 || bytesUnknown.length < index)
                throw new ArgumentOutOfRangeException("index");

            // A new fallback is refused while remainingCount is 0 or more: after fallback and one
            // getNextChar the count is 0, so a second getNextChar, which drops it to -1, or reset
            // is needed first.
            if (remainingCount >= 0)
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");

            if (bytesUnknown.length != 1)
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");

            // The byte is widened without sign, so 0x80 to 0xFF become U+0080 to U+00FF; a zero
            // byte gives no replacement and returns false with nothing pending.
            replacementChar = (char)(bytesUnknown[0] & 0xFF);
            if (replacementChar == 0)
                return false;

            remainingCount = 1;
            maxRemaining = 1;
            return true;
        }

        @Override
        public char getNextChar()
        {
            // Post-decrement returns the replacement once; each later call returns '\0' while the
            // count keeps falling, to -1 and then below.
            if (this.remainingCount-- > 0)
                return replacementChar;
            return '\0';
        }

        @Override
        public boolean movePrevious()
        {
            // Only a count of 0 or more moves, so after the replacement was read (count 0) one
            // movePrevious restores 1 and returns true, while an idle buffer returns false.
            if (remainingCount >= 0)
                remainingCount++;

            return remainingCount >= 0 && remainingCount <= maxRemaining;
        }
    }

    @RenderingContext
    private static class Utf7EncoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderWrapperBase
    {
        private Utf7EncoderWrapper(boolean allowOptionals, EncoderBase fallback)
        {
            super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.Utf7Encoder(allowOptionals, fallback));
        }
    }

    @RenderingContext
    private static class Utf7DecoderWrapper extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.DecoderWrapperBase
    {
        private Utf7DecoderWrapper(ObjectItem fallback)
        {
            super(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.Utf7Decoder(fallback));
        }
    }
}
