/*
 * Serializes a fixed 40-byte body: three coordinate pairs, two unsigned 32-bit times, a repeat
 * count, a level and four one-byte booleans, read and written in the same field order. Getters and
 * setters expose the fields, and the coordinate pairs are packed into Size2 objects.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public class SlideFlagsAtom extends AtomRecord {
    private int point1X;
    private int point1Y;

    private int point2X;
    private int point2Y;
    private int point3X;
    private int point3Y;

    private long startTime;
    private long endTime;

    private int repeatCount;
    private short level;

    private boolean autoReverse;
    private boolean looping;
    private boolean locked;
    private boolean visible;

    public SlideFlagsAtom() {
        getRecordHeader().setVersion((byte) 1);
        getRecordHeader().setInstance((short) 0);
        getRecordHeader().setType(1001);
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        point1X = dataStream.readInt32();
        point1Y = dataStream.readInt32();
        point2X = dataStream.readInt32();
        point2Y = dataStream.readInt32();
        point3X = dataStream.readInt32();
        point3Y = dataStream.readInt32();

        // Read as unsigned 32-bit into a long, so values up to 4294967295 stay positive.
        startTime = dataStream.readUInt32();
        endTime = dataStream.readUInt32();

        // Unsigned 16-bit, so repeatCount holds 0 to 65535.
        repeatCount = dataStream.readUInt16();
        level = dataStream.readInt16();

        // Only a byte equal to 1 reads as true; any other value, such as 2, reads as false and is
        // written back as 0.
        autoReverse = (dataStream.readByte() & 0xff) == 1;
        looping = (dataStream.readByte() & 0xff) == 1;
        locked = (dataStream.readByte() & 0xff) == 1;
        visible = (dataStream.readByte() & 0xff) == 1;
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        writer.writeInt32(point1X);
        writer.writeInt32(point1Y);

        writer.writeInt32(point2X);
        writer.writeInt32(point2Y);

        writer.writeInt32(point3X);
        writer.writeInt32(point3Y);

        // Masking keeps the low 32 bits, so a setStartTime value above 0xFFFFFFFF does not
        // round-trip.
        writer.writeUInt32(startTime & 0xFFFFFFFFL);
        writer.writeUInt32(endTime & 0xFFFFFFFFL);

        // Passed through MiscUtils.toUShort to fit the 16-bit field the reader consumed.
        writer.writeInt16(MiscUtils.toUShort(repeatCount));
        writer.writeInt16(level);

        writer.writeByte(autoReverse ? (byte) 1 : (byte) 0);
        writer.writeByte(looping ? (byte) 1 : (byte) 0);
        writer.writeByte(locked ? (byte) 1 : (byte) 0);
        writer.writeByte(visible ? (byte) 1 : (byte) 0);
    }

    @Override
    public int getSize() {
        // 24 bytes of points, 8 of times, 4 of count and level, and 4 flag bytes.
        return 40;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 getPoint1() {
        // Builds a new Size2 on each call, so changing the returned object does not alter this
        // atom; use setPoint1 instead.
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2(point1X, point1Y);
    }

    public final void setPoint1(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 point) {
        // Width goes to the X field and height to the Y field; the same mapping holds for the
        // other two points.
        point1X = point.getWidth();
        point1Y = point.getHeight();
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 getPoint2() {
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2(point2X, point2Y);
    }

    public final void setPoint2(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 point) {
        point2X = point.getWidth();
        point2Y = point.getHeight();
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 getPoint3() {
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2(point3X, point3Y);
    }

    public final void setPoint3(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 point) {
        point3X = point.getWidth();
        point3Y = point.getHeight();
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        startTime = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        endTime = value;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final void setRepeatCount(int value) {
        // Not range-checked; values outside 0 to 65535 are only narrowed when written.
        repeatCount = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        // Truncates to 16 bits, so 70000 becomes 4464 because 70000 - 65536 = 4464.
        level = (short) value;
    }

    public final boolean isAutoReverse() {
        return autoReverse;
    }

    public final void setAutoReverse(boolean value) {
        autoReverse = value;
    }

    public final boolean isLooping() {
        return looping;
    }

    public final void setLooping(boolean value) {
        looping = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }
}
