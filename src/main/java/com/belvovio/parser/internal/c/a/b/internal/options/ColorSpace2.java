/*
 * Integer color space codes, with uncalibrated at 65535, registered with EnumBase under Integer;
 * the fields are compile-time constants, so reading one does not by itself run the registering
 * static block.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorSpace2 extends EnumBase
{
    public final static int   SRGB          = 1;
    public final static int   ADOBE_RGB     = 2;
    public final static int   UNCALIBRATED  = 65535;

    static
    {
        EnumBase.register(new EnumEntry(ColorSpace2.class, Integer.class) {{
            addConstant("SRgb", 1L);
            addConstant("AdobeRgb", 2L);
            addConstant("Uncalibrated", 65535L);
        }});
    }
    private ColorSpace2() { }
}
