/*
 * Collects single bits into a one-byte buffer, high bit first, and writes each byte to the stream
 * once eight bits are in. flush must be called to emit a trailing partial byte, whose unused low
 * bits stay zero.
 */
package com.belvovio.parser.internal.c.a.p.internal.imageenc;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

class BitWriter {
    private byte buffer;
    private byte bitCount = 0;
    private Stream output;


    // Packs bits into bytes, most significant bit first
    public final void writeBit(byte b) {
        // Only the low bit of b counts.
        this.buffer = (byte) ((this.buffer & 0xff) | (((b & 0xff) & 1) << (7 - (this.bitCount & 0xff))));
        this.bitCount = (byte) (this.bitCount + 1);
        if ((this.bitCount & 0xff) == 8) {
            flush();
        }
    }


    public BitWriter(Stream output) {
        this.output = output;
    }


    public final void flush() {
        if ((this.bitCount & 0xff) != 0) {
            output.writeByte(this.buffer);
            buffer = 0;
            bitCount = 0;
        }
    }
}
