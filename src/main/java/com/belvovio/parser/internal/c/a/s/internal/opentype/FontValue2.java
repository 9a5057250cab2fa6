/*
 * Base for font values that compare by content. A FontValue matches another FontValue with an
 * equal value, and a GlyphName matches another GlyphName with an equal name. Any other pairing,
 * including one of each kind, is unequal.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class FontValue2 {
    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    /**
     * Null-aware inverse of equals: two nulls count as equal, and a single null counts as unequal.
     */
    public static boolean notEquals(FontValue2 objA, Object objB) {
        if (objA != null) {
            return !objA.equals(objB);
        } else if (objB == null) {
            return false;
        }

        return true;
    }


    @Override
    public boolean equals(Object obj) {
        FontValue tA = ObjectCasts.castTo(this, FontValue.class);
        FontValue tB = ObjectCasts.castTo(obj, FontValue.class);
        if (tB != null && tA != null)
            return tA.getValue() == tB.getValue();

        GlyphName tG = ObjectCasts.castTo(this, GlyphName.class);
        GlyphName tC = ObjectCasts.castTo(obj, GlyphName.class);
        if (tG != null && tC != null)
            return StringHelper.equals(tG.getName(), tC.getName());

        return false;
    }
}
