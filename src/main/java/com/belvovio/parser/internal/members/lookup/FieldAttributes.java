/*
 * Defines field attribute flags as integer constants and registers every name with its value,
 * widened to long, in the enum registry from the static initialiser. The low three bits hold one
 * access level chosen from a set of values. The remaining constants are independent bits that
 * combine with that level. RuntimeFieldInfo builds its attribute word from the same numbers.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class FieldAttributes extends EnumBase {
    /**
     * Access levels 0 to 6 are values, not bits, so read a level with attributes &
     * FIELD_ACCESS_MASK; for 22 (Public plus Static) that gives 6. OR-ing two levels yields a
     * third, as FAMILY 4 | PRIVATE 1 equals FAM_OR_ASSEM 5.
     */
    public static final int FIELD_ACCESS_MASK = 7;
    public static final int PRIVATE_SCOPE = 0;
    public static final int PRIVATE = 1;
    public static final int FAM_AND_ASSEM = 2;
    public static final int ASSEMBLY = 3;
    public static final int FAMILY = 4;
    public static final int FAM_OR_ASSEM = 5;
    public static final int PUBLIC = 6;
    /**
     * From here on each constant is a single bit that can be OR-ed onto the access level without
     * disturbing it.
     */
    public static final int STATIC = 16;
    public static final int INIT_ONLY = 32;
    public static final int LITERAL = 64;
    public static final int NOT_SERIALIZED = 128;
    public static final int HAS_FIELD_RVA = 256;
    public static final int SPECIAL_NAME = 512;
    public static final int RT_SPECIAL_NAME = 1024;
    public static final int HAS_FIELD_MARSHAL = 4096;
    public static final int PINVOKE_IMPL = 8192;
    public static final int HAS_DEFAULT = 32768;
    /**
     * Equals HAS_DEFAULT | HAS_FIELD_MARSHAL | RT_SPECIAL_NAME | HAS_FIELD_RVA, that is 32768 +
     * 4096 + 1024 + 256 = 38144.
     */
    public static final int RESERVED_MASK = 38144;

    private FieldAttributes() {
    }

    static {
        // Masks and the zero-valued PrivateScope are registered as names just like the real flags.
        EnumBase.register(new EnumBase.ValueSet(FieldAttributes.class, Integer.class) {
            {
                addValue("FieldAccessMask", (long) FieldAttributes.FIELD_ACCESS_MASK);
                addValue("PrivateScope", (long) FieldAttributes.PRIVATE_SCOPE);
                addValue("Private", (long) FieldAttributes.PRIVATE);
                addValue("FamANDAssem", (long) FieldAttributes.FAM_AND_ASSEM);
                addValue("Assembly", (long) FieldAttributes.ASSEMBLY);
                addValue("Family", (long) FieldAttributes.FAMILY);
                addValue("FamORAssem", (long) FieldAttributes.FAM_OR_ASSEM);
                addValue("Public", (long) FieldAttributes.PUBLIC);
                addValue("Static", (long) FieldAttributes.STATIC);
                addValue("InitOnly", (long) FieldAttributes.INIT_ONLY);
                addValue("Literal", (long) FieldAttributes.LITERAL);
                addValue("NotSerialized", (long) FieldAttributes.NOT_SERIALIZED);
                addValue("HasFieldRVA", (long) FieldAttributes.HAS_FIELD_RVA);
                addValue("SpecialName", (long) FieldAttributes.SPECIAL_NAME);
                addValue("RTSpecialName", (long) FieldAttributes.RT_SPECIAL_NAME);
                addValue("HasFieldMarshal", (long) FieldAttributes.HAS_FIELD_MARSHAL);
                addValue("PinvokeImpl", (long) FieldAttributes.PINVOKE_IMPL);
                addValue("HasDefault", (long) FieldAttributes.HAS_DEFAULT);
                addValue("ReservedMask", (long) FieldAttributes.RESERVED_MASK);
            }
        });
    }
}
