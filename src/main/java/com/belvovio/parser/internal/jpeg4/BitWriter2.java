/*
 * Packs bit fields most-significant-bit first into a 32-bit accumulator and sends whole bytes to a
 * DeflateStream, giving the byte after any 0xFF only seven data bits so its top bit is zero.
 * writeBits and writeOnes add fields, fillBuffer drains up to four bytes, and flush pads to a byte
 * boundary and must leave the accumulator empty. readRow forwards to the ByteSink array given to
 * setSources, so setSources must come first.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

public class BitWriter2 implements BitSource{

    private DeflateStream out;
    /**
     * Only the low 32 bits are used; pending bits sit at the top and the lowest freeBits positions
     * are empty.
     */
    private long bitBuffer;
    /**
     * 32 means empty; it goes negative inside writeBits while a field does not fit.
     */
    private int freeBits;
    private boolean afterFF;
    private int bytesWritten;
    private ByteSink[] currentData;

    public BitWriter2(DeflateStream stream) {
        this.out = stream;
        this.freeBits = 32;
        this.bitBuffer = 0;
        this.afterFF = false;
        this.bytesWritten = 0;
    }

    @Override
    public final void setSources(ByteSink[] data) {
        currentData = data;
    }

    @Override
    public final void readRow(int index, byte[] row, int offset, int n, int n2) {
        currentData[index].readRow(row, offset, n, n2);
    }

    @Override
    public final void writeRow(int index, byte[] row, int offset, int dx, int n) {
    }

    @Override
    public final void flush() {
        this.fillBuffer();
        if (this.afterFF) {
            this.writeBits(0, (this.freeBits + 7 - 8) % 8);
        } else {
            this.writeBits(0, this.freeBits % 8);
        }
        this.fillBuffer();
        Debug.assertTrueWithMessage(this.freeBits == 32, "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public final void writeOnes(int value) {
        // Writes value one bits, e.g. 3 writes 0b111; value must be below 32.
        this.writeBits((1 << value) - 1, value);
    }

    public final void writeBits(int value, int bits) {
        Debug.assertTrueWithMessage(bits < 32 && bits >= 0, "The number of bits must be in range [0, 32).");
        int mask = (1 << bits) - 1;
        Debug.assertTrueWithMessage((value | mask) == mask, "Not used bits must be set to zero.");
        this.freeBits -= bits;
        // When the field fits it is shifted left so its top bit sits just below the pending bits,
        // e.g. 5 bits into an empty buffer land at positions 27..31.
        if (this.freeBits >= 0) {
            long assumingWeHaveEquality = this.bitBuffer;
            int optimizedValue = value;
            long toSet = (assumingWeHaveEquality & 0xffffffffL) | (((optimizedValue & 0xffffffffL) & 0xffffffffL) << (this.freeBits & 31));
            this.bitBuffer = toSet & 0xffffffffL;
        } else {
            long c = this.bitBuffer;
            int v = value;
            // Overflow: the field's top bits fill the remaining space, the buffer is drained, then
            // the whole field is shifted into place and the bits already sent fall beyond position
            // 31, where the 32-bit mask drops them.
            long c1 = (c & 0xffffffffL) | (((v & 0xffffffffL) & 0xffffffffL) >> -this.freeBits);
            this.bitBuffer = c1 & 0xffffffffL;
            this.fillBuffer();
            // Four stuffed bytes free only 28 bits, so a shortfall of up to 31 can outlast one
            // drain.
            if (this.freeBits < 0) {
                long assumingWeHaveEquality1 = this.bitBuffer;
                int optimizedValue1 = value;
                long toSet1 = (assumingWeHaveEquality1 & 0xffffffffL) | (((optimizedValue1 & 0xffffffffL) & 0xffffffffL) >> -this.freeBits);
                this.bitBuffer = toSet1 & 0xffffffffL;
                this.fillBuffer();
            }
            Debug.assertTrueWithMessage(this.freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
            long c2 = this.bitBuffer;
            int v2 = value;
            long c3 = (c2 & 0xffffffffL) | (((v2 & 0xffffffffL) & 0xffffffffL) << (this.freeBits & 31));
            this.bitBuffer = c3 & 0xffffffffL;
        }
    }

    public final void fillBuffer() {
        // Stops after four bytes or once the buffer is empty; a partly filled top byte goes out
        // with zero low bits.
        for (int i = 0; i < 4 && this.freeBits < 32; i++) {
            byte data;
            // A byte following 0xFF carries only seven bits.
            if (this.afterFF) {
                byte s = 0;
                // Shifting by 25 leaves seven bits, so the emitted byte's top bit is zero.
                s = (byte) (((this.bitBuffer & 0xffffffffL) >> 25) & 0xffffffffL);
                data = s;
                this.out.writeByte(data);
                this.bitBuffer = ((this.bitBuffer & 0xffffffffL) << 7) & 0xffffffffL;
                this.freeBits += 7;
            } else {
                byte s1 = 0;
                s1 = (byte) (((this.bitBuffer & 0xffffffffL) >> 24) & 0xffffffffL);
                data = s1;
                this.out.writeByte(data);
                this.bitBuffer = ((this.bitBuffer & 0xffffffffL) << 8) & 0xffffffffL;
                this.freeBits += 8;
            }
            this.afterFF = (data & 0xFF) == 255;
            this.bytesWritten += 1;
        }
    }
}
