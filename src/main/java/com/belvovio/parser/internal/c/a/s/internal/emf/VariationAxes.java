/*
 * Holds a count and a list of variation-axis values under a fixed signature, with value equality
 * over the count and the values. The signature is not stored: the getter returns a constant, and
 * the setter only checks its argument against it.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class VariationAxes extends FontRecordBase {
    private long numAxes;
    private int[] values;

    /**
     Gets the signature of the record. The value must be 0x08007664.
     */
    public final long getSignature() {
        return 0x08007664;
    }

    public final void setSignature(long value) {
        // Only the low 32 bits are compared, so a long with extra upper bits but a matching low
        // half is accepted. Any other value throws, and nothing is stored in either case.
        if ((value & 0xFFFFFFFFL) != 0x08007664)
            throw new ArgumentOutOfRangeException("value", "Signature must be set to 0x08007664.");
    }

    /**
     Gets a value specifying the number of variation axes.
     */
    public final long getNumAxes() {
        return numAxes;
    }

    public final void setNumAxes(long value) {
        numAxes = value;
    }

    /**
     Gets the values of the variation axes.
     */
    public final int[] getValues() {
        return values;
    }

    public final void setValues(int[] value) {
        values = value;
    }

    @Override
    public String toString() {
        return StringHelper.format(
                "Signature: {0}, NumAxes: {1}, Values: {2}",
                new Object[]{Long.valueOf(getSignature()), Long.valueOf(getNumAxes()), getValues()});
    }

    protected final boolean equalsAxes(final VariationAxes other) {
        // numAxes is not checked against values.length; the two are compared independently, and
        // values is compared by contents.
        return (numAxes == other.numAxes) && GraphicsUtils2.arraysEqual(values, other.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsAxes((VariationAxes) obj);
    }

    @Override
    public int hashCode() {
        {
            // Uses the same two fields as equalsAxes, with numAxes keeping its low 32 bits.
            int result = (int) this.getNumAxes();
            // The array is hashed by its contents, matching the content comparison used for equality.
            result = (result * 397) ^ (this.getValues() != null ? java.util.Arrays.hashCode(this.getValues()) : 0);
            return result;
        }
    }
}
