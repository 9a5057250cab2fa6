/*
 * Equality and hashing for glow effects: two glows match when MiscUtils.sameDouble accepts their
 * radii and the default color comparer accepts their colors, and the one shared instance is used
 * for both.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

/*package*/ class GlowEqualityComparer extends ComparerBase<IGlow, GlowEqualityComparer> {
    public static final GlowEqualityComparer instance = new GlowEqualityComparer();

    @Override
    protected boolean areEqual(IGlow p1, IGlow p2) {
        return MiscUtils.sameDouble(p1.getRadius(), p2.getRadius()) && ColorFormatComparer.DEFAULT.equals(p1.getColor(), p2.getColor());
    }

    @Override
    protected int computeHash(IGlow p) {
        // Seeds with one constant, adds the radius hash, multiplies by a second constant (int
        // overflow wraps) and adds the color hash, so radius and color enter in a fixed order.
        return (-324743029 + DoubleHelper.getHash(p.getRadius())) * 486187739 + ColorFormatComparer.DEFAULT.getHashCode(p.getColor());
    }

}
