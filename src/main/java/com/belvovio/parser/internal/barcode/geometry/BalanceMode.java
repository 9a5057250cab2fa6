/*
 * Defines two integer mode constants, CLASSIC and BALANCED, and registers them with EnumBase under
 * the names blClassic and blBalanced when the class loads.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class BalanceMode extends EnumBase
{
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(BalanceMode.class, Integer.class)
        {
            {
                addConstant("blClassic", (long) BalanceMode.CLASSIC);
                addConstant("blBalanced", (long) BalanceMode.BALANCED);
            }
        });
    }

    public final static int CLASSIC = 0;
    public final static int BALANCED = 1;

    private BalanceMode()
    {
    }
}
