/*
 * Integer constants 0 to 27 naming kinds of color transform, registered with EnumBase as an
 * Integer-based enum when the class loads. The private constructor keeps the class from being
 * instantiated. Only the constants and their registration are defined here.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class ColorTransformOperation extends EnumBase
{
    /**
     * Codes 0 to 4 stand alone; codes 5 to 25 give each channel a Set, Add and Multiply entry in
     * that order, and the two gamma codes follow.
     */
    public static final int Tint = 0;

    public static final int Shade = 1;

    public static final int Complement = 2;

    public static final int Inverse = 3;

    public static final int Grayscale = 4;

    /**
     * Alpha triple 5 to 7: Set at the base code, Add at base plus 1, Multiply at base plus 2. Hue,
     * saturation, luminance, red, green and blue repeat this pattern from 8, 11, 14, 17, 20 and
     * 23.
     */
    public static final int SetAlpha = 5;

    public static final int AddAlpha = 6;

    public static final int MultiplyAlpha = 7;

    public static final int SetHue = 8;

    public static final int AddHue = 9;

    public static final int MultiplyHue = 10;

    public static final int SetSaturation = 11;

    public static final int AddSaturation = 12;

    public static final int MultiplySaturation = 13;

    public static final int SetLuminance = 14;

    public static final int AddLuminance = 15;

    public static final int MultiplyLuminance = 16;

    public static final int SetRed = 17;

    public static final int AddRed = 18;

    public static final int MultiplyRed = 19;

    public static final int SetGreen = 20;

    public static final int AddGreen = 21;

    public static final int MultiplyGreen = 22;

    public static final int SetBlue = 23;

    public static final int AddBlue = 24;

    public static final int MultiplyBlue = 25;

    /**
     * Gamma and InverseGamma close the range at 26 and 27.
     */
    public static final int Gamma = 26;

    public static final int InverseGamma = 27;

    static
    {
        // Registered with Integer.class to match the int fields; each value is widened to long for
        // addConstant, and the list must repeat the fields' names and values exactly.
        EnumBase.register(new PlainEnumInfo(ColorTransformOperation.class,
                java.lang.Integer.class)
        {
            {
                this.addConstant("Tint", (long) 0);
                this.addConstant("Shade", (long) 1);
                this.addConstant("Complement", (long) 2);
                this.addConstant("Inverse", (long) 3);
                this.addConstant("Grayscale", (long) 4);
                this.addConstant("SetAlpha", (long) 5);
                this.addConstant("AddAlpha", (long) 6);
                this.addConstant("MultiplyAlpha", (long) 7);
                this.addConstant("SetHue", (long) 8);
                this.addConstant("AddHue", (long) 9);
                this.addConstant("MultiplyHue", (long) 10);
                this.addConstant("SetSaturation", (long) 11);
                this.addConstant("AddSaturation", (long) 12);
                this.addConstant("MultiplySaturation", (long) 13);
                this.addConstant("SetLuminance", (long) 14);
                this.addConstant("AddLuminance", (long) 15);
                this.addConstant("MultiplyLuminance", (long) 16);
                this.addConstant("SetRed", (long) 17);
                this.addConstant("AddRed", (long) 18);
                this.addConstant("MultiplyRed", (long) 19);
                this.addConstant("SetGreen", (long) 20);
                this.addConstant("AddGreen", (long) 21);
                this.addConstant("MultiplyGreen", (long) 22);
                this.addConstant("SetBlue", (long) 23);
                this.addConstant("AddBlue", (long) 24);
                this.addConstant("MultiplyBlue", (long) 25);
                this.addConstant("Gamma", (long) 26);
                this.addConstant("InverseGamma", (long) 27);
            }
        });
    }

    private ColorTransformOperation()
    {
    }
}
