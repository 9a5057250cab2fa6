/*
 * Declares three pitch numbers, 0 to 2, as byte constants and registers them with EnumBase as Byte
 * values from a static initializer.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class FontPitch extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    public static final byte DefaultPitch = (byte)0;
    public static final byte FixedPitch = (byte)1;
    public static final byte VariablePitch = (byte)2;
    
    private FontPitch() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new FontPitchValues());
    }
    
    private static final class FontPitchValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        FontPitchValues() {
            super(FontPitch.class, Byte.class);
            // The registered names are upper case with underscores, such as DEFAULT_PITCH, not the
            // field names.
            addConstant("DEFAULT_PITCH", 0L);
            addConstant("FIXED_PITCH", 1L);
            addConstant("VARIABLE_PITCH", 2L);
        }
    }
}
