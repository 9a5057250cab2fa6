package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.annotations.CachedAttribute;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.common.CloneableBase;
import com.belvovio.parser.internal.core.engine.platform.internal.runtime.RenderingContext;

import java.awt.Dimension;

/**
 * Stores an ordered pair of integers, which typically represent the width and height of a rectangle.
 * 
 */
@RenderingContext
public class Size2 extends CloneableBase {
    /**
     * The shared Dimension is exposed by toDimension, so changes made through it show up here.
     */
    private Dimension size;

    /**
     * <p>
     * Any location which can be empty must return some artifact on this empty state (0, -1
     * or any special constant) - for all characteristics (e.g. location, width/height and so on)
     * </p>
     * <p>
     * Thus we can just compare these characteristics with this artifact - if all intersections are empty then
     * this is truly an empty element
     * </p>
     */
    public static Size2 EMPTY = new Size2();

    /**
     * Size is not initialized, it is initially "Empty"
     */
    public Size2()
    {
        size = new Dimension();
    }

    /**
     * Converts the specified {@link SizeF2} to a {@link Size2} by rounding the values of the {@link SizeF2}
     * to the next higher integer value.
     *
     * @param value The {@link SizeF2} to convert
     * @return The {@link Size2} this method converts to.
     */
    public static Size2 fromSizeFCeil(SizeF2 value)
    {
        int x = (int)Math.ceil(value.getWidth());
        int y = (int)Math.ceil(value.getHeight());
        return new Size2(x, y);
    }

    /**
     * Converts the specified {@link SizeF2} to a {@link Size2} by rounding the values of the {@link SizeF2}
     * to the nearest integer value.
     *
     * @param value The {@link SizeF2} to convert
     * @return The {@link Size2} this method converts to.
     */
    public static Size2 fromSizeFRound(SizeF2 value)
    {
        // MathUtils.round is used here rather than the Math.ceil used above or the cast used
        // below. Each method decides which way fractional sizes move.
        int x = (int)MathUtils.round(value.getWidth());
        int y = (int)MathUtils.round(value.getHeight());
        return new Size2(x, y);
    }

    /**
     * Converts the specified {@link SizeF2} to a {@link Size2} by truncating the values of the {@link SizeF2}
     * to integer value.
     *
     * @param value The {@link SizeF2} to convert
     * @return The {@link Size2} this method converts to.
     */
    public static Size2 fromSizeFTruncate(SizeF2 value)
    {
        // The cast truncates toward zero, so -1.7 becomes -1 while 1.7 becomes 1.
        int x = (int)value.getWidth();
        int y = (int)value.getHeight();
        return new Size2(x, y);
    }

    /// <summary>
    /// Adds the width and height of one <see cref="Size2"/> to the width and height of another<see cref="Size2"/>.
    /// </summary>
    /// <param name="sz1">The first <see cref="Size2"/> to add.</param>
    /// <param name="sz2">The second <see cref="Size2"/> to add.</param>
    /// <returns>A <see cref="Size2"/> structure that is the result of the addition operation.</returns>
    public static Size2 add(Size2 sz1, Size2 sz2)
    {
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /// Tests to see whether two <see cref="Size2"/> objects have equal width and height.
    ///
    /// <param name="sz1">The <see cref="Size2"/> that is to the left of the equality operator.</param>
    /// <param name="sz2">The <see cref="Size2"/> that is to the right of the equality operator.</param>
    /// <returns>This operator returns <c>true</c> if the two <see cref="Size2"/> objects have equal width and height; otherwise, <c>false</c>.</returns>
    public static boolean areEqualSizes(Size2 sz1, Size2 sz2)
    {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }

    /**
     * Tests to see whether two <see cref="Size2"/> objects have different width and height.
     *
     * @param sz1 The <see cref="Size2"/> that is to the left of the inequality operator.
     * @param sz2 The <see cref="Size2"/> that is to the right of the inequality operator.
     * @return This operator returns true if any of the width or height values of the two <see cref="Size2"/> values A and B are different, otherwise it returns false.
     */
    public static boolean areNotEqualSizes(Size2 sz1, Size2 sz2)
    {
        return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();
    }

    /// <summary>
    /// Subtracts the width and height of one <see cref="Size2"/> from the width and height of another <see cref="Size2"/>.
    /// </summary>
    /// <param name="sz1">The <see cref="Size2"/> on the left side of the subtraction operation.</param>
    /// <param name="sz2">The <see cref="Size2"/> on the right side of the subtraction operation.</param>
    /// <returns>A <see cref="Size2"/> structure with the result of the subtraction operation.</returns>
    public static Size2 subtract(Size2 sz1, Size2 sz2)
    {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /// <summary>
    /// Converts a <see cref="Size2"/> structure to a <see cref="Point3"/> structure.
    /// </summary>
    /// <param name="size">The <see cref="Size2"/> to be converted.</param>
    /// <returns>
    /// A <see cref="Point3"/> that contains the converted <see cref="Size2"/> structure.
    /// </returns>
    public static Point3 toPoint(Size2 size)
    {
        return new Point3(size.getWidth(), size.getHeight());
    }

    /// <summary>
    /// Converts a <see cref="Size2"/> structure to a <see cref="SizeF2"/> structure.
    /// </summary>
    public static SizeF2 toSizeF(Size2 size)
    {
        return new SizeF2(size.getWidth(), size.getHeight());
    }
    
    /// <summary>
    /// Initializes a new instance of the <see cref="Size2"/> class from the specified <see cref="Point3"/> structure.
    /// </summary>
    /// <param name="pt">The <see cref="Point3"/> structure from which to initialize this <see cref="Size2"/>.</param>
    public Size2(Point3 pt)
    {
        size = new Dimension(pt.getX(), pt.getY());
    }

    /**
     * The given Dimension is stored without a copy, so the new size and the caller's object share
     * state.
     */
    private Size2(Dimension size) {
        this.size = size;
    }

    /**
     * Tests whether this Size has 0 width and 0 height.
     *
     * @return This property returns true if this Size has 0 width and 0 height; otherwise, false.
     */
    @CachedAttribute(isCached =  false)
    public boolean isEmpty()
    {
        // The size counts as empty only when both sides are zero, so 0x5 is not empty.
        return getWidth() == 0 && getHeight() == 0;
    }

    /**
     * Initializes a new instance of the {@link Size2} class from the specified dimensions.
     * @param width The width component of the new <see cref="Size2"/>.
     * @param height The height component of the new <see cref="Size2"/>.
     */
    public Size2(int width, int height)
    {
        size = new Dimension(width, height);
    }

    /**
     * Gets or sets the horizontal component of this Size structure.
     *
     * @return The horizontal component of this <see cref="Size2"/> structure, typically measured in pixels.
     */
    public int getWidth() { return size.width; }

    public void setWidth(int value)
    {
        size.width = value;
    }

    /**
     * Gets or sets the vertical component of this Size structure.
     *
     * @return The vertical component of this <see cref="Size2"/> structure, typically measured in pixels.
     */
    public int getHeight() { return size.height; }

    public void setHeight(int value)
    {
        size.height = value;
    }

    /**
     * Returns a hash code.
     *
     * @return Returns a hash code.
     */
    @Override
    public int hashCode()
    {
        // With XOR, swapped sizes such as 3x5 and 5x3 give the same hash, and equal sides always
        // give 0.
        return getWidth() ^ getHeight();
    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this <see cref="Size2"/>.
    /// </summary>
    /// <returns>A <see cref="System.String"/> that represents this <see cref="Size2"/>.</returns>
    @Override
    public String toString()
    {
        return StringUtils.format("{{Width={0}, Height={1}}}", new Object[]{getWidth(), getHeight()});
    }

    /// <summary>
    /// Adds the width and height of one <see cref="Size2"/> structure to the width and height of another <see cref="Size2"/> structure.
    /// </summary>
    /// <param name="sz1">The first <see cref="Size2"/> to add.</param>
    /// <param name="sz2">The second <see cref="Size2"/> to add.</param>
    /// <returns>A Size that is the result of the addition operation.</returns>
    public static Size2 sum(Size2 sz1, Size2 sz2)
    {
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /// <summary>
    /// Subtracts the width and height of one <see cref="Size2"/> from the width and height of another <see cref="Size2"/> structure.
    /// </summary>
    /// <param name="sz1">The Size on the left side of the subtraction operation.</param>
    /// <param name="sz2">The Size on the right side of the subtraction operation.</param>
    /// <returns>A Size that is the result of the subtraction operation.</returns>
    public static Size2 difference(Size2 sz1, Size2 sz2)
    {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    public static Size2 fromDimension(Dimension source)
    {
        // A null source gives a new 0x0 size rather than null.
        if (source == null)
            return new Size2(0, 0);

        return new Size2(source);
    }

    public static Dimension toDimension(Size2 source)
    {
        if (source == null)
            return null;

        // This returns the internal Dimension itself, not a copy.
        return source.size;
    }

    public void copyTo(Size2 target)
    {
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public Size2 copy()
    {
        Size2 res = new Size2();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameSize(Size2 size) {
    	return size.getWidth() == getWidth() && size.getHeight() == getHeight();
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (!(other instanceof Size2))
            return false;
        return sameSize((Size2) other);
    }

    public static boolean areEqual(Size2 a, Size2 b) {
    	return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException when value is not a Size2.
        this.copyTo((Size2) value);
    }
}
