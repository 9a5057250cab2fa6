package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/// <summary>
/// Represents the storage of rectangle
/// </summary>
public class Rectangle2 extends Item {
    /**
     * Edges are stored as given with no ordering check, so right may be less than left and bottom
     * less than top.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Rectangle2() {
    }

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    /// <param name="right">The right.</param>
    /// <param name="bottom">The bottom.</param>
    public Rectangle2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /// <summary>
    /// Gets the left.
    /// </summary>
    public final int getLeft() {
        return left;
    }

    /// <summary>
    /// Sets the left.
    /// </summary>
    public final void setLeft(int value) {
        this.left = value;
    }

    /// <summary>
    /// Gets the top.
    /// </summary>
    public final int getTop() {
        return top;
    }

    /// <summary>
    /// Sets the top.
    /// </summary>
    public final void setTop(int value) {
        this.top = value;
    }

    /// <summary>
    /// Gets the right.
    /// </summary>
    public final int getRight() {
        return right;
    }

    /// <summary>
    /// Sets the right.
    /// </summary>
    public final void setRight(int value) {
        this.right = value;
    }

    /// <summary>
    /// Gets the bottom.
    /// </summary>
    public final int getBottom() {
        return bottom;
    }

    /// <summary>
    /// Sets the bottom.
    /// </summary>
    public final void setBottom(int value) {
        this.bottom = value;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getWidth() {
        // Width is right minus left, so it is negative when the edges are swapped; for example
        // left 10 and right 4 give -6.
        return right - left;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final int getHeight() {
        // Height is bottom minus top, so it is negative when bottom lies above top; for example
        // top 20 and bottom 5 give -15.
        return bottom - top;
    }

    /// <summary>
    /// To the native rectangle.
    /// </summary>
    /// <returns>The drawing.Rectangle.</returns>
	public final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 toRect() {
        // Edges are passed straight through as left, top, right, bottom, so a reversed rectangle
        // stays reversed here.
        return com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2.fromLTRB(left, top, right, bottom);
    }

    /// <summary>
    /// To the native rectangle geometry.
    /// </summary>
    /// <returns>The rectangle geometry.</returns>
    public final RectangleF2 toGeometry() {
        return RectangleF2.fromRectangle(toRect());
    }

    /**
     * All four edges must match; width and height alone are not compared.
     */
    protected final boolean equalsRect(Rectangle2 other) {
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    /// <inheritdoc />
    @Override
    public String toString() {
        return StringHelper.format("[Left: {0}, Top: {1}, Right: {2}, Bottom: {3}]", left, top, right, bottom);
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
        // Only an object of exactly the same runtime type can be equal, so a subclass instance
        // never equals a base instance.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsRect((Rectangle2) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        // Combines the edges with multiply-by-397 and XOR in field order; int overflow simply
        // wraps, which is harmless for hashing.
        int hashCode = left;
        hashCode = (hashCode * 397) ^ top;
        hashCode = (hashCode * 397) ^ right;
        hashCode = (hashCode * 397) ^ bottom;
        return hashCode;
    }
}
