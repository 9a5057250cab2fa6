package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.chart.layout.Encoding;
import com.belvovio.parser.internal.rendering.core.common.platform.system.StringHelper;
import com.belvovio.parser.internal.rendering.core.common.platform.system.io.BinaryReader;
import com.belvovio.parser.internal.rendering.core.common.platform.system.io.RecordStream;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.rendering.core.common.platform.system.drawing.drawing2d.Matrix2;

import java.util.Arrays;

public class RecordReader extends BinaryReader {
    private static final int INITIAL_CAPACITY = 1024;

    public RecordReader(RecordStream stream) {
        super(stream);
    }

    private static int initialLength(int count) {
        return Math.min(count, INITIAL_CAPACITY);
    }

    private static int grownLength(int current, int count) {
        return (int) Math.min((long) count, Math.max(1L, current * 2L));
    }

    public int[] readIntArray() throws Exception {
        return this.readInts(super.readInt32());
    }

    public int[] readInts(int count) throws Exception {
        int[] values = new int[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[index] = super.readInt32();
        }
        return values;
    }

    public int[] readShorts(int count) throws Exception {
        int[] values = new int[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[index] = super.readInt16();
        }
        return values;
    }

    public float[] readFloats(int count) throws Exception {
        float[] values = new float[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[index] = super.readSingle();
        }
        return values;
    }

    public String readString(int length) throws Exception {
        int byteCount = length * 2;
        byte[] bytes = super.readBytes(byteCount);
        return StringHelper.trimEnd(Encoding.getUnicode().getString(bytes, 0, byteCount), '\u0000');
    }

    public PointF2 readPoint() throws Exception {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF2(x, y);
    }

    public SizeF2 readSize() throws Exception {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF2(width, height);
    }

    public RectangleF2 readRectangle() throws Exception {
        int[] values = this.readInts(4);
        return RectangleF2.fromLTRB(values[0], values[1], values[2], values[3]);
    }

    public Color readColor() throws Exception {
        byte red = super.readByte();
        byte green = super.readByte();
        byte blue = super.readByte();
        // the fourth byte is read and ignored
        super.readByte();
        return Color.fromArgb(0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    public PointF2[] readPointArray() throws Exception {
        return this.readPoints(super.readInt32());
    }

    public PointF2[] readPoints(int count) throws Exception {
        PointF2[] points = new PointF2[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == points.length) {
                points = Arrays.copyOf(points, grownLength(points.length, count));
            }
            points[index] = new PointF2();
            points[index].setX(super.readInt32());
            points[index].setY(super.readInt32());
        }
        return points;
    }

    public PointF2[] readShortPointArray() throws Exception {
        return this.readShortPoints(super.readInt32());
    }

    public PointF2[] readShortPoints(int count) throws Exception {
        PointF2[] points = new PointF2[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == points.length) {
                points = Arrays.copyOf(points, grownLength(points.length, count));
            }
            points[index] = new PointF2();
            points[index].setX(super.readInt16());
            points[index].setY(super.readInt16());
        }
        return points;
    }

    public PointF2[][] readPointGroups() throws Exception {
        int groupCount = super.readInt32();
        super.readInt32();
        int[] counts = this.readInts(groupCount);
        PointF2[][] groups = new PointF2[groupCount][];
        for (int index = 0; index < groupCount; ++index) {
            groups[index] = this.readPoints(counts[index]);
        }
        return groups;
    }

    public PointF2[][] readShortPointGroups() throws Exception {
        int groupCount = super.readInt32();
        super.readInt32();
        int[] counts = this.readInts(groupCount);
        PointF2[][] groups = new PointF2[groupCount][];
        for (int index = 0; index < groupCount; ++index) {
            groups[index] = this.readShortPoints(counts[index]);
        }
        return groups;
    }

    public Matrix2 readMatrix() throws Exception {
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float dx = readSingle();
        float dy = readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    public int[] readUnsignedBytes(int count) throws Exception {
        int[] values = new int[initialLength(count)];
        for (int index = 0; index < count; ++index) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[index] = super.readByte() & 0xFF;
        }
        return values;
    }
}
