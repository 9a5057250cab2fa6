/*
 * Holds image settings for a record: flags from inherited bits 14, 13 and 11, size, depth, a
 * brush, and a color rectangle that is copied on the way in and out.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ImageSpec extends PropertyBase {
    private int imageWidth;
    private int imageHeight;
    /**
     * Unlike the color fields in the sibling specs, this field is never handed out directly; both
     * accessors go through RectangleF2.copy.
     */
    private RectangleF2 imageColor = new RectangleF2();
    private int imageDepth;
    private ArrayHelper2 imageBrush;

    public ImageSpec(RecordReader reader) {
        super(reader);
    }

    public final boolean hasImageFlag() {
        return this.hasBit(14);
    }

    public final boolean hasImageRows() {
        return this.hasBit(13);
    }

    public final boolean hasImageCells() {
        return this.hasBit(11);
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Width, height and depth accept any int, including zero or negative values.
     */
    public final void setImageWidth(int value) {
        this.imageWidth = value;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    public final void setImageHeight(int value) {
        this.imageHeight = value;
    }

    public final RectangleF2 getImageColor() {
        return this.imageColor.copy();
    }

    /**
     * A null value throws NullPointerException at copy().
     */
    public final void setImageColor(RectangleF2 value) {
        this.imageColor = value.copy();
    }

    public final int getImageDepth() {
        return this.imageDepth;
    }

    public final void setImageDepth(int value) {
        this.imageDepth = value;
    }

    public final ArrayHelper2 getImageBrush() {
        return this.imageBrush;
    }

    public final void setImageBrush(ArrayHelper2 value) {
        this.imageBrush = value;
    }
}
