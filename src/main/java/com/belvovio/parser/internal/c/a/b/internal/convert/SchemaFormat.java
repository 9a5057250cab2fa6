/*
 * Lists the schema formats as int constants and registers their names with EnumBase, so each
 * number from 0 to 3 maps to None, DTD, XDR or XSD. The private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SchemaFormat extends EnumBase
{
    public static final int NONE = 0;
    public static final int DTD = 1;
    public static final int XDR = 2;
    public static final int XSD = 3;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(SchemaFormat.class, Integer.class)
        {
            {
                this.addValue("None", 0L);
                this.addValue("DTD", 1L);
                this.addValue("XDR", 2L);
                this.addValue("XSD", 3L);
            }
        });
    }

    private SchemaFormat()
    {
    }
}
