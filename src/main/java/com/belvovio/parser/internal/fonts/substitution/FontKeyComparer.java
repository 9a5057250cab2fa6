/*
 * Decides equality and hash codes for FontRequest keys. Two requests match when pitchAndFamily,
 * faceName and the style flags from FontLoader.computeFlags are all equal. The hash mixes the same
 * three fields, so equal keys always hash equally. The Object-typed overrides turn non-FontRequest
 * arguments into null, while the T-suffixed overrides cast directly.
 */
package com.belvovio.parser.internal.fonts.substitution;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.metafile.objects.FontRequest;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

public class FontKeyComparer implements IGenericEqualityComparer {
    public static final FontKeyComparer INSTANCE = new FontKeyComparer();

    /**
     * Two nulls are equal, and exactly one null is unequal. Only two non-null keys reach the field
     * comparison.
     */
    public final boolean equalKeys(FontRequest first, FontRequest second) {
        if (first == null && second == null) {
            return true;
        } else {
            return (first == null | second == null) ? false : keysMatch(first, second);
        }
    }

    public final int computeHash(FontRequest info) {
        // A null key hashes to 0.
        if (ObjectUtils.isSameReference(info, null)) {
            return 0;
        } else {
            // Each step multiplies by 397 and XORs in the next field. Weight only enters through
            // flag bit 1, so weights 600 and 700 give the same hash and compare equal, while 599
            // and 600 differ.
            int hash = UByteHexFormatter.getHashCode(info.pitchAndFamily);
            hash = hash * 397 ^ info.faceName.hashCode();
            hash = hash * 397 ^ EnumHelper.hashInt(FontLoader.computeFlags(info));
            return hash;
        }
    }

    private boolean keysMatch(FontRequest first, FontRequest second) {
        return first.pitchAndFamily == second.pitchAndFamily &&
                StringHelper.areEqual(first.faceName, second.faceName) &&
                FontLoader.computeFlags(first) == FontLoader.computeFlags(second);
    }

    public boolean equalsKey(FontRequest fontInfo, FontRequest fontInfo1) {
        return equalKeys(fontInfo, fontInfo1);
    }

    public int hashKey(FontRequest fontInfo) {
        return computeHash(fontInfo);
    }

    @Override
    public boolean equals(Object x, Object y) {
        // asType maps any non-FontRequest to null, so two such objects compare equal and any one
        // of them hashes to 0.
        return this.equalsKey(ObjectCasts.asType(x, FontRequest.class), ObjectCasts.asType(y, FontRequest.class));
    }

    @Override
    public int hashCode(Object obj) {
        return this.computeHash(ObjectCasts.asType(obj, FontRequest.class));
    }

    @Override
    public int hashCodeT(Object obj) {
        // A direct cast: a non-FontRequest argument throws ClassCastException here instead of
        // becoming null.
        return this.hashKey((FontRequest) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        return this.equalsKey((FontRequest) x, (FontRequest) y);
    }
}
