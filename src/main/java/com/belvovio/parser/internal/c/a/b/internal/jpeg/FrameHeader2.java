/*
 * Holds a frame's width, height, component count, precision and restart interval as plain settable
 * properties and serialises them as one marker segment. writeHeader emits two marker bytes, a
 * big-endian 16-bit length, a single byte of 1, and then the five properties in that fixed order
 * as big-endian 16-bit values.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.BaseStream;

/**
 * Represents the Jpeg Frame Header Information.
 */
public class FrameHeader2 {

    private int width;
    private int height;
    private int componentCount;
    private int precision;
    private int restartInterval;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getComponentCount() {
        return this.componentCount;
    }

    public final void setComponentCount(int value) {
        this.componentCount = value;
    }

    public final int getPrecision() {
        return this.precision;
    }

    public final void setPrecision(int value) {
        this.precision = value;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    /**
     * Reads the header.
     *
     * @param stream The stream.
     * @return The header.
     */
    static FrameHeader2 readHeader(BaseStream stream) {
        throw new NotImplementedException2();
    }

    /**
     * Writes the header.
     *
     * @param stream The stream.
     * @param header The header.
     */
    static void writeHeader(BaseStream stream, FrameHeader2 header) {
        // The marker bytes are not counted in the length written next.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xF8);

        //length.
        writeUint16(stream, 13);
        // 13 is the segment length: two length bytes, this one byte and five 16-bit fields, 2 + 1
        // + 10.
        stream.writeByte((byte) 1);
        // Each property is cut to its low 16 bits, so a width of 70000 is written as 4464.
        writeUint16(stream, header.getWidth() & 0xFFFF);
        writeUint16(stream, header.getHeight() & 0xFFFF);
        writeUint16(stream, header.getComponentCount() & 0xFFFF);
        writeUint16(stream, header.getPrecision() & 0xFFFF);
        writeUint16(stream, header.getRestartInterval() & 0xFFFF);
    }

    /**
     * Big-endian: 0x1234 is written as 0x12 then 0x34.
     */
    private static void writeUint16(BaseStream stream, int value) {
        stream.writeByte((byte) ((value & 0xffff) >> 8));
        stream.writeByte((byte) (value & 0xffff & 0xff));
    }
}
