/*
 * Defines the media kinds as plain int constants and registers the same names and numbers with
 * EnumBase when the class loads. The private constructor means the class is never instantiated.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class MediaType extends EnumBase
{
    public static final int movie = 0;

    public static final int still = 1;

    public static final int audio = 2;

    public static final int custom = 3;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(MediaType.class, Integer.class)
        {
            {
                add("Movie", 0L);
                add("Still", 1L);
                add("Audio", 2L);
                add("Custom", 3L);
            }
        });
    }

    private MediaType()
    {
    }
}
