/*
 * Base for decoder fallback buffers. A subclass loads the replacement chars for some bytes in
 * prepare(), then hands them out through nextChar() until it returns 0. decodeInto and countChars
 * run that sequence: one copies the chars into an array, the other counts them, and both check
 * that surrogates pair up. setFallback stores the base offset and char limit those two methods
 * read. If prepare() returns false, nothing is produced.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.compat.net.runtime.ms.System.CharHelper;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;

public abstract class DecoderFallbackBuffer {
    public int baseOffset;
    public int charLimit;

    public abstract boolean prepare(byte[] bytes, int baseOffset);

    public abstract char nextChar();

    public abstract int remainingCount();

    /**
     * Consumes pending chars by calling nextChar() until it yields 0. Subclasses may override this
     * with a direct reset, as TableDecoder does.
     */
    public void drain() {
        while (nextChar() != 0) {
        }
    }

    /**
     * Resets the offset before draining, so no state from the previous fallback survives.
     */
    public final void clearFallback() {
        this.baseOffset = 0;
        drain();
    }

    public final void setFallback(int baseOffset, int charLimit) {
        this.baseOffset = baseOffset;
        this.charLimit = charLimit;
    }

    public boolean decodeInto(byte[] bytes, int byteOffset, char[] dstChars, int[] inOutCharOffset) {
        // The offset given to prepare is byteOffset minus baseOffset minus the byte count. For
        // example, byteOffset 10, baseOffset 2 and 3 bytes give 5. If prepare declines, this
        // method writes nothing and still returns true.
        if (prepare(bytes, (byteOffset - this.baseOffset) - bytes.length)) {
            char ch;
            // hs records a high surrogate still waiting for its low half. A second high surrogate,
            // a low surrogate without a high one, or a high surrogate left at the end all throw
            // ArgumentException.
            boolean hs = false;
            int charOffset = inOutCharOffset[0];
            while ((ch = nextChar()) != 0) {
                if (CharHelper.isSurrogate(ch)) {
                    if (CharHelper.isHighSurrogate(ch)) {
                        if (hs) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        hs = true;
                    } else {
                        if (!hs) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        hs = false;
                    }
                }
                // When the output reaches charLimit, the method returns false without updating
                // inOutCharOffset. Chars already copied stay in dstChars, but the caller still
                // sees the old offset.
                if (charOffset >= charLimit) {
                    return false;
                }
                dstChars[charOffset++] = ch;
            }
            if (hs) {
                throw new ArgumentException("String contains invalid Unicode code points.");
            }
            // The offset is written back only after the whole fallback sequence fits.
            inOutCharOffset[0] = charOffset;
        }
        return true;
    }

    public int countChars(byte[] bytes, int byteOffset) {
        // Applies the same surrogate pairing rules as decodeInto but writes nothing. It returns 0
        // when prepare declines.
        if (!prepare(bytes, (byteOffset - this.baseOffset) - bytes.length)) {
            return 0;
        }
        char ch;
        boolean hs = false;
        int count = 0;
        while ((ch = nextChar()) != 0) {
            if (CharHelper.isSurrogate(ch)) {
                if (CharHelper.isHighSurrogate(ch)) {
                    if (hs) {
                        throw new ArgumentException("String contains invalid Unicode code points.");
                    }
                    hs = true;
                } else {
                    if (!hs) {
                        throw new ArgumentException("String contains invalid Unicode code points.");
                    }
                    hs = false;
                }
            }
            count++;
        }
        if (hs) {
            throw new ArgumentException("String contains invalid Unicode code points.");
        }
        return count;
    }

    public final void throwUnknownBytes(byte[] bytes) {
        // Always ends by throwing. The message lists at most the first 20 bytes as \xHH, separated
        // by spaces.
        TextBuilder2 bytesUnknown = new TextBuilder2(bytes.length * 3);

        int index = 0;
        while (index < bytes.length && index < 20) {
            if (bytesUnknown.length() > 0) {
                bytesUnknown.append(' ');
            }
            bytesUnknown.appendFormat(Cultures.getInvariantCulture(), "\\x{0:X2}", new Object[]{bytes[index]});
            index++;
        }
        // index reaches 20 whenever the array holds 20 or more bytes, so an array of exactly 20
        // also gets the " ..." suffix.
        if (index == 20) {
            bytesUnknown.append(" ...");
        }

        throw new ArgumentException(MessageFormatter.format("Recursive fallback not allowed for bytes {0}.", bytesUnknown.toString()), "bytesUnknown");
    }
}
