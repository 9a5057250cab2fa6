/*
 * Encodes and decodes UTF-16 text in either byte order as an Encoding2 subclass. The constructor
 * fixes the byte order, the byte-order-mark flag, the fallbacks and the names, and these fields
 * then steer every later call. Size queries are plain arithmetic at two bytes per char. The actual
 * conversion is handed to a freshly built UnicodeEncodingCore or UnicodeDecodingCore, which
 * receives the byte order and this encoding's fallback. getEncoder and getDecoder wrap the same
 * cores for callers that want a separate encoder or decoder object.
 */
package com.belvovio.parser.internal.c.a.p.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.decoders.DecoderWrapper;
import com.belvovio.parser.internal.c.a.p.internal.decoders.UnicodeDecodingCore;
import com.belvovio.parser.internal.c.a.p.internal.encoders.EncoderWrapper;
import com.belvovio.parser.internal.c.a.p.internal.encoders.UnicodeEncodingCore;
import com.belvovio.parser.internal.c.a.p.internal.encoding2.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

@Serializable2
public class UnicodeEncoding extends Encoding2
{
    static final int CODE_PAGE_UTF16 = 1200;
    static final int CODE_PAGE_UTF16BE = 1201;

    /**
     * Passed to every encoding and decoding core this class builds, and it selects the preamble
     * bytes.
     */
    private boolean bigEndian;
    /**
     * Read only by getPreamble.
     */
    private boolean writeBom;

    public UnicodeEncoding()
    {
        this(false, /* byteOrderMark */true );
        this.bigEndian = false;
        this.writeBom = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark)
    {
        this(bigEndian, byteOrderMark, false);
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalidBytes)
    {
        super(bigEndian ? CODE_PAGE_UTF16BE : CODE_PAGE_UTF16);
        // The second fallback given to setFallbacks is an exception fallback when
        // throwOnInvalidBytes is set, and otherwise a replacement fallback that substitutes
        // U+FFFD.
        if (throwOnInvalidBytes)
            this.setFallbacks(null, new EncoderExceptionFallback());
        else
            this.setFallbacks(null, new EncoderReplacementFallback("\uFFFD"));
        this.bigEndian = bigEndian;
        this.writeBom = byteOrderMark;
        // The big-endian flag also sets isLittleEndian to its opposite, so the two always
        // disagree.
        if (bigEndian)
        {
            this.webName = "unicodeFFFE";
            this.encodingName = "Unicode (Big-Endian)";
            this.bodyName = "unicodeFFFE";
            this.isLittleEndian = false;
            this.headerName = "unicodeFFFE";
        }
        else
        {
            this.webName = "utf-16";
            this.encodingName = "Unicode";
            this.bodyName = "utf-16";
            this.isLittleEndian = true;
            this.headerName = "utf-16";
        }
        super.codePage = CODE_PAGE_UTF16;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
            throw new ArgumentNullException2("chars");
        if ((index < 0) || (index > chars.length))
            throw new ArgumentOutOfRangeException2("index", this.getResourceString("ArgRange_Array"));
        if ((count < 0) || (count > (chars.length - index)))
        {
            throw new ArgumentOutOfRangeException2("count", this.getResourceString("ArgRange_Array"));
        }

        // The size comes from the count alone and never from the char values, so 5 chars always
        // give 10 bytes.
        return this.charCountToBytes(count);
    }

    @Override
    public int getByteCount(String s)
    {
        if (s == null)
            throw new ArgumentNullException2("s");
        return this.charCountToBytes(s.length());
    }

    private int charCountToBytes(int n_chars)
    {
        return n_chars << 1;
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        // The sum is done in long and adds room for one extra char, so a charCount of 3 gives (3 +
        // 1) * 2 = 8.
        return (int)((charCount + 1l) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (chars == null)
            throw new ArgumentNullException2("chars");
        if (bytes == null)
            throw new ArgumentNullException2("bytes");
        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentOutOfRangeException2("charIndex", "ArgRange_Array");
        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
            throw new ArgumentOutOfRangeException2("charCount", "ArgRange_Array");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentOutOfRangeException2("byteIndex", "ArgRange_Array");

        // The available space is taken before an empty destination is swapped for a one-byte
        // array. encodeChars therefore still sees zero free bytes and rejects any non-zero
        // charCount.
        int byteCount = (bytes.length - byteIndex);
        // Encode the data. This method checks for full-sized destination.
        if (bytes.length == 0)
            bytes = new byte[1];
        return this.encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (s == null)
            throw new ArgumentNullException2("s");
        // The string is turned into a char array and then checked and encoded by the array
        // overload.
        return this.getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount)
    {
        // UTF-16 is a double-byte encoding, so byte count is double char count.
        int unicodeByteCount = this.charCountToBytes(charCount);
        // The space check runs before any byte is written, so an undersized destination is left
        // untouched. For example, 3 chars need 6 bytes.
        if (byteCount < unicodeByteCount)
            throw new ArgumentException3(this.getResourceString("Arg_InsufficientSpace"));

        UnicodeEncodingCore enc = new UnicodeEncodingCore(this.bigEndian, this.getEncoderFallback());
        enc.getBytes(chars, charIndex, charCount, bytes, byteIndex);

        // The result is always twice charCount and does not depend on what the core reports.
        return unicodeByteCount;
    }

    @Override
    public EncoderBase getEncoder()
    {
        // Each call returns a new encoder that carries the current byte order and encoder
        // fallback.
        return new UnicodeEncoder(this.bigEndian, this.getEncoderFallback());
    }

    @Override
    public byteWriter getDecoder()
    {
        return new UnicodeDecoder(this.bigEndian, this.getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
            throw new ArgumentNullException2("bytes");
        if ((index < 0) || (index > bytes.length))
            throw new ArgumentOutOfRangeException2("index", this.getResourceString("ArgRange_Array"));
        if ((count < 0) || (count > (bytes.length - index)))
        {
            throw new ArgumentOutOfRangeException2("count", this.getResourceString("ArgRange_Array"));
        }

        // Unlike getByteCount, the char count is not derived by arithmetic here. A decoding core
        // computes it from the bytes using the decoder fallback.
        return new UnicodeDecodingCore(this.bigEndian, this.getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");

        // For example, 5 bytes give 2 complete chars, 1 leftover byte counted as a char, and 1
        // more, for 4 in all.
        long n_complete_chars = byteCount >> 1;
        int n_incomplete_char_bytes = byteCount & 1; // 1 if the byte count of the string is an odd number; otherwise, 0

        // Incomplete bytes are treated as another char.
        return (int)(n_complete_chars + n_incomplete_char_bytes + 1);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // This passes the arguments straight to decodeBytes, with no range checks of its own.
        return this.decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count)
    {
        // A zero count returns early, before bytes is checked or read.
        if (count == 0)
            return StringHelper.Empty;

        // getCharCount checks the arguments and sizes the buffer exactly, so the decoded chars
        // fill the whole array that becomes the string.
        char[] unicodeChars = new char[this.getCharCount(bytes, index, count)];

        // Do the decoding
        this.decodeBytes(bytes, index, count, unicodeChars, 0);
        return StringHelper.fromChars(unicodeChars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // A new core is built on each call, so no decoding state carries over between calls.
        UnicodeDecodingCore decoder = new UnicodeDecodingCore(this.bigEndian, this.getDecoderFallback());
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // The mark is FE FF for big-endian and FF FE for little-endian. When the mark is turned
        // off, an empty array is returned.
        if (this.writeBom)
            return this.bigEndian
                ? new byte[] {(byte)0xFE, (byte)0xFF}
                : new byte[] {(byte)0xFF, (byte)0xFE};
        else
            return new byte[0];
    }

    /**
     * Adapts a decoding core with a fixed byte order and fallback to the DecoderWrapper form that
     * getDecoder returns.
     */
    private final static class UnicodeDecoder extends DecoderWrapper
    {
        public UnicodeDecoder(boolean bigEndian, DecoderFallback fallback)
        {
            super(new UnicodeDecodingCore(bigEndian, fallback));
        }
    }

    /**
     * Adapts an encoding core to the EncoderWrapper form that getEncoder returns. Its constructor
     * is private, so only this class creates it.
     */
    private static class UnicodeEncoder extends EncoderWrapper {
        private UnicodeEncoder(boolean bigEndian, EncoderFallback fallback) {
            super( new UnicodeEncodingCore(bigEndian, fallback));
        }
    }
}
