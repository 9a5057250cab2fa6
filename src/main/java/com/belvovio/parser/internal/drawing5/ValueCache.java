/*
 * Caches a FormatSource for each FillEffectData key. Keys are compared by mask, color and
 * transform, so keys with equal content share one entry. Lookups return null on a miss, and adding
 * a key that is already present throws. Keys are duplicated before every dictionary call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class ValueCache
{
    final static IGenericEqualityComparer<FillEffectData> keyComparer = new IGenericEqualityComparer()
    {
        public boolean equalKeys(FillEffectData firstKey, FillEffectData secondKey)
        {
            // A null key never matches anything, not even another null.
            if (firstKey == null)
                return false;
            if (secondKey == null)
                return false;
            if (ObjectUtils.isSameReference(firstKey, secondKey))
                return true;
            // The mask must be equal, and the color and transform must be the same reference or
            // equal.
            return firstKey.mask == secondKey.mask && ObjectUtils.referenceOrEquals(firstKey.color, secondKey.color) && ObjectUtils.referenceOrEquals(firstKey.transform, secondKey.transform);
        }

        public int hashKey(FillEffectData key)
        {
            // The hash is the sum of the mask and the two component hashes, with 0 for a null
            // component. Keys that equalKeys treats as equal therefore hash alike, as long as the
            // component hashes agree with their equals. The key must not be null here.
            return (int) (key.mask + (key.color != null ? key.color.hashCode() : 0) + (key.transform != null ? key.transform.hashCode() : 0));
        }

        @Override
        public boolean equals(Object x, Object y)
        {
            // Objects that are not FillEffectData are never equal.
            if (x instanceof FillEffectData && y instanceof FillEffectData)
                return equalKeys((FillEffectData) x, (FillEffectData) y);
            return false;
        }

        @Override
        public int hashCode(Object obj)
        {
            return hashKey((FillEffectData) obj);
        }

        @Override
        public int hashCodeT(Object o)
        {
            return hashKey((FillEffectData) o);
        }

        @Override
        public boolean equalsT(Object o, Object o1)
        {
            return equalKeys((FillEffectData) o, (FillEffectData) o1);
        }
    };

    private final Dictionary<FillEffectData, FormatSource> cache = new Dictionary<>(keyComparer);

    final FormatSource getValue(FillEffectData key)
    {
        boolean result;

        FormatSource val = null;

        // The one-element array stands in for an out parameter of tryGetValue.
        final FormatSource[] val_out = new FormatSource[] { val };
        result = cache.tryGetValue(key.duplicate(), val_out);
        val = val_out[0];

        if (result)
            return val;
        // A miss returns null, so a cached null value looks the same as no entry.
        return null;
    }

    final void addValue(FillEffectData key, FormatSource val)
    {
        boolean containsKey;
        // Keys are compared by content, so a different instance with equal fields also counts as a
        // duplicate and causes the throw below.
        containsKey = cache.containsKey(key.duplicate());
        if (!containsKey)
            cache.addItem(key.duplicate(), val);
        else
        {
            throw new InvalidOperationException("Trying to add new cached value with the same keys.");
        }
    }
}
