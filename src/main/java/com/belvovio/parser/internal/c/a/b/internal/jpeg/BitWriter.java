/*
 * Packs variable-length codes most-significant bit first into a 32-bit window and passes finished
 * bytes to a ScanBitWriter, applying JPEG-LS bit stuffing: after each 0xFF byte the next byte
 * carries only seven data bits. writeBits and writeOnes drain the window through emitBytes when it
 * overflows, and flush must be called last to pad and drain the final bits. readRows needs
 * applyFilters to have been called first.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

/// <summary>
    /// JPEG-LS bit stream writer
    /// </summary>
public class BitWriter implements BlockCodec {
    /**
     * Pending bits are kept left-aligned in the low 32 bits of the long, and each update masks
     * with 0xFFFFFFFF.
     */
    private long bitBuffer;
    /**
     * Unused low bits of the window: 32 means empty, and a negative value inside writeBits counts
     * bits that did not fit.
     */
    private int freeBits;
    private boolean afterFF;
    private ScanBitWriter output;
    private int bytesWritten;


    /// Sources of the component rows
    private BlockAccessor[] outputBuffers;

    public BitWriter(ScanBitWriter output) {
        super();
        this.output = output;
        this.freeBits = 32;
        this.bitBuffer = 0;
        this.afterFF = false;
        this.bytesWritten = 0;

    }

    public final void applyFilters(BlockAccessor[] filters) {
        this.outputBuffers = filters;
    }

    public final void readRows(int componentIndex, byte[] buffer, int offset, int width, int height) {
        this.outputBuffers[componentIndex].readBlock(buffer, offset, width, height);
    }

    public final void writeRows(int componentIndex, byte[] buffer, int offset, int width, int height) {
    }

    public final void flush() {
        emitBytes();

        // After an 0xFF byte only seven bits fit into the next byte
        if (this.afterFF) {
            this.writeBits(0, (this.freeBits - 1) % 8);
        } else {
            this.writeBits(0, (this.freeBits % 8));
        }

        this.emitBytes();
        
        Debug.assertTrue(this.freeBits == 32, "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public final void writeOnes(int length) {
        this.writeBits((1 << length) - 1, length);
    }

    public final void writeBits(int bits, int bitsCount) {
        Debug.assertTrue(bitsCount < 32 && bitsCount >= 0, "The number of bits must be in range [0, 32).");
        int mask = (1 << bitsCount) - 1;
        Debug.assertTrue((bits | mask) == mask, "Not used bits must be set to zero.");

        this.freeBits -= bitsCount;

        // Example: with 32 free bits, the code 10110 leaves 27 free, so the code is shifted left
        // by 27 to the top of the window.
        if (this.freeBits >= 0) {
            this.bitBuffer |= (((bits & 0xFFFFFFFFL & 0xFFFFFFFFL) << ((this.freeBits & 0x1f)))) & 0xFFFFFFFFL;
        } else {
            // Example: 3 free bits and a 5-bit code give -2, so the top three code bits go in
            // shifted right by 2, the window drains, and the last shift places the low two bits on
            // top.
            this.bitBuffer |= (((bits & 0xFFFFFFFFL & 0xFFFFFFFFL) >> (-this.freeBits))) & 0xFFFFFFFFL;
            this.emitBytes();

            // Stuffed bytes free only seven bits each, so one drain of four bytes may not cover a
            // deficit of up to 31 bits.
            if (this.freeBits < 0) {
                this.bitBuffer |= (((bits & 0xFFFFFFFFL & 0xFFFFFFFFL) >> (-this.freeBits))) & 0xFFFFFFFFL;
                this.emitBytes();
            }

            Debug.assertTrue(this.freeBits >= 0,
            	"The number of free bits must be equal to or greater than zero.");

            this.bitBuffer |= (((bits & 0xFFFFFFFFL & 0xFFFFFFFFL) << ((this.freeBits & 0x1f)))) & 0xFFFFFFFFL;
        }
    }

    public final void emitBytes() {
        for (int i = 0; i < 4 && this.freeBits < 32; i++) {
        	byte outputByte;

            if (this.afterFF) {
                // Takes only the top seven bits, so the byte after 0xFF is always below 0x80.
                outputByte = (byte) (((((this.bitBuffer & 0xFFFFFFFFL) >> 25) & 0xFFFFFFFFL) & 0xFF) & 0xFFFFFFFFL);
                this.output.writeByte(outputByte);
                this.bitBuffer = ((this.bitBuffer & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;
                this.freeBits += 7;
            } else {
                outputByte = (byte) ((((this.bitBuffer & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL) & 0xFF & 0xFFFFFFFFL);
                this.output.writeByte(outputByte);
                this.bitBuffer = ((this.bitBuffer & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL;
                this.freeBits += 8;
            }

            this.afterFF = (outputByte & 0xFF) == 0xFF;
            this.bytesWritten++;
        }
    }

    /**
     * Adds the whole bytes still pending: 13 free bits leave 19 pending bits, counted as two
     * bytes.
     */
    public final int getLength() {
        return this.bytesWritten + (32 - this.freeBits) / 8;
    }
}
