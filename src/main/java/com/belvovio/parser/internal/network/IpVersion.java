/*
 * Maps IPv4 to 0 and IPv6 to 1 as int constants and registers both names with EnumBase, so the
 * only two values are 0 and 1.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class IpVersion extends EnumBase
{

    private IpVersion()
    {
    }

    public final static int IPV4 = 0;
    public final static int IPV6 = 1;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(IpVersion.class, Integer.class)
        {
            {
                add("IPv4", (long)0);
                add("IPv6", (long)1);

            }
        });
    }

}
