/*
 * Lock mode codes registered by name with the same numbers. READ_WRITE is 3, which equals
 * READ_ONLY | WRITE_ONLY (1 | 2), while USER_INPUT_BUFFER is the separate bit 4.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;

public final class ImageLockMode extends DecodeStrategy
{
    public final static int READ_ONLY = 1;
    public final static int READ_WRITE = 3;
    public final static int USER_INPUT_BUFFER = 4;
    public final static int WRITE_ONLY = 2;

    static
    {
        register(new EnumEntry(ImageLockMode.class, Integer.class)
        {
            {
                a("ReadOnly", (long)1);
                a("ReadWrite", (long)3);
                a("UserInputBuffer", (long)4);
                a("WriteOnly", (long)2);
            }
        });
    };
}
