/*
 * Defines the text shape types as 43 byte constants, running without gaps from -1 to 41, on a
 * class that cannot be instantiated. A static initializer registers each constant's name and value
 * through register when the class loads. Code stores and passes these values as plain bytes, and
 * -1 (NotDefined) is the same value that the byte getters of TextFrameFormat return without a
 * backing object.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Final, with a private constructor, so the class only holds its constants and their registration.
 */
public final class TextShapeType extends EnumBase {
    /**
     * Unset marker, kept apart from None, which is 0.
     */
    public static final byte NotDefined = -1;
    public static final byte None = 0;
    /**
     * Values climb by one from Plain at 1 to Custom at 41, so no two names share a byte.
     */
    public static final byte Plain = 1;
    public static final byte Stop = 2;
    public static final byte Triangle = 3;
    public static final byte TriangleInverted = 4;
    public static final byte Chevron = 5;
    public static final byte ChevronInverted = 6;
    public static final byte RingInside = 7;
    public static final byte RingOutside = 8;
    public static final byte ArchUp = 9;
    public static final byte ArchDown = 10;
    public static final byte Circle = 11;
    public static final byte Button = 12;
    public static final byte ArchUpPour = 13;
    public static final byte ArchDownPour = 14;
    public static final byte CirclePour = 15;
    public static final byte ButtonPour = 16;
    public static final byte CurveUp = 17;
    public static final byte CurveDown = 18;
    public static final byte CanUp = 19;
    public static final byte CanDown = 20;
    public static final byte Wave1 = 21;
    public static final byte Wave2 = 22;
    public static final byte DoubleWave1 = 23;
    public static final byte Wave4 = 24;
    public static final byte Inflate = 25;
    public static final byte Deflate = 26;
    public static final byte InflateBottom = 27;
    public static final byte DeflateBottom = 28;
    public static final byte InflateTop = 29;
    public static final byte DeflateTop = 30;
    public static final byte DeflateInflate = 31;
    public static final byte DeflateInflateDeflate = 32;
    public static final byte FadeRight = 33;
    public static final byte FadeLeft = 34;
    public static final byte FadeUp = 35;
    public static final byte FadeDown = 36;
    public static final byte SlantUp = 37;
    public static final byte SlantDown = 38;
    public static final byte CascadeUp = 39;
    public static final byte CascadeDown = 40;
    /**
     * Highest value in the table; a new constant after it needs both a field here and an
     * addConstant entry below.
     */
    public static final byte Custom = 41;

    /**
     * Private, so no instances exist; the values are used as bytes, never as objects of this type.
     */
    private TextShapeType() { }

    static {
        // Double-brace initialization: an anonymous PlainEnumInfo subclass whose instance
        // initializer adds each name and value, with Byte declared as the value type to match the
        // byte fields, then passed to register.
        register(new PlainEnumInfo(TextShapeType.class, Byte.class) {{
            // Each string repeats its field's name exactly and in declaration order, 43 entries in
            // all, so a renamed or added field needs the matching entry here.
            addConstant("NotDefined", TextShapeType.NotDefined);
            addConstant("None", TextShapeType.None);
            addConstant("Plain", TextShapeType.Plain);
            addConstant("Stop", TextShapeType.Stop);
            addConstant("Triangle", TextShapeType.Triangle);
            addConstant("TriangleInverted", TextShapeType.TriangleInverted);
            addConstant("Chevron", TextShapeType.Chevron);
            addConstant("ChevronInverted", TextShapeType.ChevronInverted);
            addConstant("RingInside", TextShapeType.RingInside);
            addConstant("RingOutside", TextShapeType.RingOutside);
            addConstant("ArchUp", TextShapeType.ArchUp);
            addConstant("ArchDown", TextShapeType.ArchDown);
            addConstant("Circle", TextShapeType.Circle);
            addConstant("Button", TextShapeType.Button);
            addConstant("ArchUpPour", TextShapeType.ArchUpPour);
            addConstant("ArchDownPour", TextShapeType.ArchDownPour);
            addConstant("CirclePour", TextShapeType.CirclePour);
            addConstant("ButtonPour", TextShapeType.ButtonPour);
            addConstant("CurveUp", TextShapeType.CurveUp);
            addConstant("CurveDown", TextShapeType.CurveDown);
            addConstant("CanUp", TextShapeType.CanUp);
            addConstant("CanDown", TextShapeType.CanDown);
            addConstant("Wave1", TextShapeType.Wave1);
            addConstant("Wave2", TextShapeType.Wave2);
            addConstant("DoubleWave1", TextShapeType.DoubleWave1);
            addConstant("Wave4", TextShapeType.Wave4);
            addConstant("Inflate", TextShapeType.Inflate);
            addConstant("Deflate", TextShapeType.Deflate);
            addConstant("InflateBottom", TextShapeType.InflateBottom);
            addConstant("DeflateBottom", TextShapeType.DeflateBottom);
            addConstant("InflateTop", TextShapeType.InflateTop);
            addConstant("DeflateTop", TextShapeType.DeflateTop);
            addConstant("DeflateInflate", TextShapeType.DeflateInflate);
            addConstant("DeflateInflateDeflate", TextShapeType.DeflateInflateDeflate);
            addConstant("FadeRight", TextShapeType.FadeRight);
            addConstant("FadeLeft", TextShapeType.FadeLeft);
            addConstant("FadeUp", TextShapeType.FadeUp);
            addConstant("FadeDown", TextShapeType.FadeDown);
            addConstant("SlantUp", TextShapeType.SlantUp);
            addConstant("SlantDown", TextShapeType.SlantDown);
            addConstant("CascadeUp", TextShapeType.CascadeUp);
            addConstant("CascadeDown", TextShapeType.CascadeDown);
            addConstant("Custom", TextShapeType.Custom);
        }});
    }
}
