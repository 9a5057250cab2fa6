/*
 * Reads bytes, small integers and offset tables from an array helper, and seeks relative to the
 * input position captured at construction. Offsets read from a table can therefore be passed
 * straight to seek. readOffsets decodes a run of offsets whose width in bytes, 1 to 4, is chosen
 * by offType.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class OffsetReader {
    private ArrayHelper2 stream;
    /**
     * Captured once in the constructor; seek(0) returns to this point.
     */
    private long baseOffset;

    public OffsetReader(ArrayHelper2 stream) throws Exception {
        this.stream = stream;
        this.baseOffset = stream.getInput().getPosition();
    }

    public final byte[] readBytes(int count) throws Exception {
        return this.stream.readBytes(count);
    }

    /**
     * Masking turns the signed byte into 0 to 255, so byte -1 becomes 255.
     */
    public final short readUInt8() throws Exception {
        return (short) (this.stream.readByte() & 0xFF);
    }

    public final short readUInt16() throws Exception {
        return this.stream.readShort();
    }

    public final short readInt16() throws Exception {
        return this.stream.readShort();
    }

    public final short readOffset1() throws Exception {
        return (short) (this.stream.readByte() & 0xFF);
    }

    /**
     * Width 2 is masked, so 0xFFFF gives 65535; any width outside 1 to 4 throws on the first
     * element, while a count of 0 returns an empty array without checking the width.
     */
    public final int[] readOffsets(short offType, int count) throws Exception {
        int[] offsets = new int[count];
        for (int i = 0; i < offsets.length; i++) {
            switch (offType) {
                case 1:
                    offsets[i] = (int) (this.stream.readByte() & 0xFF);
                    break;
                case 2:
                    offsets[i] = (int) (this.stream.readShort() & 0xFFFF);
                    break;
                case 3:
                    offsets[i] = this.stream.readUInt24();
                    break;
                case 4:
                    offsets[i] = (int) (long) this.stream.readUInt32();
                    break;
                default:
                    throw new IllegalStateException("Unexpected offset size.");
            }
        }
        return offsets;
    }

    /**
     * seek(10) moves to baseOffset plus 10, whatever the current position.
     */
    public final void seek(int offset) throws Exception {
        this.stream.getInput().setPosition(this.baseOffset + offset);
    }

    public final ResourceStream getInput() {
        return this.stream.getInput();
    }
}
