/*
 * Bit flags registered through a FlagEntry. The values 1, 2 and 4 are distinct single bits, so
 * HAS_ALPHA | GRAY_SCALE gives 3 and each flag can still be tested with a mask.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class ImageFlags extends DecodeStrategy
{
    public final static int GRAY_SCALE = 2;
    public final static int HALFTONE = 4;
    public final static int HAS_ALPHA = 1;

    static
    {
        register(new FlagEntry(ImageFlags.class, Integer.class)
        {
            {
                a("GrayScale", (long)2);
                a("Halftone", (long)4);
                a("HasAlpha", (long)1);
            }
        });
    };
}
