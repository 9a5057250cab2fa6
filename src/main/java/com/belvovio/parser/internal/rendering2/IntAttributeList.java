/*
 * Wraps a list of integers and a mode number as an attribute value that can be deep-cloned and
 * compared by content. Equality and hashing both use the values and the mode, and a copy of the
 * values scaled by 50 can be produced on demand.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

class IntAttributeList implements AttributeValue
{
    private IntList values;
    private int mode;

    IntAttributeList() {
        this.values = new IntList();
    }

    IntAttributeList(IntList values) {
        this.values = values;
    }

    final int getMode() {
        return this.mode;
    }

    final void setMode(int value) {
        this.mode = value;
    }

    /**
     * Null-safe test that returns false for null and true only when the mode is 2.
     */
    static boolean isSpecialMode(IntAttributeList value) {
        return value != null && value.mode == 2;
    }

    final int[] getScaledValues() {
        int[] f = new int[this.values.getCount()];

        for (int i = 0; i < this.values.getCount(); ++i) {
            int v = this.values.get(i);
            // Scales by 50, so a stored 3 becomes 150; inputs larger than Integer.MAX_VALUE / 50
            // wrap around under int arithmetic.
            f[i] =  v * 50;
        }

        return f;
    }

    @Override
    public boolean isInheritedComplexAttr() {
        return false;
    }

    @Override
    public AttributeValue deepCloneComplexAttr() {
        IntList copyValues ;
        (copyValues = new IntList(this.values.getCount())).addAll(this.values);
        IntAttributeList clone = new IntAttributeList(copyValues);
        clone.mode = this.mode;
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (NodeUtils.referenceEquals(null, obj)) {
            return false;
        } else if (NodeUtils.referenceEquals(this, obj)) {
            return true;
        } else if (obj.getClass() != IntAttributeList.class) {
            return false;
        } else {
            IntAttributeList other = (IntAttributeList)obj;
            return this.values.equals(other.values) && this.mode == other.mode;
        }
    }

    @Override
    public int hashCode() {
        // XOR of the mode and every value, independent of value order; for example mode 2 with
        // values 1 and 3 gives 2 ^ 1 ^ 3 = 0.
        int num = this.mode;

        for (int i = 0; i < this.values.getCount(); ++i) {
            int v = this.values.get(i);
            num ^= v;
        }

        return num;
    }

    final IntList getValues() {
        return this.values;
    }

    final void setValues(IntList value) {
        this.values = value;
    }
}
