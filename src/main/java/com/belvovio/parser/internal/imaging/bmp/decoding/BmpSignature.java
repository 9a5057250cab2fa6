/*
 * Integer constants for six two-byte BMP-family signature values, with a private constructor so
 * the class is never instantiated. A static initializer registers the same names and values with
 * the Enum helper when the class is initialised.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

public final class BmpSignature extends Enum
{
    public static final int Bitmap = 0x4D42;
    public static final int BitmapArray = 0x4142;
    public static final int ColorIcon = 0x4943;
    public static final int ColorPointer = 0x5043;
    public static final int Icon = 0x4349;
    public static final int Pointer = 0x5450;

    /**
     * Reading the int constants alone does not trigger this block, because they are compile-time
     * constants inlined where they are used.
     */
    static
    {
        Enum.register(new SignatureEnumValues());
    }

    private BmpSignature()
    {
    }

    private static class SignatureEnumValues extends Enum.SimpleEnum
    {
        SignatureEnumValues()
        {
            super(BmpSignature.class, Integer.class);
            // The long values mirror the int fields above, so a signature added to one list needs
            // adding to the other.
            addConstant("Bitmap", 0x4D42L);
            addConstant("BitmapArray", 0x4142L);
            addConstant("ColorIcon", 0x4943L);
            addConstant("ColorPointer", 0x5043L);
            addConstant("Icon", 0x4349L);
            addConstant("Pointer", 0x5450L);
        }
    }
}
