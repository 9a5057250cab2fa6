package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.annotations.CachedAttribute;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing.FloatDimension;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.common.CloneableBase;
import com.belvovio.parser.internal.core.engine.platform.internal.runtime.RenderingContext;

import java.awt.geom.Dimension2D;

/**
 * Represents an ordered pair of floating point numbers that can represent the
 * width and height of a rectangle.
 * 
 */
@RenderingContext
public class SizeF2 extends CloneableBase {
    /**
     * The value is stored as doubles, and the getters narrow it to float.
     */
    private Dimension2D size;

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
    public static SizeF2 EMPTY = new SizeF2();


    /// <summary>
    /// Adds the width and height of one <see cref="SizeF2"/> structure to the width and height of another <see cref="SizeF2"/> structure.
    /// </summary>
    /// <param name="sz1">The first <see cref="SizeF2"/> to add.</param>
    /// <param name="sz2">The second <see cref="SizeF2"/> to add.</param>
    /// <returns>A Size that is the result of the addition operation.</returns>
    public static SizeF2 add(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /// Tests to see whether two <see cref="SizeF2"/> objects have equal width and height.
    ///
    /// <param name="sz1">The <see cref="SizeF2"/> that is to the left of the equality operator.</param>
    /// <param name="sz2">The <see cref="SizeF2"/> that is to the right of the equality operator.</param>
    /// <returns>This operator returns <c>true</c> if the two <see cref="SizeF2"/> objects have equal width and height; otherwise, <c>false</c>.</returns>
    public static boolean areEqualSizeFs(SizeF2 sz1, SizeF2 sz2)
    {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }

    /**
     * Tests to see whether two <see cref="SizeF2"/> objects have different width and height.
     *
     * @param sz1 The <see cref="SizeF2"/> that is to the left of the inequality operator.
     * @param sz2 The <see cref="SizeF2"/> that is to the right of the inequality operator.
     * @return This operator returns true if any of the width or height values of the two <see cref="SizeF2"/> values A and B are different, otherwise it returns false.
     */
    public static boolean areNotEqualSizeFs(SizeF2 sz1, SizeF2 sz2)
    {
        return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();
    }

    /// <summary>
    /// Subtracts the width and height of one <see cref="SizeF2"/> from the width and height of another <see cref="SizeF2"/> structure.
    /// </summary>
    /// <param name="sz1">The Size on the left side of the subtraction operation.</param>
    /// <param name="sz2">The Size on the right side of the subtraction operation.</param>
    /// <returns>A Size that is the result of the subtraction operation.</returns>
    public static SizeF2 subtract(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /// <summary>
    /// Converts a <see cref="SizeF2"/> structure to a <see cref="PointF3"/> structure.
    /// </summary>
    /// <param name="size">The <see cref="SizeF2"/> to be converted.</param>
    /// <returns>
    /// A <see cref="PointF3"/> that contains the converted <see cref="SizeF2"/> structure.
    /// </returns>
    public static PointF3 toPoint(SizeF2 size)
    {
        return new PointF3(size.getWidth(), size.getHeight());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="SizeF2"/> class from the specified <see cref="PointF3"/> structure.
    /// </summary>
    /// <param name="pt">The <see cref="PointF3"/> structure from which to initialize this <see cref="SizeF2"/>.</param>
    public SizeF2(PointF3 pt)
    {
        size = new FloatDimension(pt.getX(), pt.getY());
    }

    /**
     * The given Dimension2D is stored without a copy; fromDimension2D and toDimension2D share
     * state with the caller.
     */
    private SizeF2(Dimension2D size) {
        this.size = size;
    }

    /**
     * Makes an independent copy, unlike the private Dimension2D constructor.
     */
    public SizeF2(SizeF2 size)
    {
        this.size = new FloatDimension(0.0F, 0.0F);
        this.size.setSize(size.getWidth(), size.getHeight());
    }

    public SizeF2()
    {
        size = new FloatDimension(0.0F, 0.0F);
    }

    /**
     * Tests whether this Size has 0 width and 0 height.
     *
     * @return This property returns true if this Size has 0 width and 0 height; otherwise, false.
     */
    @CachedAttribute(isCached = false)
    public boolean isEmpty()
    {
        // The comparison is exact, so a tiny nonzero width does not count as empty.
        return getWidth() == 0.0f && getHeight() == 0.0f;
    }

    /**
     * Initializes a new instance of the {@link SizeF2} class from the specified dimensions.
     * @param width The width component of the new <see cref="SizeF2"/>.
     * @param height The height component of the new <see cref="SizeF2"/>.
     */
    public SizeF2(float width, float height)
    {
        size = new FloatDimension(0.0F, 0.0F);
        size.setSize(width, height);
    }

    /**
     * Gets or sets the horizontal component of this Size structure.
     * @return The horizontal component of this <see cref="SizeF2"/> structure, typically measured in pixels.
     */
    public float getWidth() { return (float)size.getWidth(); }

    public void setWidth(float value) {
        size.setSize(value, size.getHeight());
    }

    /**
     * Gets or sets the vertical component of this Size structure.
     * @return The vertical component of this <see cref="SizeF2"/> structure, typically measured in pixels.
     */
    public float getHeight() { return (float)size.getHeight(); }

    public void setHeight(float value) { size.setSize(size.getWidth(), value); }

    /**
     * Returns a hash code.
     * @return Returns a hash code.
     */
    public int hashCode()
    {
        // Both sides are truncated before the XOR, so 2.3x4.9 and 2.0x4.0 give the same hash. This
        // agrees with equals, since equal sizes always hash the same.
        return (int)getWidth() ^ (int)getHeight();
    }

    public PointF3 toPointF() {
		return new PointF3((float)size.getWidth(), (float)size.getHeight());
	}

    public Size2 toSize() {
    	// The cast truncates toward zero in the same way as Size2.fromSizeFTruncate.
    	return new Size2((int) getWidth(), (int) getHeight());
    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this <see cref="SizeF2"/>.
    /// </summary>
    /// <returns>A <see cref="System.String"/> that represents this <see cref="SizeF2"/>.</returns>
    @Override
    public String toString()
    {
        // The invariant culture keeps the decimal separator the same in every locale.
        return StringUtils.format("{{Width={0}, Height={1}}}", new Object[]{FloatFormatter.format(getWidth(), CultureInfo2.getInvariant()), FloatFormatter.format(getHeight(), CultureInfo2.getInvariant())});
    }

    /// <summary>
    /// Adds the width and height of one <see cref="SizeF2"/> structure to the width and height of another <see cref="SizeF2"/> structure.
    /// </summary>
    /// <param name="sz1">The first <see cref="SizeF2"/> to add.</param>
    /// <param name="sz2">The second <see cref="SizeF2"/> to add.</param>
    /// <returns>A Size that is the result of the addition operation.</returns>
    public static SizeF2 sum(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /// <summary>
    /// Subtracts the width and height of one <see cref="SizeF2"/> from the width and height of another <see cref="SizeF2"/> structure.
    /// </summary>
    /// <param name="sz1">The Size on the left side of the subtraction operation.</param>
    /// <param name="sz2">The Size on the right side of the subtraction operation.</param>
    /// <returns>A Size that is the result of the subtraction operation.</returns>
    public static SizeF2 difference(SizeF2 sz1, SizeF2 sz2)
    {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    public static SizeF2 fromDimension2D(Dimension2D source)
    {
        if (source == null)
            return new SizeF2(0.0f, 0.0f);

        return new SizeF2(source);
    }

    public static Dimension2D toDimension2D(SizeF2 source)
    {
        if (source == null)
            return null;

        // This returns the internal Dimension2D itself, not a copy.
        return source.size;
    }

    public void copyTo(SizeF2 target)
    {
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public SizeF2 copy()
    {
        SizeF2 res = new SizeF2();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameSize(SizeF2 size) {
    	// Float equality is exact, so NaN sides never compare equal.
    	return size.getWidth() == getWidth() && size.getHeight() == getHeight();
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (!(other instanceof SizeF2))
            return false;
        return sameSize((SizeF2) other);
    }

    public static boolean areEqual(SizeF2 a, SizeF2 b) {
    	return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        this.copyTo((SizeF2) value);
    }
}
