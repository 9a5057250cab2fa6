/*
 * Defines CAD format identifiers as single-bit int flags that can be OR-combined, and registers a
 * descriptor that pairs each flag value with a name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cad;

import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.common.FlagsAnnotation;
import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.enums.EnumBase;

@FlagsAnnotation
public final class CadFormatFlags extends EnumBase {
    /**
     * Each constant has its own bit, so DXF | DWG gives 0x3, and (mask & DGN) != 0 tests for one
     * format.
     */
    public static final int DXF = 0x00000001;
    public static final int DWG = 0x00000002;
    public static final int DGN = 0x00000004;
    public static final int DWF = 0x00000008;
    public static final int IFC = 0x00000010;
    public static final int STL = 0x00000020;
    public static final int IGES = 0x00000040;
    public static final int CFF2 = 0x00000080;

    private CadFormatFlags() {
    }

    static {
        // Runs once when the class loads. The descriptor repeats the int values by hand, so they
        // must stay equal to the fields above.
        register(new CadFormatRegistry());
    }

    private final static class CadFormatRegistry extends EnumBase.EnumDescriptor {
        public CadFormatRegistry() {
            super(CadFormatFlags.class, Integer.class);
            addConstant("Dxf", 0x00000001L);
            addConstant("Dwg", 0x00000002L);
            addConstant("Dgn", 0x00000004L);
            addConstant("Dwf", 0x00000008L);
            addConstant("Ifc", 0x00000010L);
            addConstant("Stl", 0x00000020L);
            addConstant("IGES", 0x00000040L);
            addConstant("CFF2", 0x00000080L);
        }
    }
}
