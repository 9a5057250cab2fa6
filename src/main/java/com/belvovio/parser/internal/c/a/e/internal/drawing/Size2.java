package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.common.imaging.system.Struct;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

/**
 * Stores an ordered pair of integers, typically the width and height of a rectangle.
 */
public class Size2 extends Struct {
    /**
     * Size2 with width and height both 0.
     */
    private static final Size2 EMPTY = new Size2();

    /**
     * Plain integer pair with no checks; negative or zero values are accepted as given.
     */
    private int width;
    private int height;

    /** Initializes a new instance of the Size structure with width and height empty values. */
    public Size2() {

    }

    /**
     * Initializes a new instance of the Size class from the specified dimensions.
     *
     * @param width The width component of the new Size.
     * @param height The height component of the new Size.
     */
    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Gets the horizontal component of this Size. */
    public int getWidth() {
        return width;
    }

    /** Gets the vertical component of this Size. */
    public int getHeight() {
        return height;
    }

    /**
     * Tests whether this Size has width and height values equivalent to those of a specified Size.
     *
     * @param obj The Size to test.
     *
     * @return Returns true if the width and height values of this Size instance are equal to the
     * corresponding values of the obj parameter; otherwise, false.
     *
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size2)) {
            return false;
        }

        Size2 cmp = ((Size2)obj).copy();
        return (cmp.width == this.width && cmp.height == this.height);
    }

    /**
     * Generates and returns a hash code for the current Size object.
     *
     * @return The generated hash code.
     */
    @Override
    public int hashCode() {
        // Swapped pairs such as 3x5 and 5x3 share a hash, as do all pairs with equal width and
        // height, which give 0.
        return width ^ height;
    }

    /** Returns the string representation of the current Size object. */
    @Override
    public String toString() {
        // Formatted with the current culture, for example {Width=3, Height=5}.
        return StringHelper.format(CultureInfo2.getCurrentCulture(), "{{Width={0}, Height={1}}}",
                new Object[]{Integer.valueOf(width), Integer.valueOf(height)});
    }

    public void copyTo(Size2 targetCopy) {
        targetCopy.width = this.width;
        targetCopy.height = this.height;
    }

    public Size2 copy() {
        Size2 targetCopy = new Size2();
        copyTo(targetCopy);
        return targetCopy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object TypeInfoRef) {
        // The argument must be a Size2, otherwise the cast throws ClassCastException.
        this.copyTo((Size2) TypeInfoRef);
    }
}
