package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Represents line arrow heads style type.
 */
public final class LineArrowheadStyle extends SimpleEnum
{
    /**
     * The line arrow style is not defined.
     */
    public static final byte NotDefined = -1;
    /**
     * The line arrow style is None.
     */
    public static final byte None = 0;

    /**
     * The line arrow style is Triangle.
     */
    public static final byte Triangle = 1;

    /**
     * The line arrow style is Stealth.
     */
    public static final byte Stealth = 2;

    /**
     * The line arrow style is Diamond.
     */
    public static final byte Diamond = 3;

    /**
     * The line arrow style is Oval.
     */
    public static final byte Oval = 4;

    /**
     * The line arrow style is Open.
     */
    public static final byte Open = 5;

    /**
     * Private constructor: the class only holds byte constants and is never instantiated.
     */
    private LineArrowheadStyle()
    {}

    static
    {
        // Registered as Byte to match the byte constants. NotDefined (-1) fits in a signed byte.
        register(new SimpleEnum.SimpleEnumInfo(LineArrowheadStyle.class, Byte.class)
        {
            {
                addConstant("NotDefined", LineArrowheadStyle.NotDefined);
                // None (0) is an actual style meaning no arrowhead. It is distinct from NotDefined
                // (-1), which means no style is set.
                addConstant("None", LineArrowheadStyle.None);
                addConstant("Triangle", LineArrowheadStyle.Triangle);
                addConstant("Stealth", LineArrowheadStyle.Stealth);
                addConstant("Diamond", LineArrowheadStyle.Diamond);
                addConstant("Oval", LineArrowheadStyle.Oval);
                addConstant("Open", LineArrowheadStyle.Open);
            }
        });
    }
}
