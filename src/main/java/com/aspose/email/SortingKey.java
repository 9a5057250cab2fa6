package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
* A flag indicating field to sort messages by.
*/
public final class SortingKey extends j
{
    /**
     * Sort messages by arrival.
     */
    public static final int Arrival = 1;
    /**
     * Sort messages by Cc.
     */
    public static final int Cc = 2;
    /**
     * Sort messages by date.
     */
    public static final int Date = 4;
    /**
     * Sort messages by From.
     */
    public static final int From = 8;
    /**
     * Sort messages by size.
     */
    public static final int Size = 16;
    /**
     * Sort messages by subject.
     */
    public static final int Subject = 32;
    /**
     * Sort messages by To.
     */
    public static final int To = 64;

    private SortingKey()
    {
    }

    static
    {
        com.aspose.email.SortingKey.register(new com.belvovio.parser.internal.c.a.e.s.j.c(SortingKey.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), (long)1l);
                addConstant("", (long)2l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)4l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)8l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)16l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)32l);
                addConstant("", (long)64l);

            }
        });
    }
}
