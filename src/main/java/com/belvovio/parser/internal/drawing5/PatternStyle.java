/*
 * Byte codes for pattern fill styles, from NotDefined (-1) and Unknown (0) through DiagonalCross
 * (0x36), held as constants in a class that cannot be instantiated. A static block registers each
 * name with the same value on EnumBase. PatternFormat uses these bytes: getPatternStyle and the
 * tile renderers produce NotDefined when no backing data exists. The codes are consecutive from 0
 * upward, with no gaps.
 */
package com.belvovio.parser.internal.drawing5;

/// <summary>
/// Represents the style of pattern background.
/// </summary>
public final class PatternStyle extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    /**
     * -1 is what PatternFormat.getPatternStyle returns without backing data, and it is the style
     * that PatternFormat passes to buildTile in that case.
     */
    public static final byte NotDefined = (byte)-1;
    /**
     * Unknown is 0, which is distinct from NotDefined; code should not treat the two as the same.
     */
    public static final byte Unknown = (byte)0x0;
    /**
     * The percent styles take codes 1 through 12, rising in the same order as the percentages in
     * their names.
     */
    public static final byte Percent05 = (byte)0x1;
    public static final byte Percent10 = (byte)0x2;
    public static final byte Percent20 = (byte)0x3;
    public static final byte Percent25 = (byte)0x4;
    public static final byte Percent30 = (byte)0x5;
    public static final byte Percent40 = (byte)0x6;
    public static final byte Percent50 = (byte)0x7;
    public static final byte Percent60 = (byte)0x8;
    public static final byte Percent70 = (byte)0x9;
    public static final byte Percent75 = (byte)0xA;
    public static final byte Percent80 = (byte)0xB;
    public static final byte Percent90 = (byte)0xC;
    /**
     * From here on, named styles continue the sequence from 13 without gaps, so a new style added
     * at the end would take 0x37.
     */
    public static final byte DarkHorizontal = (byte)0xD;
    public static final byte DarkVertical = (byte)0xE;
    public static final byte DarkDownwardDiagonal = (byte)0xF;
    public static final byte DarkUpwardDiagonal = (byte)0x10;
    public static final byte SmallCheckerBoard = (byte)0x11;
    public static final byte Trellis = (byte)0x12;
    public static final byte LightHorizontal = (byte)0x13;
    public static final byte LightVertical = (byte)0x14;
    public static final byte LightDownwardDiagonal = (byte)0x15;
    public static final byte LightUpwardDiagonal = (byte)0x16;
    public static final byte SmallGrid = (byte)0x17;
    public static final byte DottedDiamond = (byte)0x18;
    public static final byte WideDownwardDiagonal = (byte)0x19;
    public static final byte WideUpwardDiagonal = (byte)0x1A;
    public static final byte DashedDownwardDiagonal = (byte)0x1B;
    public static final byte DashedUpwardDiagonal = (byte)0x1C;
    public static final byte NarrowVertical = (byte)0x1D;
    public static final byte NarrowHorizontal = (byte)0x1E;
    public static final byte DashedVertical = (byte)0x1F;
    public static final byte DashedHorizontal = (byte)0x20;
    /**
     * If one of these codes reaches PatternFormat.buildTile as the style, it is looked up as a
     * pattern id in patternCache, and a code with no record there is drawn with pattern 1.
     */
    public static final byte LargeConfetti = (byte)0x21;
    public static final byte LargeGrid = (byte)0x22;
    public static final byte HorizontalBrick = (byte)0x23;
    public static final byte LargeCheckerBoard = (byte)0x24;
    public static final byte SmallConfetti = (byte)0x25;
    public static final byte Zigzag = (byte)0x26;
    public static final byte SolidDiamond = (byte)0x27;
    public static final byte DiagonalBrick = (byte)0x28;
    public static final byte OutlinedDiamond = (byte)0x29;
    public static final byte Plaid = (byte)0x2A;
    public static final byte Sphere = (byte)0x2B;
    public static final byte Weave = (byte)0x2C;
    public static final byte DottedGrid = (byte)0x2D;
    public static final byte Divot = (byte)0x2E;
    public static final byte Shingle = (byte)0x2F;
    public static final byte Wave = (byte)0x30;
    /**
     * The plain Horizontal, Vertical, Cross and diagonal styles come last, at 0x31 through 0x36.
     */
    public static final byte Horizontal = (byte)0x31;
    public static final byte Vertical = (byte)0x32;
    public static final byte Cross = (byte)0x33;
    public static final byte DownwardDiagonal = (byte)0x34;
    public static final byte UpwardDiagonal = (byte)0x35;
    public static final byte DiagonalCross = (byte)0x36;

    /**
     * The private constructor means the class only carries constants and cannot be instantiated.
     */
    private PatternStyle() {
    }

    static {
        // The name and value pairs given here must match the fields above, one registration per
        // field.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new PlainEnumInfo(PatternStyle.class, Byte.class) {
            {
                // NotDefined is passed as the int -1, which equals the field's byte value after
                // widening.
                addConstant("NotDefined", -1);
                addConstant("Unknown", 0x0);
                addConstant("Percent05", 0x1);
                addConstant("Percent10", 0x2);
                addConstant("Percent20", 0x3);
                addConstant("Percent25", 0x4);
                addConstant("Percent30", 0x5);
                addConstant("Percent40", 0x6);
                addConstant("Percent50", 0x7);
                addConstant("Percent60", 0x8);
                addConstant("Percent70", 0x9);
                addConstant("Percent75", 0xA);
                addConstant("Percent80", 0xB);
                addConstant("Percent90", 0xC);
                addConstant("DarkHorizontal", 0xD);
                addConstant("DarkVertical", 0xE);
                addConstant("DarkDownwardDiagonal", 0xF);
                addConstant("DarkUpwardDiagonal", 0x10);
                addConstant("SmallCheckerBoard", 0x11);
                addConstant("Trellis", 0x12);
                addConstant("LightHorizontal", 0x13);
                addConstant("LightVertical", 0x14);
                addConstant("LightDownwardDiagonal", 0x15);
                addConstant("LightUpwardDiagonal", 0x16);
                addConstant("SmallGrid", 0x17);
                addConstant("DottedDiamond", 0x18);
                addConstant("WideDownwardDiagonal", 0x19);
                addConstant("WideUpwardDiagonal", 0x1A);
                addConstant("DashedDownwardDiagonal", 0x1B);
                addConstant("DashedUpwardDiagonal", 0x1C);
                addConstant("NarrowVertical", 0x1D);
                addConstant("NarrowHorizontal", 0x1E);
                addConstant("DashedVertical", 0x1F);
                addConstant("DashedHorizontal", 0x20);
                addConstant("LargeConfetti", 0x21);
                addConstant("LargeGrid", 0x22);
                addConstant("HorizontalBrick", 0x23);
                addConstant("LargeCheckerBoard", 0x24);
                addConstant("SmallConfetti", 0x25);
                addConstant("Zigzag", 0x26);
                addConstant("SolidDiamond", 0x27);
                addConstant("DiagonalBrick", 0x28);
                addConstant("OutlinedDiamond", 0x29);
                addConstant("Plaid", 0x2A);
                addConstant("Sphere", 0x2B);
                addConstant("Weave", 0x2C);
                addConstant("DottedGrid", 0x2D);
                addConstant("Divot", 0x2E);
                addConstant("Shingle", 0x2F);
                addConstant("Wave", 0x30);
                addConstant("Horizontal", 0x31);
                addConstant("Vertical", 0x32);
                addConstant("Cross", 0x33);
                addConstant("DownwardDiagonal", 0x34);
                addConstant("UpwardDiagonal", 0x35);
                // The last registration matches the highest field, 0x36.
                addConstant("DiagonalCross", 0x36);
            }
        });
    }


}
