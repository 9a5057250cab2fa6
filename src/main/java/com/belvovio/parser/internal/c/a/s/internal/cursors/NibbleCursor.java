/*
 * Packs two 4-bit samples into each byte, high nibble first, tracking which half comes next and
 * moving to the next byte after the low half.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

public class NibbleCursor extends ByteCursor {
    private boolean highNibble = true;

    public NibbleCursor(int width, int step, byte[] data) {
        super(width, step, data);
    }

    @Override
    public void writeByte(byte value) {
        if(highNibble) {
            // Writing the high half replaces the whole byte, clearing the low half before it is
            // ORed in; only the 4 low bits of value are kept.
            data[position] = (byte) ((value & 0x0f) << 4);
        }
        else {
            data[position] |= (value & 0x0f);
            position++;
        }
        highNibble = !highNibble;
    }

    @Override
    public byte readByte() {
        byte value = data[position];
        byte nibble;
        if(highNibble) {
            nibble = (byte) ((value >> 4) & 0x0f);
        }
        else {
            nibble = (byte) (value & 0x0f);
            position++;
        }
        highNibble = !highNibble;
        return nibble;
    }

    @Override
    public void skip() {
        // a row ending on a high nibble still occupies the whole byte
        if(!highNibble) {
            position += step + 1;
        }
        else {
            position += step;
        }
        // Every row starts on a high nibble.
        highNibble = true;
    }
}
