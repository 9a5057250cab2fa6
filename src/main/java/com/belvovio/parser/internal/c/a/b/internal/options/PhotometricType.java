/*
 * Package-private integer codes, 1 for CMYK and 2 for not CMYK, registered with EnumBase; there is
 * no zero entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class PhotometricType extends EnumBase {
    public final static int   CMYK   = 1;
    public final static int   NOT_CMYK = 2;
    

    static
    {
        EnumBase.register(new EnumEntry(PhotometricType.class, Integer.class) {{
            addConstant("Cmyk", 1L);
            addConstant("NotCmyk", 2L);
        }});
    }
    private PhotometricType() { }
}
