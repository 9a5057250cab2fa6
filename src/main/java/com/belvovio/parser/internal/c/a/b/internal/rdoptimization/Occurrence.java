/*
 * Computes the entropy term -p * log2(p) for p = occurrences / total as a cacheable value keyed by
 * the (occurrences, total) pair. Two instances with the same pair produce the same hash and
 * compare equal, so a cache can reuse one computed result for both.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.c.a.b.internal.cache.ValueFactory;
import com.belvovio.parser.internal.c.a.b.internal.core.IEquatable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValidationException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Occurrence entropy coding rate calculation
 * Used for caching
 */
class Occurrence extends ValueFactory implements IEquatable<Occurrence> {
    /**
     * Scale factor
     */
    private final double scaleFactor = MathUtil.log(2.0);
    private final int occurrences;
    private final int total;
    private final int hash;

    @Override
    public Double compute() {
        double occRate = (double) occurrences / total;
        if (occRate > 1) {
            throw new ValidationException(StringUtils.format("Ocurrences number {0} could not be more than total blocks count {1}", new Object[]{occurrences, total}));
        }
        // Dividing the natural log by log(2) gives base 2: 1 of 4 gives p = 0.25 and -0.25 * -2 =
        // 0.5 bits. A p of 0 returns 0, and so does total 0 with occurrences 0, because NaN fails
        // both comparisons.
        return occRate > 0 ? -occRate * (MathUtil.log(occRate) / scaleFactor) : 0;
    }

    public Occurrence(int occurrences, int total) {
        this.occurrences = occurrences;
        this.total = total;
        // Total is shifted 12 bits above occurrences, so total 3 with occurrences 5 hashes to
        // 12293.
        hash = (this.total << 12) + this.occurrences;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return isEqualTo(TypeUtils.as(obj, Occurrence.class));
    }

    @Override
    public final boolean isEqualTo(Occurrence other) {
        if (ObjectUtils.isSameReference(other, null)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, other)) {
            return true;
        } else if (ObjectUtils.getType(this) != ObjectUtils.getType(other)) {
            return false;
        }
        // Once the type check passes, equality rests only on the hash value.
        return hashCode() == other.hashCode();
    }
}
