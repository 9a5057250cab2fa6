package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/// <summary>
/// Represents the size storage
/// </summary>
public class Size2 extends Item {
    /**
     * Both dimensions are plain ints with no range check, so they may be zero or negative.
     */
    private int width;
    private int height;

    public Size2() {
    }

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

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
        this.width = value;
    }

    /// <summary>
    /// Gets the Height.
    /// </summary>
    public final int getHeight() {
        return height;
    }

    /// <summary>
    /// Sets the Height.
    /// </summary>
    public final void setHeight(int value) {
        this.height = value;
    }

    /// <summary>
    /// To the native size.
    /// </summary>
	public final Point2 toNativeSize() {
        // The size is returned as a point whose X is the width and whose Y is the height.
        return new Point2(width, height);
    }

    /// <summary>
    /// To the native point.
    /// </summary>
    public final PointF2 toNativePoint() {
        return new PointF2(width, height);
    }

    protected final boolean equalsSize(Size2 other) {
        return width == other.width && height == other.height;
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
        // Only an object of exactly the same runtime type can be equal, which keeps equals
        // symmetric across subclasses.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsSize((Size2) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        // Width is multiplied by 397 before the XOR so that (1, 2) and (2, 1) hash differently:
        // 399 against 795.
        return (width * 397) ^ height;
    }
}
