/*
 * Holds pen settings for drawing a line: width, compound, cap and dash codes, miter limit, minimum
 * width, a fill style, and head and tail arrow settings. The setters store values with a few range
 * checks. The arrow settings are returned as the live objects, so callers edit them in place. copy
 * builds a separate instance, copying the fill style and both arrow settings instead of sharing
 * them.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * Pen
 */
public final class LineProperties implements IGenericCloneable {
    private static final NameTable NAMES = new NameTable(new String[]{"ctr", "in", "flat", "rnd", "sq", "dbl", "sng", "thickThin", "thinThick", "tri"});
    private int width = -1;
    private int compoundType = 1;
    private int capType = -1;
    private double miterLimit = getDefaultMiterLimit();
    private double minWidth = getDefaultMinWidth();
    private int dashType = 0;
    private Shape2 fillStyle = new PointElement(0);

    public static double getDefaultMiterLimit() {
        return 800000.0D;
    }

    public static int getDefaultMinWidth() {
        return 25400;
    }

    public void setWidth(int value) {
        width = value;
    }

    private ArrowSettings headEnd = new ArrowSettings();
    private ArrowSettings tailEnd = new ArrowSettings();

    public void setCompoundType(int value) {
        compoundType = value;
    }

    public void setCapType(int value) {
        capType = value;
    }

    public void setMiterLimit(double value) {
        // Negative limits throw, while zero is accepted.
        if (value < 0.0D) {
            throw new ArgumentOutOfRangeException("value");
        }

        miterLimit = value;
    }

    public void setMinWidth(double value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        minWidth = value;
        // Negative widths throw, and any accepted value below 9525 is raised to 9525: 5000 becomes
        // 9525, while 30000 is kept. The field default of 25400 bypasses this setter.
        if (minWidth < 9525) {
            minWidth = 9525;
        }

    }

    public void setDashType(int value) {
        dashType = value;
    }

    /**
     * Sets the fill style used to draw the line. A copy of the given fill style is stored.
     */
    public void setFillStyle(Shape2 value) {
        // The identity check comes first, so passing the current fill style does nothing and
        // stores no copy. Any other value must be non-null and is copied, so later changes to the
        // argument do not reach this pen. Passing null throws while the field holds an object.
        if (fillStyle != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }

            fillStyle = value.copy();
        }
    }

    /**
     * Gets the type and size of a head line end decoration.
     */
    public ArrowSettings getHeadEnd() {
        // This returns the stored instance, so changes made through its setters change this pen's
        // head end.
        return headEnd;
    }

    /**
     * Gets the type and size of a tail line end decoration.
     */
    public ArrowSettings getTailEnd() {
        return tailEnd;
    }

    /**
     * Creates a deep copy of the line properties.
     */
    public LineProperties copy() {
        // The new instance starts with the field defaults, and every field is then overwritten.
        // The fill style and both arrow settings are copied rather than shared.
        LineProperties result = new LineProperties();
        result.width = width;
        result.compoundType = compoundType;
        result.capType = capType;
        result.miterLimit = miterLimit;
        result.minWidth = minWidth;
        result.dashType = dashType;
        result.fillStyle = fillStyle.copy();
        result.headEnd = headEnd.copy();
        result.tailEnd = tailEnd.copy();
        return result;
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
