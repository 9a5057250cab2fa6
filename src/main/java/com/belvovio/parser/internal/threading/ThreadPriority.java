/*
 * Holds five int priority levels, from lowest at 0 to highest at 4, each higher level one above
 * the last. The static block registers the same names and values with EnumBase, and the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.core.api.barcode.internal.core.Marker;

/**
 * The threading priority level.
 */
@Marker
public final class ThreadPriority extends com.belvovio.parser.internal.barcode.core.EnumBase
{
    /**
     * The lowest priority.
     */
    public static final int lowest = 0;
    /**
     * The below normal priority.
     */
    public static final int belowNormal = 1;
    /**
     * The normal priority.
     */
    public static final int normal = 2;
    /**
     * The above normal priority.
     */
    public static final int aboveNormal = 3;
    /**
     * The highest priority.
     */
    public static final int highest = 4;

    static
    {
        // Each registered name's long value matches its int constant above, so both stay in step
        // when a level is added or changed.
        com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(ThreadPriority.class, Integer.class)
        {
            {
                addConstant("Lowest", 0L);
                addConstant("BelowNormal", 1L);
                addConstant("Normal", 2L);
                addConstant("AboveNormal", 3L);
                addConstant("Highest", 4L);
            }
        });
    }

    private ThreadPriority() {}
}
