/*
 * Defines operator codes as public byte constants and registers the same values under names
 * through EnumBase, so each code can also be looked up as a named enum member. Registration runs
 * in the static initializer, so the names exist once the class is loaded.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

public final class OperatorCodes extends EnumBase {
    public static final byte beginPage = 11;
    public static final byte beginLayer = 14;
    public static final byte text = 114;
    public static final byte objectMatrix = 101;
    public static final byte objectContainer = 92;
    public static final byte textStyle = 113;
    public static final byte beginObject = 71;

    private OperatorCodes() {
    }

    static {
        EnumBase.register(new ConstantRegistrar());
    }

    private static final class ConstantRegistrar extends EnumRegistration {

        ConstantRegistrar() {
            // Byte.class sets the underlying type for the registered values, and each value added
            // below must match its public constant, or lookups by name and the byte fields would
            // disagree.
            super(OperatorCodes.class, Byte.class);
            addConstant("BeginPage", 11L);
            addConstant("BeginLayer", 14L);
            addConstant("Text", 114L);
            addConstant("ObjectMatrix", 101L);
            addConstant("ObjectContainer", 92L);
            addConstant("TextStyle", 113L);
            addConstant("BeginObject", 71L);
        }
    }
}
