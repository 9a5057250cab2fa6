/*
 * Defines parameter attribute flags as integer constants and registers each name with its value in
 * the enum registry when the class loads. Apart from NONE, every member is a single bit. A
 * parameter's attributes are therefore an OR of these bits, and each flag is tested with a bitwise
 * AND.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class ParameterAttributes extends EnumBase {
    public static final int NONE = 0;
    /**
     * The five low flags occupy bits 0 to 4; a parameter that is in, out and optional is 1 | 2 |
     * 16 = 19.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    public static final int LCID = 4;
    public static final int RETVAL = 8;
    public static final int OPTIONAL = 16;
    /**
     * Covers the four high bits declared below, 4096 + 8192 + 16384 + 32768 = 61440, so
     * HAS_DEFAULT and HAS_FIELD_MARSHAL fall inside this mask.
     */
    public static final int RESERVED_MASK = 61440;
    public static final int HAS_DEFAULT = 4096;
    public static final int HAS_FIELD_MARSHAL = 8192;
    public static final int RESERVED3 = 16384;
    public static final int RESERVED4 = 32768;

    private ParameterAttributes() {
    }

    static {
        EnumBase.register(new EnumBase.ValueSet(ParameterAttributes.class, Integer.class) {
            {
                addValue("None", (long) ParameterAttributes.NONE);
                addValue("In", (long) ParameterAttributes.IN);
                addValue("Out", (long) ParameterAttributes.OUT);
                addValue("Lcid", (long) ParameterAttributes.LCID);
                addValue("Retval", (long) ParameterAttributes.RETVAL);
                addValue("Optional", (long) ParameterAttributes.OPTIONAL);
                addValue("ReservedMask", (long) ParameterAttributes.RESERVED_MASK);
                addValue("HasDefault", (long) ParameterAttributes.HAS_DEFAULT);
                addValue("HasFieldMarshal", (long) ParameterAttributes.HAS_FIELD_MARSHAL);
                addValue("Reserved3", (long) ParameterAttributes.RESERVED3);
                addValue("Reserved4", (long) ParameterAttributes.RESERVED4);
            }
        });
    }
}
