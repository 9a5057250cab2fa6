/*
 * Holds an encoded image as raw bytes, together with a limit value, a color array and a rectangle.
 * getImage decodes the bytes on first use and caches the result. The brush passes type code 2 to
 * its base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;

public class ImageBrush extends MatrixBrush {
    private byte[] data;
    /**
     * Starts at the most negative finite float, so any real limit set later is greater than this
     * default.
     */
    private float limit = -Float.MAX_VALUE;
    private ArgbColor[] colors;
    /**
     * Each brush gets its own copy of the empty rectangle, so changing it never touches the shared
     * Empty instance.
     */
    private RectangleF2 rectangle = RectangleF2.Empty.copy();
    protected RasterImage2 imageCache;

    public ImageBrush(byte[] data) {
        this(data, 0);
    }

    public ImageBrush(byte[] data, int count) {
        super(2);
        setData(data);
        // The constructor installs a fresh matrix at once, so the base class's lazy getter never
        // needs to create one for this brush.
        setMatrixCache(new Matrix2());
        setCount(count);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final float getLimit() {
        return limit;
    }

    public final void setLimit(float value) {
        limit = value;
    }

    public final ArgbColor[] getColors() {
        return colors;
    }

    public final RectangleF2 getRectangle() {
        return rectangle;
    }

    /**
     * The image is decoded only once. setData does not clear imageCache, so after the bytes change
     * this still returns the old image until a subclass resets the field.
     */
    public RasterImage2 getImage() {
        if (imageCache == null) {
            imageCache = RasterImage2.open(new MemoryStream2(getData()));
        }
        return imageCache;
    }
}
