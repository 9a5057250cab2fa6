/*
 * Holds field attribute bit values as int constants and, when the class loads, registers each one
 * with EnumBase under a display name.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class FieldFlags extends EnumBase {
    public static final int NONE = 0x0000;
    public static final int SPECIAL_NAME = 0x0200;
    /**
     * RESERVED_MASK and RT_SPECIAL_NAME share the value 0x0400, so masking with RESERVED_MASK
     * isolates exactly that one bit.
     */
    public static final int RESERVED_MASK = 0x0400;
    public static final int RT_SPECIAL_NAME = 0x0400;

    static {
        EnumBase.register(new EnumRegistration(FieldFlags.class, Integer.class) {{
            add("None", FieldFlags.NONE);
            add("SpecialName", FieldFlags.SPECIAL_NAME);
            add("ReservedMask", FieldFlags.RESERVED_MASK);
            add("RTSpecialName", FieldFlags.RT_SPECIAL_NAME);
        }});
    }

    private FieldFlags() {
    }
}
