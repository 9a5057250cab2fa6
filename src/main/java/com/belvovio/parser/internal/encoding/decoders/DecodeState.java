/*
 * Mutable cursor for one decodeInto call: decoders read from byteIndex up to byteEnd, write at
 * charIndex, and check flush to choose between fallback and holding.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;

public class DecodeState {
    public byte[] bytes;
    public char[] chars;
    public int byteIndex;
    public int byteEnd;
    public int charIndex;
    public boolean flush;

    public DecodeState(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        this.bytes = bytes;
        this.chars = chars;
        this.byteIndex = byteIndex;
        // byteEnd is exclusive; e.g. byteIndex 2 and byteCount 3 give 5.
        this.byteEnd = byteIndex + byteCount;
        this.charIndex = charIndex;
        this.flush = flush;
    }

    public boolean hasMoreBytes() {
        // Both this and canRead measure against the whole array length, not byteEnd.
        return byteIndex < bytes.length;
    }

    public void appendChar(char c) {
        if (charIndex >= chars.length) {
            throw new ArgumentException("Insufficient Space", "chars");
        }
        chars[charIndex++] = c;
    }

    public boolean canRead(int count) {
        return byteIndex <= bytes.length - count;
    }
}
