/*
 * Keeps a region, its shape and a byte encoding of the region in step. The constructor encodes the
 * region at once; setData works the other way, decoding bytes into a GraphicsPath2 and rebuilding
 * both shape and region from it. For a path region, the encoding is an int length word, an int
 * region type, eight bytes of x and y floats per point, then one type byte per point. The length
 * word counts the coordinate bytes plus four. Empty and infinite regions encode as an empty array,
 * which decodes to an empty path.
 */
package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.internal.util.Ref2;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.export.html.system.exceptions.NotImplementedException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public final class RegionData2 {

    /**
     * Encoded form; serialize sets it in the constructor, and setData replaces it.
     */
    private byte[] data;

    private Region2 region;

    private Shape shape;

    /**
     * region must be non-null, since serialize runs here and throws otherwise.
     */
    public RegionData2(Region2 region, Shape shape) {
        this.region = region;
        this.shape = shape;
        this.data = this.serialize();
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Decodes the bytes and replaces shape and region with ones built from the decoded path, so
     * afterwards all three fields describe the same region.
     */
    public void setData(byte[] value) {
        this.data = value;
        GraphicsPath2 path = parse(this.data);
        shape = path.getNativePath().toShape((AffineTransform) null);
        region = new Region2(path);
    }

    /**
     * The shape must be an Area, since it is cast before cloning. The new object re-serializes the
     * copied region in its constructor.
     */
    public RegionData2 copy() {
        return new RegionData2(region.copy(), (Shape) ((Area) getShape()).clone());
    }

    private int getRegionSize() {
        return region.getSegmentCount();
    }

    private Rectangle3[] getRects() {
        throw new NotImplementedException();
    }

    public Shape getShape() {
        return this.shape;
    }

    public GraphicsPath2 parseData() {
        return parse(this.data);
    }


    /**
     * Reverses the path layout written by serialize. Example: for 4 points, the type bytes start
     * at 4 + 36 = 40, right after the 8-byte header and the 32 coordinate bytes. A zero count
     * gives an empty path; a non-path type with at least one point throws NotImplementedException.
     */
    private static GraphicsPath2 parse(byte[] data) {
        if (data == null || data.length == 0) {
            return new GraphicsPath2();
        }
        int length = BitConverter2.toInt(data, 0);
        // Point count from the length word, e.g. length 36 gives (36 - 4) / 8 = 4.
        int count = (length - 4) / 8;
        int type = BitConverter2.toInt(data, 4);

        PointF2[] points = new PointF2[count];
        byte[] types = new byte[count];
        if (count > 0) {
            if (type == Region2.RegionType.RegionTypePath.ordinal()) {
                for (int i = 0; i < count; i++) {
                    points[i] = new PointF2(BitConverter2.toFloat(data, 8 + i * 8), BitConverter2.toFloat(data, 8 + i * 8 + 4));
                    // Type bytes are read from after the coordinate block, one per point.
                    types[i] = data[4 + length + i];
                }
            } else {
                throw new NotImplementedException();
            }
        }
        return new GraphicsPath2(points, types);
    }

    /**
     * Walks the region's outline and returns the number of coordinate bytes, eight per point,
     * while the full buffer goes out through output. Move and line points are both tagged 0,
     * quadratic points 2 and cubic points 3; close segments add nothing. Example: one move and two
     * lines give 3 points, 24 returned bytes and a 27-byte buffer.
     */
    private int serializePath(Ref2<byte[]> output) {
        List<PointF2> points = new ArrayList<PointF2>();
        PathIterator iterator = region.getPathIterator(null);
        float[] coords = new float[6];
        List<Integer> types = new ArrayList<Integer>();
        while (!iterator.isDone()) {
            byte currentType = (byte) iterator.currentSegment(coords);
            switch (currentType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    points.add(new PointF2(coords[0], coords[1]));
                    types.add(0);
                    break;
                case PathIterator.SEG_CUBICTO:
                    points.add(new PointF2(coords[0], coords[1]));
                    points.add(new PointF2(coords[2], coords[3]));
                    points.add(new PointF2(coords[4], coords[5]));
                    types.add(3);
                    types.add(3);
                    types.add(3);
                    break;
                case PathIterator.SEG_QUADTO:
                    points.add(new PointF2(coords[0], coords[1]));
                    points.add(new PointF2(coords[2], coords[3]));
                    types.add(2);
                    types.add(2);
                    break;
            }
            iterator.next();
        }

        // point coordinates first, then one type byte per point at the end
        byte[] data = new byte[points.size() * 4 * 2 + types.size()];
        int offset = 0;
        for (PointF2 point : points) {
            System.arraycopy(BitConverter2.floatToBytes(point.getX()), 0, data, offset, 4);
            System.arraycopy(BitConverter2.floatToBytes(point.getY()), 0, data, offset + 4, 4);
            offset += 8;
        }
        for (int i = 0; i < types.size(); i++) {
            // Types fill the last types.size() bytes, which sit directly after the coordinates,
            // since the buffer holds exactly the two blocks.
            data[data.length - types.size() + i] = (byte) (int) types.get(i);
        }
        output.value = data;

        return points.size() * 4 * 2;
    }

    /**
     * Replaces rects.value with a new array one entry longer, holding the old entries followed by
     * rect.
     */
    static void append(Ref2<Rectangle3[]> rects, Rectangle3 rect) {
        Rectangle3[] newRects = new Rectangle3[rects.value.length + 1];
        for (int i = 0; i < rects.value.length; i++) {
            newRects[i] = rects.value[i];
        }
        if (rects.value.length != 0) {
            rects.value = new Rectangle3[0];
        }
        newRects[newRects.length - 1] = rect;
        rects.value = newRects;
    }

    private byte[] allocateBuffer() {
        Ref2<Integer> size = new Ref2<Integer>(0);
        if (!fillSize(size)) {
            throw new RuntimeException();
        }
        return size.value != 0 ? new byte[size.value] : null;
    }

    /**
     * Returns false without changing size when region or size is null, or when size already holds
     * 0. Otherwise it sets size to the region's segment count for rectangle and path regions.
     */
    boolean fillSize(Ref2<Integer> size) {
        if (region == null || size == null || size.value == 0) {
            return false;
        }
        Region2.RegionType type = region.getRegionType();
        switch(type) {
            case RegionTypeRectF:
                size.value = getRegionSize();
                break;
            case RegionTypePath:
                size.value = getRegionSize();
                break;
            default:
                throw new NotImplementedException("unknown region type " + type);
        }
        return true;
    }

    /**
     * Tests for an empty or infinite region against a throwaway 1×1 bitmap canvas; either case
     * encodes as a zero-length array.
     */
    byte[] serialize() {
        if (region == null) {
            throw new ArgumentNullException("region cannot be null");
        }
        byte[] data;
        Region2.RegionType type = region.getRegionType();

        data = new byte[0];

        int offset = 0;
        // Width of every header word and every float written below.
        int bytes = 4;
        RenderCanvas g = RenderCanvas.fromImage(new Bitmap2(1, 1));
        if (region.isEmptyRegion(g) || region.isInfinite(g)) {
            return data;
        }

        switch (type) {
            // Rectangle layout: a 12-byte header (length word equal to the total size minus 4,
            // type, rectangle count), then x, y, width and height as floats, 16 bytes per
            // rectangle.
            case RegionTypeRectF: {
                Rectangle3[] rects = getRects();
                data = new byte[12 + (rects.length * 16)];
                System.arraycopy(BitConverter2.intToBytes(data.length - bytes), 0, data, offset, bytes);
                offset += bytes;
                System.arraycopy(BitConverter2.intToBytes(type.ordinal()), 0, data, offset, bytes);
                offset += bytes;
                System.arraycopy(BitConverter2.intToBytes(rects.length), 0, data, offset, bytes);
                offset += bytes;
                for (Rectangle3 rect : rects) {
                    System.arraycopy(BitConverter2.floatToBytes(rect.getX()), 0, data, offset, bytes);
                    offset += bytes;
                    System.arraycopy(BitConverter2.floatToBytes(rect.getY()), 0, data, offset, bytes);
                    offset += bytes;
                    System.arraycopy(BitConverter2.floatToBytes(rect.getWidth()), 0, data, offset, bytes);
                    offset += bytes;
                    System.arraycopy(BitConverter2.floatToBytes(rect.getHeight()), 0, data, offset, bytes);
                    offset += bytes;
                }
                break;
            }
            case RegionTypePath: {
                Ref2<byte[]> points = new Ref2<byte[]>(null);
                // count is the total of the coordinate bytes; the extra 8 bytes hold the two
                // header words placed before the copied point and type bytes.
                int count = serializePath(points);
                data = new byte[8 + points.value.length];

                // Path header words are written as ints, like the rectangle header.
                System.arraycopy(BitConverter2.intToBytes(count + 4), 0, data, offset, bytes);
                offset += bytes;
                System.arraycopy(BitConverter2.intToBytes(type.ordinal()), 0, data, offset, bytes);
                offset += bytes;
                // Copies the encoded path bytes in after the header, where offset is 8.
                for (int i = 0; i < points.value.length; i++) {
                    data[offset + i] = points.value[i];
                }

                break;
            }
            case RegionTypeEmpty:
                break;
            default:
                throw new NotImplementedException("unknown region type " + type);
        }

        return data;
    }
}
