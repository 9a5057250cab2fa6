/*
 * Holds eight byte constants naming kinds of type, and its static block registers each one with
 * EnumBase under a display name so that names and values can be looked up.
 */
package com.belvovio.parser.internal.c.a.p.internal.enums;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

final class TypeKind extends EnumBase {
    /**
     * Values run 0 to 7 and match the registered values one to one, so a new kind needs both a
     * field and a matching addValue.
     */
    public final static byte primitiveType = 0;
    public final static byte stringType = 1;
    public final static byte objectType = 2;
    public final static byte runtimeType = 3;
    public final static byte genericType = 4;
    public final static byte arrayOfObject = 5;
    public final static byte arrayOfString = 6;
    public final static byte arrayOfPrimitiveType = 7;

    static {
        // Registers the constant names with their values for name/value lookup
        EnumBase.register(new EnumBase.EnumRegistration(TypeKind.class, Byte.class) {
            {
                addValue("PrimitiveType", 0L);
                // The registered name is "String", not "StringType", so a lookup by name must use
                // that spelling.
                addValue("String", 1L);
                addValue("ObjectType", 2L);
                addValue("RuntimeType", 3L);
                addValue("GenericType", 4L);
                addValue("ArrayOfObject", 5L);
                addValue("ArrayOfString", 6L);
                addValue("ArrayOfPrimitiveType", 7L);
            }
        });
    }

    /**
     * The private constructor means the class serves only as a holder of constants.
     */
    private TypeKind() {
    }
}
