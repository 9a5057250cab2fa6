/*
 * Integer constants for the run states that RleEncoder tracks while scanning a row, registered
 * with EnumBase under the names Unknown, Literal and Replicate.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class RleOperation extends EnumBase
{
    public static final int UNKNOWN = 0;
    public static final int LITERAL = 1;
    public static final int REPLICATE = 2;
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(RleOperation.class, Integer.class)
        {{
            add("Unknown", (long) UNKNOWN);
            add("Literal", (long) LITERAL);
            add("Replicate", (long) REPLICATE);
        }});
    }

    private RleOperation()
    {
    }
}
