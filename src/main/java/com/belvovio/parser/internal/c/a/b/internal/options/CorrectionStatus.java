/*
 * Package-private integer codes for whether a correction was applied, 0 without and 1 with,
 * registered with EnumBase under their names when the class initializes.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class CorrectionStatus extends EnumBase
{
    public final static int   WITHOUT_CORRECTION   = 0;
    public final static int   CORRECTION_APPLIED   = 1;

    static
    {
        EnumBase.register(new EnumEntry(CorrectionStatus.class, Integer.class) {{
            addConstant("WithoutCorrection", 0L);
            addConstant("CorrectionApplied", 1L);
        }});
    }
    private CorrectionStatus() { }
}
