/*
 * Stores a sequence of path entries compactly. PathDataBuilder records one flag byte per entry and
 * appends only the values that entry actually has to separate lists, and the constructor snapshots
 * those lists into arrays. Because each value array holds only entries whose bit is set, a value's
 * position in its array equals the number of earlier flags with the same bit, not the entry's
 * index. write and read move the six arrays through a stream in a fixed order, each prefixed by an
 * Int32 count.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;

/**
 * Contains path data. Only the values that were recorded are stored; one flag byte per entry tells which are present.
 */
public class PathData implements DeepCloneable {
    /**
     * Flag bit 1: newSegment values, recorded when they are zero or greater.
     */
    Float[] firstFloats;
    /**
     * Flag bit 2: non-zero first values.
     */
    Float[] secondFloats;
    /**
     * Flag bit 4: non-zero second values.
     */
    Float[] thirdFloats;
    /**
     * Flag bit 8: entries given a non-null SegmentInfo.
     */
    SegmentInfo[] segmentInfos;
    /**
     * One byte per entry, including entries whose flag is 0; null means the object holds no data.
     */
    Byte[] flags;
    /**
     * Flag bit 16: entries given a non-null point.
     */
    PathCodec[] points;

    public PathData() {
    }

    public PathCodec[] getPoints() {
        return this.points;
    }

    /**
     * Each array is sized to its builder list at this moment, so entries added to the builder
     * afterwards are not reflected here.
     */
    protected PathData(PathDataBuilder builder) {
        this.firstFloats = new Float[builder.getFirstFloats().size()];
        builder.getFirstFloats().toArray(this.firstFloats);

        this.secondFloats = new Float[builder.getSecondFloats().size()];
        builder.getSecondFloats().toArray(this.secondFloats);

        this.thirdFloats = new Float[builder.getThirdFloats().size()];
        builder.getThirdFloats().toArray(this.thirdFloats);

        this.segmentInfos = new SegmentInfo[builder.getSegmentInfos().size()];
        builder.getSegmentInfos().toArray(this.segmentInfos);

        this.flags = new Byte[builder.getFlags().size()];
        builder.getFlags().toArray(this.flags);

        this.points = new PathCodec[builder.getPoints().size()];
        builder.getPoints().toArray(this.points);
    }

    /**
     * Writes an Int32 count, then each value as a single; a null array and an empty array both
     * write a count of 0, so read cannot tell them apart.
     */
    private static void writeFloats(Float[] floats, BinaryWriter writer) {
        if (floats == null) {
            writer.writeInt32(0);
            return;
        }
        writer.writeInt32(floats.length);
        for (float f : floats)
            writer.writeSingle(f);
    }

    private static void writeBytes(Byte[] bytes, BinaryWriter writer) {
        if (bytes == null) {
            writer.writeInt32(0);
            return;
        }
        writer.writeInt32(bytes.length);
        for (int v = 0; v < bytes.length; v++) {
            writer.writeByte(bytes[v]);
        }
    }

    /**
     * Each info takes three Int32 values in the order first, second, third, which
     * readSegmentInfoArrays reads back in the same order.
     */
    private static void writeSegmentInfos(SegmentInfo[] segmentInfos, BinaryWriter writer) {
        if (segmentInfos == null) {
            writer.writeInt32(0);
            return;
        }
        writer.writeInt32(segmentInfos.length);
        for (SegmentInfo info : segmentInfos) {
            writer.writeInt32(info.getFirst());
            writer.writeInt32(info.getSecond());
            writer.writeInt32(info.getThird());
        }
    }

    /**
     * Only each point's segment count and scale are written; readPointArrays rebuilds points from
     * these two values alone.
     */
    private static void writePoints(PathCodec[] points, BinaryWriter writer) {
        if (points == null) {
            writer.writeInt32(0);
            return;
        }

        writer.writeInt32(points.length);
        for (int v = 0; v < points.length; v++) {
            writer.writeInt32(points[v].getSegmentCount());
            writer.writeSingle(points[v].getScale());
        }
    }

    /**
     * The one-element array is an output slot. With a count of 0 the slot is left as given, so
     * read keeps the array the field already held instead of clearing it.
     */
    private static void readFloatArrays(Float[][] floats, BinaryReader reader) {
        int count = reader.readInt32();
        if (count == 0)
            return;
        floats[0] = new Float[count];
        for (int i = 0; i < count; i++)
            floats[0][i] = reader.readSingle();
    }

    private static void readSegmentInfoArrays(SegmentInfo[][] segmentInfos, BinaryReader reader) {
        int count = reader.readInt32();
        if (count == 0)
            return;
        segmentInfos[0] = new SegmentInfo[count];
        for (int i = 0; i < count; i++) {
            SegmentInfo info = new SegmentInfo();
            info.setFirst(reader.readInt32());
            info.setSecond(reader.readInt32());
            info.setThird(reader.readInt32());
            segmentInfos[0][i] = info;
        }
    }

    private static void readPointArrays(PathCodec[][] points, BinaryReader reader) {
        int count = reader.readInt32();
        if (count == 0)
            return;
        points[0] = new PathCodec[count];
        for (int i = 0; i < count; i++) {
            // Points are rebuilt with a null constructor argument and then given the stored
            // segment count and scale.
            points[0][i] = new PathCodec(null);
            points[0][i].setSegmentCount(reader.readInt32());
            points[0][i].setScale(reader.readSingle());
        }
    }

    /**
     * The section order must match read exactly, because the stream carries counts but no section
     * markers.
     */
    public void write(Stream stream) {
        BinaryWriter writer = new BinaryWriter(stream);
        writeFloats(this.firstFloats, writer);
        writeFloats(this.secondFloats, writer);
        writeFloats(this.thirdFloats, writer);
        writeSegmentInfos(this.segmentInfos, writer);
        writeBytes(this.flags, writer);
        writePoints(this.points, writer);
    }

    public void read(Stream stream) {
        BinaryReader reader = new BinaryReader(stream);

        {
            Float[][] tempFloats = new Float[][]{this.firstFloats};
            readFloatArrays(tempFloats, reader);
            this.firstFloats = tempFloats[0];
        }

        {
            Float[][] tempFloats = new Float[][]{this.secondFloats};
            readFloatArrays(tempFloats, reader);
            this.secondFloats = tempFloats[0];
        }

        {
            Float[][] tempFloats = new Float[][]{this.thirdFloats};
            readFloatArrays(tempFloats, reader);
            this.thirdFloats = tempFloats[0];
        }

        {
            SegmentInfo[][] tempSegments = new SegmentInfo[][]{this.segmentInfos};
            readSegmentInfoArrays(tempSegments, reader);
            this.segmentInfos = tempSegments[0];
        }

        {
            // Flags are read inline with the same rule: a count of 0 leaves the existing array in
            // place.
            int count = reader.readInt32();
            if (count > 0) {
                this.flags = new Byte[count];
                for (int i = 0; i < count; i++)
                    this.flags[i] = reader.readByte();
            }
        }

        // The point list is optional at the end of the stream.
        if (stream.getPosition() < stream.getLength()) {
            PathCodec[][] tempPoints = new PathCodec[][]{this.points};
            readPointArrays(tempPoints, reader);
            this.points = tempPoints[0];
        }
    }

    /**
     * Emptiness depends only on flags; the value arrays can be null even for a non-empty object
     * when no entry stored that kind of value.
     */
    public boolean isEmpty() {
        return this.flags == null;
    }

    /**
     * Looks for bit 16, which addSegmentWithPoint sets for each entry that recorded a point.
     */
    public boolean hasPointData() {
        if (this.isEmpty())
            return false;

        for (Byte flag : this.flags) {
            if ((flag & 16) == 16)
                return true;
        }

        return false;
    }

    /**
     * Array clone copies each array, but the SegmentInfo and PathCodec objects inside are shared
     * between the original and the clone.
     */
    public Object deepClone() {
        PathData clone = new PathData();
        clone.flags = this.flags == null ? null : this.flags.clone();
        clone.firstFloats = this.firstFloats == null ? null : this.firstFloats.clone();
        clone.secondFloats = this.secondFloats == null ? null : this.secondFloats.clone();
        clone.thirdFloats = this.thirdFloats == null ? null : this.thirdFloats.clone();
        clone.segmentInfos = this.segmentInfos == null ? null : this.segmentInfos.clone();
        clone.points = this.points == null ? null : this.points.clone();
        return clone;
    }

    /**
     * Nulls all six arrays, after which isEmpty returns true.
     */
    void clear() {
        this.flags = null;
        this.firstFloats = null;
        this.secondFloats = null;
        this.thirdFloats = null;
        this.segmentInfos = null;
        this.points = null;
    }

    public static class PathDataBuilder {
        private GenericList<Float> firstFloats = new GenericList<Float>();
        private GenericList<Float> secondFloats = new GenericList<Float>();
        private GenericList<Float> thirdFloats = new GenericList<Float>();
        private GenericList<SegmentInfo> segmentInfos = new GenericList<SegmentInfo>();
        private GenericList<PathCodec> points = new GenericList<PathCodec>();
        private GenericList<Byte> flags = new GenericList<Byte>();

        public GenericList<SegmentInfo> getSegmentInfos() {
            return segmentInfos;
        }

        public GenericList<PathCodec> getPoints() {
            return points;
        }

        public GenericList<Float> getFirstFloats() {
            return firstFloats;
        }

        public GenericList<Float> getSecondFloats() {
            return secondFloats;
        }

        public GenericList<Float> getThirdFloats() {
            return thirdFloats;
        }

        public GenericList<Byte> getFlags() {
            return flags;
        }

        public void addFirst(float newSegment) {
            addSegment(null, newSegment, 0, 0);
        }

        public void addFloats(float newSegment, float first, float second) {
            addSegment(null, newSegment, first, second);
        }

        public void addSegment(SegmentInfo info, float newSegment, float first, float second) {
            addSegmentWithPoint(info, newSegment, first, second, null);
        }

        /**
         * Example: addFloats(-1, 2.5f, 0) stores flag 2 and appends 2.5 to secondFloats only,
         * while addFirst(0) stores flag 1 because zero passes the non-negative test for
         * newSegment.
         */
        public void addSegmentWithPoint(SegmentInfo info, float newSegment, float first, float second, PathCodec point) {
            // Each flag bit marks a value stored in the matching list.
            byte flag = 0;

            if (newSegment >= 0) {
                flag |= 1;
                firstFloats.addItem(newSegment);
            }

            if (first != 0) {
                flag |= 2;
                secondFloats.addItem(first);
            }

            if (second != 0) {
                flag |= 4;
                thirdFloats.addItem(second);
            }

            if (info != null) {
                flag |= 8;
                segmentInfos.addItem(info);
            }

            if (point != null) {
                flag |= 16;
                points.addItem(point);
            }

            flags.addItem(flag);
        }

        /**
         * Returns null when every flag is 0, which includes a builder with no entries. Otherwise
         * entries with flag 0 are kept, so flag positions stay aligned with the order of the add
         * calls.
         */
        public PathData build() {
            boolean notEmpty = false;
            for (Byte flag : flags)
                if (flag != 0) {
                    notEmpty = true;
                    break;
                }

            if (!notEmpty)
                return null;

            return new PathData(this);
        }


    }


    /**
     * Three integers per segment. TextWalker advances its text position by first minus second plus
     * one for each figure.
     */
    public static class SegmentInfo {
        private int first;
        private int second;
        private int third;


        public int getFirst() {
            return first;
        }

        public void setFirst(int value) {
            first = value;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int value) {
            second = value;
        }

        public int getThird() {
            return third;
        }

        public void setThird(int value) {
            third = value;
        }

        /**
         * The defaults 1 and 1 make first minus second zero, so a default info advances TextWalker
         * by exactly one character.
         */
        public SegmentInfo() {
            first = 1;
            second = 1;
            third = 0;
        }
    }
}
