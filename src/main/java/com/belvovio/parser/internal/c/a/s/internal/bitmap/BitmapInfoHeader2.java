package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.BitmapCompression;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/// <summary>
/// Represents the BITMAPINFOHEADER structure
/// </summary>
public class BitmapInfoHeader2 extends BitmapHeader {
    /**
     * The width must be positive while the height may be negative but never zero, as the setters
     * enforce.
     */
    private int width;
    private int height;
    private long compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long colorUsed;
    private long colorImportant;

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getWidth() {
        return width;
    }

    /// <summary>
    /// Sets the width.
    /// </summary>
    public final void setWidth(int value) {
		if (value <= 0) {
			throw new ArgumentException("This value MUST be positive.");
		}
		this.width = value;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final int getHeight() {
        return height;
    }

    /// <summary>
    /// Sets the height.
    /// </summary>
	public final void setHeight(int value) {
		// A negative height is allowed and is kept unchanged.
		if (value == 0) {
			throw new ArgumentException("This value MUST NOT be zero.");
		}
		this.height = value;
    }

    /// <summary>
    /// Gets the compression.
    /// </summary>
    public final long getCompression() {
        return compression;
    }

    /// <summary>
    /// Sets the compression.
    /// </summary>
    public final void setCompression(long value) {
        this.compression = value;
    }

    /// <summary>
    /// Gets the size of the image.
    /// </summary>
    public final long getImageSize() {
        return imageSize;
    }

    /// <summary>
    /// Sets the size of the image.
    /// </summary>
    public final void setImageSize(long value) {
        this.imageSize = value;
    }

    /// <summary>
    /// Gets the XPels per meter.
    /// </summary>
    public final int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    /// <summary>
    /// Sets the XPels per meter.
    /// </summary>
    public final void setXPelsPerMeter(int value) {
        this.xPelsPerMeter = value;
    }

    /// <summary>
    /// Gets the YPels per meter.
    /// </summary>
    public final int getYPelsPerMeter() {
        return yPelsPerMeter;
    }

    /// <summary>
    /// Sets the YPels per meter.
    /// </summary>
    public final void setYPelsPerMeter(int value) {
        this.yPelsPerMeter = value;
    }

    /// <summary>
    /// Gets the color used.
    /// </summary>
    public final long getColorUsed() {
        return colorUsed;
    }

    /// <summary>
    /// Sets the color used.
    /// </summary>
    public final void setColorUsed(long value) {
        this.colorUsed = value;
    }

    /// <summary>
    /// Gets the color important.
    /// </summary>
    public final long getColorImportant() {
        return colorImportant;
    }

    /// <summary>
    /// Sets the color important.
    /// </summary>
    public final void setColorImportant(long value) {
        this.colorImportant = value;
    }

    /// <inheritdoc />
    @Override
    public void write(StreamWriter2 writer) {
        // The fields are written in this order as 4+4+4+2+2+4+4+4+4+4+4 = 40 bytes, and the order
        // must not change.
        writer.writeUInt32(getSize());
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeUInt16(getPlanes());
        writer.writeUInt16(getBitCount() & 0xffff);
        // The compression value is masked to its unsigned 32-bit value before it is written.
        writer.writeUInt32(compression & 0xffffffffL);
        writer.writeUInt32(imageSize);
        writer.writeInt32(xPelsPerMeter);
        writer.writeInt32(yPelsPerMeter);
        writer.writeUInt32(colorUsed);
        writer.writeUInt32(colorImportant);
    }

    /// <inheritdoc />
    @Override
    public String toString() {
        return StringHelper
                .format("{0}, Width: {1}, Height: {2}, Compression: {3}, ImageSize: {4}, XPelsPerMeter: {5}, YPelsPerMeter: {6}, ColorUsed: {7}, ColorImportant: {8}",
                        super.toString(), width, height,
                        EnumHelper.getName(BitmapCompression.class, compression), imageSize, xPelsPerMeter,
						yPelsPerMeter, colorUsed, colorImportant);
    }

    /**
     * Equality covers every field of this header together with the inherited size, planes and bit
     * count.
     */
    protected final boolean equalsInfo(BitmapInfoHeader2 other) {
        return width == other.width && height == other.height && compression == other.compression && imageSize == other.imageSize && xPelsPerMeter == other.xPelsPerMeter && yPelsPerMeter == other.yPelsPerMeter && colorUsed == other.colorUsed && colorImportant == other.colorImportant && getPlanes() == other.getPlanes() && getBitCount() == other.getBitCount() && getSize() == other.getSize();
    }

    /// <inheritdoc />
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsInfo((BitmapInfoHeader2) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        // The long fields are cast to int, which keeps only their low 32 bits; the inherited
        // fields are left out of the hash.
        int hashCode = width;
        hashCode = (hashCode * 397) ^ height;
        hashCode = (hashCode * 397) ^ (int) compression;
        hashCode = (hashCode * 397) ^ (int) imageSize;
        hashCode = (hashCode * 397) ^ xPelsPerMeter;
        hashCode = (hashCode * 397) ^ yPelsPerMeter;
        hashCode = (hashCode * 397) ^ (int) colorUsed;
        hashCode = (hashCode * 397) ^ (int) colorImportant;
        return hashCode;
    }
}
