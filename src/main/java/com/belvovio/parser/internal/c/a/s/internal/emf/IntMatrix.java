/*
 * Holds six int matrix components as mutable properties with field-wise value equality and a
 * matching hash. equals rejects null and differing runtime types, then delegates to equalsMatrix,
 * which compares all six components.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;

public class IntMatrix extends FontRecordBase {
    private int m0;
    private int m1;
    private int m2;
    private int m3;
    private int m4;
    private int m5;

    public final int getM0() {
        return m0;
    }

    public final void setM0(int value) {
        m0 = value;
    }

    public final int getM1() {
        return m1;
    }

    public final void setM1(int value) {
        m1 = value;
    }

    public final int getM2() {
        return m2;
    }

    public final void setM2(int value) {
        m2 = value;
    }

    public final int getM3() {
        return m3;
    }

    public final void setM3(int value) {
        m3 = value;
    }

    public final int getM4() {
        return m4;
    }

    public final void setM4(int value) {
        m4 = value;
    }

    public final int getM5() {
        return m5;
    }

    public final void setM5(int value) {
        m5 = value;
    }

    /**
     * The argument must be non-null; equals screens out null before calling this.
     */
    protected final boolean equalsMatrix(final IntMatrix other) {
        return (m0 == other.m0)
                && (m1 == other.m1)
                && (m2 == other.m2)
                && (m3 == other.m3)
                && (m4 == other.m4)
                && (m5 == other.m5);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        // The types reported by getType must be identical before the cast below, so an instance of
        // a subclass is not accepted here.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsMatrix((IntMatrix) obj);
    }

    @Override
    public int hashCode() {
        {
            // Folds m0 to m5 in the same order equalsMatrix compares them, multiply by 397 then
            // XOR. m2 to m5 pass through Int16Helper while m0 and m1 are used as they are, so
            // reordering these steps changes the hash values.
            int result = this.getM0();
            result = (result * 397) ^ this.getM1();
            result = (result * 397) ^ Int16Helper.getHashCode(this.getM2());
            result = (result * 397) ^ Int16Helper.getHashCode(this.getM3());
            result = (result * 397) ^ Int16Helper.getHashCode(this.getM4());
            result = (result * 397) ^ Int16Helper.getHashCode(this.getM5());
            return result;
        }
    }
}
