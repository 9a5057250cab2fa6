/*
 * Extends a property rule so that, besides the base behavior, it consults rows of four ints that
 * describe where border values come from, and when resolving copies the values selected by the
 * first two rows into two elements of the resolved value. setBorders must run before applies or
 * resolve, since the array starts out null.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CellBorders extends RuleBase {
    private int[][] borders = (int[][]) null;

    public CellBorders(Property owner) {
        super(owner);
    }

    /**
     * Sets the borders.
     *
     * @param value the borders to set
     */
    public final void setBorders(int[][] value) {
        // A null array is rejected outright; each row must be non-null with exactly four entries,
        // otherwise the index of the first bad row is reported.
        if (value == null)
            throw new NullReferenceException();
        int i = 0;
        for (; i < value.length; ++i) {
            int[] e = value[i];
            if (e == null || e.length != 4)
                throw new ArgumentException(StringHelper.concat(new String[]{"bad sub-array @ [",
                        Int32.toString(i), "]"}));
        }
        borders = value;
    }

    @Override
    public boolean applies(ElementNode node) {
        if (super.applies(node))
            return true;
        int i = 0;
        // Only the first int of each row is looked up as a local value; the rule applies if the
        // base rule does or if any row has a local value on the node.
        for (; i < borders.length; ++i)
            if (node.findLocalValue(borders[i][0]) != null)
                return true;
        return false;
    }

    @Override
    public PropertyValue resolve(ElementNode node) {
        PropertyValue value = super.resolve(node);
        // Falls back to the owner's cached resolution when the base rule yields nothing.
        if (value == null)
            value = owner.resolveCached(node);
        // Reads rows 0 and 1 only, so the array needs at least two rows here; a selected value
        // that resolves to null leaves its element untouched.
        PropertyValue prevBorder = node.resolveValue(node.selectValue(borders[0][0], borders[0][1],
                borders[0][2], borders[0][3]));
        if (prevBorder != null)
            owner.setElement(value, 3072, prevBorder);
        PropertyValue nextBorder = node.resolveValue(node.selectValue(borders[1][0], borders[1][1],
                borders[1][2], borders[1][3]));
        if (nextBorder != null)
            owner.setElement(value, 2560, nextBorder);
        return value;
    }
}
