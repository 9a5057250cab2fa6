/*
 * Packs bits into a byte array supplied by the caller, most significant bit first. setBit marks
 * the bit under mask in the pending byte. nextBit moves the mask right and, after the eighth
 * position, stores the byte and moves to the next slot. seek and flush store a partly filled byte
 * before moving. Each byte starts at zero, so bits never set stay 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

public class BitWriter {

    /**
     * mask is the current bit position, from 0x80 down to 1; current is the byte being built, and
     * index is the array slot it goes to.
     */
    private int mask, index, current;
    private byte[] buffer;

    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        this.resetBits();
    }

    public void setBit() {
        current += (byte) mask & 0xFF;
    }

    public void nextBit() {
        // At bit 1 the byte is full, so it is stored and seek starts a fresh zero byte at the next
        // index.
        if (isLastBit()) {
            writeByte();
            seek(this.getIndex() + 1);
        } else
            mask >>= 1;
    }

    public void flush() {
        // A mask of 0x80 means no position has been passed in the pending byte, so nothing is
        // stored. The bounds test stops a seek past the end from writing outside the array.
        if (mask != 0x80 && this.index < this.buffer.length)
            writeByte();
    }

    private void resetBits() {
        this.mask = 0x80;
        this.current = 0;
    }

    private void writeByte() {
        this.buffer[this.getIndex()] = (byte) current;
    }

    public int getIndex() {
        return index;
    }

    public void seek(int index) {
        flush();
        resetBits();
        this.index = index;
    }

    private boolean isLastBit() {
        return this.mask == 1;
    }
}
