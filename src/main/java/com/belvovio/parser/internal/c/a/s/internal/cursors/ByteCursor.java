/*
 * Steps through a byte array one byte per pixel and adds step extra bytes at each row end;
 * subclasses pack smaller samples at the same position.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

public class ByteCursor {
    protected int width;
    protected int step;
    protected byte[] data;
    protected int position;

    public ByteCursor(int width, int step, byte[] data) {
        this.width = width;
        this.step = step;
        this.data = data;
    }

    public void writeByte(byte value) {
        data[position++] = value;
    }

    public byte readByte() {
        return data[position++];
    }

    public void skip() {
        position += step;
    }
}
