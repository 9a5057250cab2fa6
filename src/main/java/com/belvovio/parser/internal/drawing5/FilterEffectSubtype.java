/*
 * Lists the subtypes of a filter slide transition as int codes 0 through 26 with no gaps. Each
 * code is registered under its field name so the enum base can convert between names and values.
 * The static block runs once, when the class is first initialised.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents the subtype of filter effect of slide transition.
 */
public final class FilterEffectSubtype extends EnumBase
{

    /**
     * No subtype.
     */
    public static final int None = 0;

    /**
     * Across.
     */
    public static final int Across = 1;

    /**
     * Down.
     */
    public static final int Down = 2;

    /**
     * Down-Left.
     */
    public static final int DownLeft = 3;

    /**
     * Down-Right.
     */
    public static final int DownRight = 4;

    /**
     * From-Bottom.
     */
    public static final int FromBottom = 5;

    /**
     * From-Left.
     */
    public static final int FromLeft = 6;

    /**
     * From-Right.
     */
    public static final int FromRight = 7;

    /**
     * From-Top.
     */
    public static final int FromTop = 8;

    /**
     * Horizontal.
     */
    public static final int Horizontal = 9;

    /**
     * In.
     */
    public static final int In = 10;

    /**
     * In-Horizontal.
     */
    public static final int InHorizontal = 11;

    /**
     * In-Vertical.
     */
    public static final int InVertical = 12;

    /**
     * Left.
     */
    public static final int Left = 13;

    /**
     * Out.
     */
    public static final int Out = 14;

    /**
     * Out-Horizontal.
     */
    public static final int OutHorizontal = 15;

    /**
     * Out-Vertical.
     */
    public static final int OutVertical = 16;

    /**
     * Right.
     */
    public static final int Right = 17;

    /**
     * 1-Spoke
     */
    public static final int Spokes1 = 18;

    /**
     * 2-Spoke
     */
    public static final int Spokes2 = 19;

    /**
     * 3-Spoke
     */
    public static final int Spokes3 = 20;

    /**
     * 4-Spoke
     */
    public static final int Spokes4 = 21;

    /**
     * 8-Spoke
     */
    public static final int Spokes8 = 22;

    /**
     * Up.
     */
    public static final int Up = 23;

    /**
     * Up-Left.
     */
    public static final int UpLeft = 24;

    /**
     * Up-Right.
     */
    public static final int UpRight = 25;

    /**
     * Vertical.
     */
    public static final int Vertical = 26;

    /**
     * The private constructor keeps the class from being instantiated, so only the static
     * constants are used.
     */
    private FilterEffectSubtype() { }

    static
    {
        // Registers with Integer as the underlying type, which matches the int fields. Each
        // addConstant pairs a name string with a field's value, so renaming a field without
        // changing its string leaves lookup by name on the old spelling.
        register(new PlainEnumInfo(FilterEffectSubtype.class, Integer.class)
        {{
                // Constants are added in ascending code order, from None at 0 through Vertical at
                // 26, one for each field.
                addConstant("None", None);
                addConstant("Across", Across);
                addConstant("Down", Down);
                addConstant("DownLeft", DownLeft);
                addConstant("DownRight", DownRight);
                addConstant("FromBottom", FromBottom);
                addConstant("FromLeft", FromLeft);
                addConstant("FromRight", FromRight);
                addConstant("FromTop", FromTop);
                addConstant("Horizontal", Horizontal);
                addConstant("In", In);
                addConstant("InHorizontal", InHorizontal);
                addConstant("InVertical", InVertical);
                addConstant("Left", Left);
                addConstant("Out", Out);
                addConstant("OutHorizontal", OutHorizontal);
                addConstant("OutVertical", OutVertical);
                addConstant("Right", Right);
                // The spoke entries are Spokes1, Spokes2, Spokes3, Spokes4 and Spokes8, so their
                // codes 18 to 22 are consecutive even though the spoke counts are not.
                addConstant("Spokes1", Spokes1);
                addConstant("Spokes2", Spokes2);
                addConstant("Spokes3", Spokes3);
                addConstant("Spokes4", Spokes4);
                addConstant("Spokes8", Spokes8);
                addConstant("Up", Up);
                addConstant("UpLeft", UpLeft);
                addConstant("UpRight", UpRight);
                addConstant("Vertical", Vertical);
        }});
    }

}
