/*
 * Defines the access-mode values as int constants and, when the class initializes, registers each
 * one's name with its value as a long in an EnumBase entry.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.barcode.core.EnumBase;

@TypeMarker()
public final class AccessMode extends EnumBase
{

    private AccessMode()
    {
    }

    /**
     * The values are 0, 1 and 4, with 2 and 3 left unused; each registered long below must match
     * its int field.
     */
    public final static int NONE = 0;
    public final static int READ = 1;
    public final static int PING = 4;

    static
    {
        EnumBase.register(new EnumBase.EnumEntryAlt(AccessMode.class, Integer.class)
        {
            {
                add("None", (long)0);
                add("Read", (long)1);
                add("Ping", (long)4);
            }
        });
    }
}
