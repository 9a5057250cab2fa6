/*
 * Integer codes for three metafile content kinds. The static block registers each one under a name
 * with the same number, so names and constants stay paired.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;

public final class EmfType extends DecodeStrategy
{
    public final static int EMF_ONLY = 3;
    public final static int EMF_PLUS_DUAL = 5;
    public final static int EMF_PLUS_ONLY = 4;

    static
    {
        register(new EnumEntry(EmfType.class, Integer.class)
        {
            {
                a("EmfOnly", (long)3);
                a("EmfPlusDual", (long)5);
                a("EmfPlusOnly", (long)4);
            }
        });
    };
}
