/*
 * Integer exposure program codes 0 through 8 with no gaps, registered with EnumBase under Integer
 * by names whose casing differs from the field names.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ExposureProgram extends EnumBase
{
    public final static int   NOT_DEFINED         = 0;
    public final static int   MANUAL              = 1;
    public final static int   AUTO                = 2;
    public final static int   APERTURE_PRIORITY   = 3;
    public final static int   SHUTTER_PRIORITY    = 4;
    public final static int   CREATIVE_PROGRAM    = 5;
    public final static int   ACTION_PROGRAM      = 6;
    public final static int   PORTRAIT_MODE       = 7;
    public final static int   LANDSCAPE_MODE      = 8;

    static
    {
        // Each addConstant pairs a name with the same number as the matching field, passed as a
        // long; adding a mode needs both a field and an entry here, or the two lists stop
        // agreeing.
        EnumBase.register(new EnumEntry(ExposureProgram.class, Integer.class)
        {{
            addConstant("Notdefined", 0L);
            addConstant("Manual", 1L);
            addConstant("Auto", 2L);
            addConstant("Aperturepriority", 3L);
            addConstant("Shutterpriority", 4L);
            addConstant("Creativeprogram", 5L);
            addConstant("Actionprogram", 6L);
            addConstant("Portraitmode", 7L);
            addConstant("Landscapemode", 8L);
        }});
    }
    private ExposureProgram() { }
}
