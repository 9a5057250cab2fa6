/*
 * Holds three long values of a font record with equality over all three and a hash built from
 * their low 32 bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class LongTriple extends FontRecordBase {
    /**
     * First element of the triple.
     */
    private long first;

    /**
     * Second element of the triple.
     */
    private long second;

    /**
     * Third element of the triple.
     */
    private long third;

    public final long getFirst() {
        return this.first;
    }

    public final void setFirst(long value) {
        this.first = value;
    }

    public final long getSecond() {
        return this.second;
    }

    public final void setSecond(long value) {
        this.second = value;
    }

    public final long getThird() {
        return this.third;
    }

    public final void setThird(long value) {
        this.third = value;
    }

    protected final boolean sameAs(LongTriple other) {
        return this.first == other.first
                && this.second == other.second
                && this.third == other.third;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameAs((LongTriple) obj);
    }

    /**
     * Each long is cast to int, keeping only its low 32 bits, so values that differ only above bit
     * 31 hash alike. Example: (1, 2, 3) gives 1 * 397 ^ 2 = 399, then 399 * 397 = 158403, and
     * 158403 ^ 3 = 158400.
     */
    @Override
    public int hashCode() {
        return ((((((int) this.first) * 397) ^ (int) (this.second)) * 397) ^ ((int) (this.third)));
    }
}
