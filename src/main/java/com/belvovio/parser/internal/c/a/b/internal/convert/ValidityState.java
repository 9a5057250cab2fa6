/*
 * Enumerates validity as not yet known, valid or invalid, using int constants 0 to 2, and
 * registers their names with EnumBase. The private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ValidityState extends EnumBase
{
    public static final int NOT_KNOWN = 0;
    public static final int VALID = 1;
    public static final int INVALID = 2;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(ValidityState.class, Integer.class)
        {
            {
                this.addValue("NotKnown", (long)NOT_KNOWN);
                this.addValue("Valid", (long)VALID);
                this.addValue("Invalid", (long)INVALID);
            }
        });
    }

    private ValidityState()
    {
    }
}
