/*
 * Holds a decoded Bitmap2 together with an index and a size; ImageNode.addShape requires the index
 * to name an existing shape. The index constructor and reset give the shape a new empty bitmap,
 * while the no-argument constructor leaves it null, which the TiledBitmap renderers skip.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;

public class ImageShape extends ImageBase {

    private Bitmap2 bitmap;
    private int index;
    private long size;

    public ImageShape(int index) {
        reset(index);
    }

    public ImageShape() {
        setIndex(0);
        bitmap = null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        if (index != value)
            index = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        if (size != value)
            size = value;
    }

    public Bitmap2 getBitmap() {
        return bitmap;
    }

    private void setBitmap(Bitmap2 value) {
        if (bitmap != value)
            bitmap = value;
    }

    public ImageShape copy() {
        ImageShape shape = new ImageShape();
        shape.bitmap = bitmap;
        shape.setBitmap(bitmap);
        shape.setIndex(index);
        shape.setSize(size);
        // When a bitmap exists, the copy holds the result of bitmap.copy().
        if (shape.bitmap != null)
            shape.bitmap = shape.bitmap.copy();
        return shape;
    }

    public ImageShape reset(int index) {
        setIndex(index);
        bitmap = new Bitmap2();
        return this;
    }
}
