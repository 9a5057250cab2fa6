/*
 * Flattens a java.awt Shape into two parallel arrays: one point per coordinate pair and one type
 * byte per point, using PathIterator segment codes. A quadratic or cubic segment repeats its type
 * for each of its two or three points. A close segment sets bit 0x80 on the last type written, and
 * marker indices supplied by a NativePath set bit 0x20. The buffers grow during iteration and are
 * trimmed to the exact counts at the end. deepClone builds new point objects for its copy.
 */
package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.drawing.NativePath;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PathData implements DeepCloneable {

    /**
     * Parallel to types: after construction, points[i] has the type types[i].
     */
    private PointF2[] points;
    private byte[] types;

    public PathData() {
    }

    /**
     * Only a NativePath supplies marker indices; any other Shape is wrapped in a new NativePath
     * and gets no 0x20 flags.
     */
    public PathData(Shape path) {
        NativePath nativePath;
        Set<Integer> closes;
        if (path instanceof NativePath) {
            nativePath = (NativePath) path;
            closes = nativePath.getMarkerIndices();
        } else {
            nativePath = new NativePath(path);
            closes = new HashSet<Integer>();
        }

        // Buffers start at 20 entries and grow by their current length until they exceed 500, then
        // by 500 each time: 20, 40, 80, 160, 320, 640, 1140.
        int maxArraySize = 500;
        int count = 0;
        byte[] typesBuffer = new byte[20];
        float[] coords = new float[6];
        PointF2[] pointsBuffer = new PointF2[20];
        int pointCount = 0;
        PathIterator iterator = nativePath.getPathIterator(null);
        while (!iterator.isDone()) {
            byte currentType = (byte) iterator.currentSegment(coords);
            // Growing before each segment, with room for 3 more types and 6 more points, means the
            // largest segment, a cubic with 3 of each, always fits inside the switch.
            if (count + 3 >= typesBuffer.length) {
                int growth = typesBuffer.length > maxArraySize ? maxArraySize : typesBuffer.length;
                typesBuffer = Arrays.copyOf(typesBuffer, typesBuffer.length + growth);
            }

            if (pointCount + 6 >= pointsBuffer.length) {
                int growth = pointsBuffer.length > maxArraySize ? maxArraySize : pointsBuffer.length;
                pointsBuffer = Arrays.copyOf(pointsBuffer, pointsBuffer.length + growth);
            }

            switch (currentType) {
                case PathIterator.SEG_MOVETO:
                    typesBuffer[count++] = currentType;
                    pointsBuffer[pointCount++] = new PointF2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    typesBuffer[count++] = currentType;
                    pointsBuffer[pointCount++] = new PointF2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    typesBuffer[count++] = currentType;
                    typesBuffer[count++] = currentType;
                    pointsBuffer[pointCount++] = new PointF2(coords[0], coords[1]);
                    pointsBuffer[pointCount++] = new PointF2(coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    typesBuffer[count++] = currentType;
                    typesBuffer[count++] = currentType;
                    typesBuffer[count++] = currentType;
                    pointsBuffer[pointCount++] = new PointF2(coords[0], coords[1]);
                    pointsBuffer[pointCount++] = new PointF2(coords[2], coords[3]);
                    pointsBuffer[pointCount++] = new PointF2(coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // flag the last point as closing its subpath
                    typesBuffer[count - 1] |= (byte) 0x80;
                    break;
            }

            iterator.next();
        }

        // Applied after the loop, so a marker flag combines with any close flag on the same entry.
        for (Integer close : closes) {
            typesBuffer[close] |= (byte) 0x20;
        }

        // Trims both buffers to the entries actually written.
        this.setTypes(Arrays.copyOf(typesBuffer, count));
        this.setPoints(Arrays.copyOf(pointsBuffer, pointCount));
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] points) {
        this.points = points;
    }

    public byte[] getTypes() {
        return types;
    }

    public void setTypes(byte[] types) {
        this.types = types;
    }

    /**
     * If either array is null, the clone has both arrays null. Empty arrays clone to fresh empty
     * arrays. Points are rebuilt from their coordinates, so the clone shares no PointF2 objects.
     */
    @Override
    public Object deepClone() {
        final PathData result = new PathData();
        if (getTypes() == null || getPoints() == null) {
            return result;
        }
        if (getTypes().length == 0 || getPoints().length == 0) {
            result.setPoints(new PointF2[0]);
            result.setTypes(new byte[0]);
        } else {
            byte[] types = new byte[getTypes().length];
            Buffers.blockCopy(Buffers.toArray(getTypes()), 0, Buffers.toArray(types), 0, getTypes().length);
            PointF2[] points = new PointF2[getPoints().length];
            for (int i = 0; i < getPoints().length; i++) {
                points[i] = new PointF2(getPoints()[i].getX(), getPoints()[i].getY());
            }
            result.setPoints(points);
            result.setTypes(types);
        }
        return result;
    }

}
