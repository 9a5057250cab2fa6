/*
 * Three mode codes, 0, 1 and 2, registered by name in the static block. DEFAULT is 0, so an int
 * field that has not been set reads as DEFAULT.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;

public final class SegmentList extends DecodeStrategy
{
    
    public final static int ALT_GRAYS = 2;
    public final static int DEFAULT = 0;
    public final static int SKIP_GRAYS = 1;

    static
    {
        register(new EnumEntry(SegmentList.class, Integer.class)
        {
            {
                a("Default", (long)0);
                a("SkipGrays", (long)1);
                a("AltGrays", (long)2);
            }
        });
    };
}
