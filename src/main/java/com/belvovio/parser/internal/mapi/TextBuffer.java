/*
 * Passes appended text to a CharsetDetector that keeps character counts. append checks arguments
 * and adds to the counts, clear resets them, and getLength returns detectCodePage run over the
 * current counts.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class TextBuffer {

    private CharsetDetector buffer;

    public TextBuffer(){
        // allocateCounts runs before any append, so the count methods always have storage.
        this.buffer = new CharsetDetector();
        this.buffer.allocateCounts();
    }

    public final void append(char c) {
        this.buffer.countChar(c);
    }

    public final void append(String str) {
        if (str == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        this.buffer.countString(str, 0, str.length());
    }

    /**
     * Rejects index or count outside 0..length and any range running past the end; for length 10,
     * index 8 and count 3, 10 - 8 = 2 < 3 throws. Subtracting avoids overflow of index + count.
     */
    public final void append(char[] charBuffer, int index, int count) {
        if (charBuffer == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (index < 0 || index > charBuffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        if (count < 0 || count > charBuffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        if (charBuffer.length - index < count)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        this.buffer.countChars(charBuffer, index, count);
    }

    public final int getLength() {
        // Both flags passed to detectCodePage are false.
        return buffer.detectCodePage(false, false);
    }

    public final void clear() {
        // Resets the counts so the same detector can be reused without a new allocation.
        this.buffer.clearCounts();
    }
}
