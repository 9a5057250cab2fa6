/*
 * Registers the two scan modes, Baseline 0 and Progressive 1, with the shared enum registry and
 * mirrors them as int constants; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ScanMode extends EnumBase
{
    //~--- static initializers --------------------------------------------------------------------

    static
    {
        // The registered numbers must equal the constants below so name and int lookups agree.
        register(new EnumEntry(ScanMode.class, Integer.class)
        {
            {
                addValue("Baseline", 0L);
                addValue("Progressive", 1L);
            }
        });
    }

    //~--- static fields --------------------------------------------------------------------------

    public static final int BASELINE = 0;
    public static final int PROGRESSIVE = 1;

    //~--- constructors ---------------------------------------------------------------------------

    private ScanMode()
    {
    }
}
