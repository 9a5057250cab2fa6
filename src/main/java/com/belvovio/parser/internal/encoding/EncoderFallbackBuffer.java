/*
 * Contract for buffers that emit substitute chars for an unencodable char or surrogate pair, read
 * one at a time.
 */
package com.belvovio.parser.internal.encoding;

public abstract class EncoderFallbackBuffer {
    protected EncoderFallbackBuffer() { }

    public abstract int getRemaining();

    public abstract boolean fallback(char charUnknown, int index);

    public abstract boolean fallback(char charUnknownHigh, char charUnknownLow, int index);

    public abstract char getNextChar();

    public abstract boolean movePrevious();

    /**
     * The default reset drains pending chars until getNextChar returns '\0'.
     */
    public void reset() { while (getNextChar() != '\0') ; }
}
