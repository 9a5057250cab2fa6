/*
 * Declares ten font-precision numbers as byte constants and registers the same names and values
 * with EnumBase as Byte values when the class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class FontPrecision extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    public static final byte Default = (byte)0;
    /**
     * Inside this class a bare String used as a qualifier, as in String.valueOf, resolves to this
     * byte field under Java's obscuring rule, so java.lang.String must be written in full here.
     */
    public static final byte String = (byte)1;
    /**
     * No constant has the value 2, so the values run 0, 1, then 3 to 10.
     */
    public static final byte Stroke = (byte)3;
    public static final byte Tt = (byte)4;
    public static final byte Device = (byte)5;
    public static final byte Raster = (byte)6;
    public static final byte TtOnly = (byte)7;
    public static final byte Outline = (byte)8;
    public static final byte ScreenOutline = (byte)9;
    public static final byte PsOnly = (byte)10;
    
    private FontPrecision() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new FontPrecisionValues());
    }
    
    private static final class FontPrecisionValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        FontPrecisionValues() {
            super(FontPrecision.class, Byte.class);
            addConstant("Default", 0L);
            addConstant("String", 1L);
            addConstant("Stroke", 3L);
            addConstant("Tt", 4L);
            addConstant("Device", 5L);
            addConstant("Raster", 6L);
            addConstant("TtOnly", 7L);
            addConstant("Outline", 8L);
            addConstant("ScreenOutline", 9L);
            addConstant("PsOnly", 10L);
        }
    }
}
