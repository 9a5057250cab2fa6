/*
 * Holds the byte buffer, a bit width that starts at 4, and an end-of-stream flag that parser nodes
 * share; it only stores these values and checks none of them.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

/// <summary>
/// State shared by the parsing nodes.
/// </summary>
class StreamState {
    private byte[] buffer;
    private int bitWidth = 4;
    private boolean endOfStream;

    public final byte[] getBuffer() {
        return buffer;
    }

    public final void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public final int getBitWidth() {
        return bitWidth;
    }

    public final void setBitWidth(int bitWidth) {
        this.bitWidth = bitWidth;
    }

    public final boolean getEndOfStream() {
        return endOfStream;
    }

    public final void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }
}
