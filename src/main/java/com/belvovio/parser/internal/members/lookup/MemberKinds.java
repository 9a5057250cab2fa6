/*
 * Bit-flag constants for member kinds. Each kind is a distinct power of two, so kinds combine with
 * bitwise OR. The static block registers the same names and values with EnumBase.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class MemberKinds extends EnumBase {
    public static final int CONSTRUCTOR = 1;
    public static final int EVENT = 2;
    public static final int FIELD = 4;
    public static final int METHOD = 8;
    public static final int PROPERTY = 16;
    public static final int TYPE_INFO = 32;
    public static final int CUSTOM = 64;
    public static final int NESTED_TYPE = 128;
    /**
     * 191 is 1+2+4+8+16+32+128, so ALL covers every kind except CUSTOM (64).
     */
    public static final int ALL = 191;

    private MemberKinds() {
    }

    static {
        register(new EnumDefinition(MemberKinds.class, Integer.class) {
            {
                addValue("Constructor", 1L);
                addValue("Event", 2L);
                addValue("Field", 4L);
                addValue("Method", 8L);
                addValue("Property", 16L);
                addValue("TypeInfo", 32L);
                addValue("Custom", 64L);
                addValue("NestedType", 128L);
                addValue("All", 191L);
            }
        });
    }
}
