/*
 * Header record that gathers data beside the inherited flags: width, height, offset, count, a
 * colour space, a title, and arrays of tiles and palette values. Bit 15 backs the enabled flag,
 * and the byte value is exposed as the flag byte. None of the setters validates its input.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorSpace;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;

public class PageHeader extends BaseStyleRecord {
    private int width;
    private int height;
    private int offset;
    /**
     * Both arrays are kept and returned by reference, so edits a caller makes to an array after
     * setting or getting it change this header's content, and null is accepted.
     */
    private PointF2[] tiles;
    private short[] palette;
    private int count;
    private ColorSpace colorSpace;
    private String title;

    public PageHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getFlagByte() {
        return getByteValue();
    }

    public final void setFlagByte(byte value) {
        setByteValue(value);
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final PointF2[] getTiles() {
        return tiles;
    }

    public final void setTiles(PointF2[] value) {
        tiles = value;
    }

    public final short[] getPalette() {
        return palette;
    }

    public final void setPalette(short[] value) {
        palette = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        // The title is likewise stored as given, and null is allowed.
        title = value;
    }

    public final boolean isEnabled()  {
        return isBitSet(15);
    }

    public final void setEnabled(boolean value) {
        setBit(15, value);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(ColorSpace value) {
        colorSpace = value;
    }
}
