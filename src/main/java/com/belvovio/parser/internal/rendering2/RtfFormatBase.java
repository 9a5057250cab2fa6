/*
 * Gives format objects a content hash that subclasses feed through hashContent and the hash
 * helpers; it is computed once and then cached. The first call to hashCode freezes the instance.
 * After that, subclass setters that call checkNotFrozen refuse changes, so the cached hash cannot
 * go stale. The mixing steps follow the Jenkins one-at-a-time scheme, and static helpers compare
 * arrays element by element for use in subclass equality.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

abstract class RtfFormatBase
{
    private boolean frozen;
    private int hash;
    private BorderParent source;

    RtfFormatBase(BorderParent source)
    {
        this.source = source;
    }

    protected abstract void hashContent();

    protected final boolean isEqualTo(Object obj)
    {
        // Only the runtime class and the hash code are compared, and calling hashCode here freezes
        // both instances.
        if (obj == null || getClass() != obj.getClass() || hashCode() != obj.hashCode())
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        computeHashOnce();
        return hash;
    }

    final void computeHashOnce()
    {
        if (frozen)
        {
            return;
        }

        // The flag is set before hashContent runs, so a reentrant call of hashCode during hashing
        // returns early instead of restarting.
        frozen = true;

        hash = 0;
        hashContent();

        // "avalanche" mixing
        hash += (hash << 3);
        hash ^= (hash >> 11);
        hash += (hash << 15);
    }

    protected final void hashInt(int value)
    {
        mixInt(value);
    }

    protected final void hashFloat(float value)
    {
        mixInt(Float.floatToIntBits(value));
    }

    protected final void hashBoolean(boolean value)
    {
        mixInt(HashUtils.getHashCode(value));
    }

    protected final void hashNullable(Color2 color)
    {
        // A null color adds nothing to the hash, so it hashes the same as if the call had been
        // skipped.
        if (color == null)
        {
            return;
        }

        mixInt(color.hashCode());
    }

    protected final <T> void hashElement(T value)
    {
        if (value == null)
        {
            return;
        }

        value.getClass().isPrimitive();

        mixInt(value.hashCode());
    }

    protected final <T> void hashArrayElements(T[] values)
    {
        if (values == null)
        {
            // Null arrays and null elements contribute nothing, so a null array, an empty array
            // and an array of nulls give the same hash; element order matters because each element
            // is mixed in sequence.
            return;
        }

        for (T element : values)
        {
            hashElement(element);
        }
    }

    protected final void hashIntArray(int[] values)
    {
        if (values == null)
        {
            return;
        }

        for (int element : values)
        {
            hashInt(element);
        }
    }

    protected final void hashIntArrayValues(int[] values)
    {
        if (values == null)
        {
            return;
        }

        for (int element : values)
        {
            hashInt(element);
        }
    }

    protected final void hashIntArrayItems(int[] values)
    {
        if (values == null)
        {
            return;
        }

        for (int element : values)
        {
            hashInt(element);
        }
    }

    /**
     * Example: starting from hash 0, mixInt(1) adds 1, then hash += 1 << 10 gives 1025, and 1025
     * >> 6 is 16, so 1025 ^ 16 leaves 1041.
     */
    protected final void mixInt(int value)
    {
        hash += value;
        mixAvalanche();
    }

    private void mixAvalanche()
    {
        hash += (hash << 10);
        hash ^= (hash >> 6);
    }

    protected static <T> boolean arraysEqual(T[] array1, T[] array2)
    {
        if (array1 == array2)
        {
            return true;
        }

        if (array1 == null || array2 == null)
        {
            return false;
        }

        if (array1.length != array2.length)
        {
            return false;
        }

        for (int i = 0; i < array1.length; i++)
        {
            // Elements are compared with NodeUtils.areEqual; two references to the same array,
            // including two nulls, count as equal, while a single null does not.
            if (!NodeUtils.areEqual(array1[i], array2[i]))
            {
                return false;
            }
        }

        return true;
    }

    protected static boolean intArraysEqual(int[] array1, int[] array2)
    {
        if (array1 == array2)
        {
            return true;
        }

        if (array1 == null || array2 == null)
        {
            return false;
        }

        if (array1.length != array2.length)
        {
            return false;
        }

        for (int i = 0; i < array1.length; i++)
        {
            if (array1[i] != array2[i])
            {
                return false;
            }
        }

        return true;
    }

    protected static boolean intArraysMatch(int[] array1, int[] array2)
    {
        if (array1 == array2)
        {
            return true;
        }

        if (array1 == null || array2 == null)
        {
            return false;
        }

        if (array1.length != array2.length)
        {
            return false;
        }

        for (int i = 0; i < array1.length; i++)
        {
            if (array1[i] != array2[i])
            {
                return false;
            }
        }

        return true;
    }

    boolean isFrozen()
    {
        return frozen;
    }

    final BorderParent getSource()
    {
        return source;
    }

    /**
     * Setters call this first, and once hashCode has run, any change throws.
     */
    protected final void checkNotFrozen()
    {
        if (frozen)
        {
            throw new IllegalStateException("This instance is cached and cannot be modified.");
        }
    }
}
