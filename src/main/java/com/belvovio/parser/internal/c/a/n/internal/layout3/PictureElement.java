/*
 * Wraps a PixelImage as a layout element whose bounds come from the image's render origin and
 * pixel size. Most Element2 queries return constants: empty text and name, zero angle, spacing,
 * level and opacity, and scale 1. Every enumeration method throws InvalidOperationException.
 * copyTo gives a PointNode a new PixelImage with the same origin, size and data, and dispose
 * releases the image, after which copyTo and getImageData no longer work.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

public class PictureElement extends Element2 {
    /**
     * All three constants are 1, so dividing by KIND_FIRST in the constructor and in copyTo leaves
     * width and height as read.
     */
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 1;
    private boolean marked = false;
    private PixelImage image;
    private Rectangle3 bounds = new Rectangle3();
    /**
     * Stays -1 unless the two-argument constructor supplies a value.
     */
    private int index = -1;

    public PictureElement(PixelImage pixelImage) {
        image = pixelImage;
        Size2 copy = pixelImage.getPixelFormat().copy();
        copy.setWidth((copy.getWidth() / ((float) KIND_FIRST)) / ((float) KIND_FIRST));
        copy.setHeight((copy.getHeight() / ((float) KIND_FIRST)) / ((float) KIND_FIRST));
        bounds = new Rectangle3(pixelImage.getRenderSettings().getOrigin(), copy.copy());
    }

    public PictureElement(PixelImage pixelImage, int i) {
        this(pixelImage);
        index = i;
    }

    @Override
    public PointF2 getLocation() {
        return bounds.getLocation();
    }

    @Override
    public void setLocation(PointF2 pointF) {
        bounds.setLocation(pointF.toPoint());
    }

    @Override
    public Rectangle3 getBounds() {
        // Returns the field itself, so a caller that changes this rectangle moves or resizes the
        // element.
        return bounds;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void print() {
        System.out.println("<Picture>");
        System.out.println("</Picture>");
    }

    @Override
    public float getAngle() {
        return 0.0f;
    }

    @Override
    public PointF2 getCenter() {
        // The centre is the bounds origin plus half the width and half the height; bounds at (10,
        // 20) sized 40 by 30 give (30, 35).
        return new PointF2((getBounds().getWidth() / 2.0f) + getBounds().getX(), (getBounds().getHeight() / 2.0f) + getBounds().getY());
    }

    @Override
    public float getSpacing() {
        return 0.0f;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public float getScale() {
        return 1.0f;
    }

    public com.belvovio.parser.internal.c.a.n.system.collections.IEnumerator<PlacementPosition> createEnumerator() {
        throw new com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public boolean hasNext() {
        throw new com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public void reset() {
        throw new com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public void copyTo(PointNode pointNode) {
        Size2 copy = image.getPixelFormat().copy();
        copy.setWidth((copy.getWidth() / ((float) KIND_FIRST)) / ((float) KIND_FIRST));
        copy.setHeight((copy.getHeight() / ((float) KIND_FIRST)) / ((float) KIND_FIRST));
        // The new image gets the render origin, the size recomputed as in the constructor, and the
        // current data. After dispose, image is null and this call throws NullPointerException.
        pointNode.setPixelImage(new PixelImage(image.getRenderSettings().getOrigin(), copy.copy(), image.getData()));
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public PlacementPosition getCurrent() {
        throw new com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException("Enumeration is not supported.");
    }

    public byte[] getImageData() {
        return image.getData();
    }

    @Override
    public float getOpacity() {
        return 0.0f;
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    public boolean getMarked() {
        return marked;
    }

    public void setMarked(boolean z) {
        marked = z;
    }

    public int getIndex() {
        return index;
    }

    public void dispose() {
        // A second call only sets image to null again, since the null check skips reset.
        if (image != null) {
            image.reset();
        }
        image = null;
    }

    @Override
    public Object next() {
        // Delegates to getCurrent, so it always throws as well.
        return getCurrent();
    }
}
