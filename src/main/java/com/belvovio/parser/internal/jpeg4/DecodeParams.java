/*
 * Mutable holder of decoding parameters. Block size and flags each pack two 4-bit halves into one
 * value, and each half has its own getter and setter. The remaining values are plain fields with
 * accessors.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.core.media.support.internal.streams.ByteStream;

/**
 * Holds decode parameters information.
 */
public class DecodeParams {

    public int predictorMode;
    /**
     * Packed byte: setBlockSizeHigh writes the high nibble and setBlockSizeLow the low one.
     */
    public byte blockSize;

    /**
     * Packed like blockSize, but kept in an int that the nibble setters mask to 8 bits.
     */
    private int flags;
    private int width;
    /**
     * Stored as a byte, so heights above 127 read back negative.
     */
    private byte height;
    private int bitDepth;
    private int stride;
    private int rowCount;
    private int columnCount;
    private int sampleOffset;
    private byte componentCount;
    private int frameIndex;
    private int tileCount;
    private int dataLength;
    private ByteStream stream;

    public DecodeParams() {

    }

    /**
     * Initializes the parameters.
     *
     * @param height     The height value.
     * @param blockSize1 The high four bits of the block size.
     * @param blockSize2 The low four bits of the block size.
     * @param sigCompLen The component count.
     * @param memCompLen The high four bits of the flags.
     * @param flags      The low four bits of the flags.
     */
    public DecodeParams(byte height, byte blockSize1, byte blockSize2, byte sigCompLen, byte memCompLen,
                        byte flags)
    {
        // All fields start at zero, so the nibble setters build the packed values; blockSize1 2
        // with blockSize2 7 gives 0x27, and memCompLen 3 with flags 5 gives 0x35.
        this.height = height;

        setBlockSizeHigh(blockSize1);
        setBlockSizeLow(blockSize2);

        setComponentCount(sigCompLen);

        setFlagsHigh(memCompLen);
        setFlagsLow(flags);
    }

    /**
     * Gets the low four bits of the flags.
     */
    public final byte getFlagsLow() {
        return (byte)(getFlags() & 0xf);
    }

    public final void setFlagsLow(byte value) {
        int current = this.getFlags();

        // Clears the low nibble and ORs in the whole value, so the value must be 0 to 15 to leave
        // the high half unchanged.
        int updated = (current & 240 | value & 255) & 255;

        this.setFlags(updated);
    }

    public final byte getFlagsHigh() {
        int current = this.getFlags();
        // Drops the low nibble; while flags stay within 8 bits this yields 0 to 15.
        return (byte)(current >> 4);
    }

    public final void setFlagsHigh(byte value) {
        int current = this.getFlags();

        // ORs the shifted value onto the current flags without clearing the old high nibble, so
        // bits can only be added; the 255 mask drops anything above bit 7.
        int updated = (current | (value & 255) << 4) & 255;

        this.setFlags(updated);
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final byte getBlockSizeHigh() {
        // The byte is masked before shifting, so 0xA7 gives 10 rather than a negative value.
        return (byte)((this.blockSize & 255) >> 4);
    }

    public final void setBlockSizeHigh(byte value) {
        // Like setFlagsHigh, this ORs into the existing high nibble, and the byte cast drops bits
        // shifted past bit 7.
        this.blockSize = (byte)(this.blockSize & 255 | (value & 255) << 4);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final byte getHeight() {
        return this.height;
    }

    public final void setHeight(byte value) {
        this.height = value;
    }

    public final void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final void setColumnCount(int value) {
        this.columnCount = value;
    }

    public final int getSampleOffset() {
        return this.sampleOffset;
    }

    public final void setSampleOffset(int value) {
        this.sampleOffset = value;
    }

    public final byte getComponentCount() {
        return this.componentCount;
    }

    public final void setComponentCount(byte value) {
        this.componentCount = value;
    }

    public final byte getBlockSizeLow() {
        return (byte)(this.blockSize & 255 & 15);
    }

    public final void setBlockSizeLow(byte value) {
        // Keeps the high nibble and ORs in the value, which is expected to be 0 to 15.
        this.blockSize = (byte)(this.blockSize & 255 & 240 | value & 255);
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final void setFrameIndex(int value) {
        this.frameIndex = value;
    }

    public final void setTileCount(int value) {
        this.tileCount = value;
    }

    public final int getDataLength() {
        return this.dataLength;
    }

    public final void setDataLength(int value) {
        this.dataLength = value;
    }

    public final ByteStream getStream() {
        return this.stream;
    }

    public final void setStream(ByteStream value) {
        this.stream = value;
    }

}
