package com.belvovio.parser.internal.mapi;

import java.util.Comparator;

/**
 * Compares Long values by their low 32 bits, read as unsigned integers.
 */
class UnsignedLongComparator implements Comparator
{

    /**
     * @return Comparator.
     */
    public static Comparator<Long> create()
    {
        return new UnsignedLongComparator();
    }

    /**
     * @param obj1 Long.
     * @param obj2 Long.
     * @return int.
     */
    public final int compareUnsigned(Long obj1, Long obj2)
    {
        return (obj1.longValue() & 0xFFFFFFFFL) > (obj2.longValue() & 0xFFFFFFFFL) ? 1 :
                (obj1.longValue() & 0xFFFFFFFFL) < (obj2.longValue() & 0xFFFFFFFFL) ? -1 : 0;
    }

    /**
     * Compare unsigned int.
     *
     * @param o1 Object.
     * @param o2 Object.
     * @return int.
     */
    @Override
    public int compare(Object o1, Object o2)
    {
        return compareUnsigned((Long) o1, (Long) o2);
    }
}
