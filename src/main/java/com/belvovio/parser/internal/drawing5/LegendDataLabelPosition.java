package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Defines the placement of data labels inside the legend.
 */
public final class LegendDataLabelPosition extends SimpleEnum
{
    /**
     * Render at bottom of the legend.
     */
    public static final int Bottom = 0;

    /**
     * Render as appropriate.
     */
    public static final int BestFit = 1;

    /**
     * Render at center of the legend.
     */
    public static final int Center = 2;

    /**
     * Render in the base of the legend.
     */
    public static final int InsideBase = 3;

    /**
     * Render within the end of the legend.
     */
    public static final int InsideEnd = 4;

    /**
     * Render at the left of the legend.
     */
    public static final int Left = 5;

    /**
     * Render at the end of the legend.
     */
    public static final int OutsideEnd = 6;

    /**
     * Render at the right of the legend.
     */
    public static final int Right = 7;

    /**
     * Render at the top of the legend.
     */
    public static final int Top = 8;

    /**
     * The position is not defined.
     */
    public static final int NotDefined = -1;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LegendDataLabelPosition()
    {}

    /**
     * Registers every constant name with its value so the SimpleEnum machinery can convert between
     * the two. A constant left out here cannot be converted by name.
     */
    static
    {
        // Values are registered as Integer, matching the int type of the constants.
        register(new SimpleEnum.SimpleEnumInfo(LegendDataLabelPosition.class, Integer.class)
        {
            {
                // NotDefined (-1) is registered first, although it is declared last. It lies
                // outside the contiguous range Bottom (0) through Top (8).
                addConstant("NotDefined", LegendDataLabelPosition.NotDefined);
                addConstant("Bottom", LegendDataLabelPosition.Bottom);
                addConstant("BestFit", LegendDataLabelPosition.BestFit);
                addConstant("Center", LegendDataLabelPosition.Center);
                addConstant("InsideBase", LegendDataLabelPosition.InsideBase);
                addConstant("InsideEnd", LegendDataLabelPosition.InsideEnd);
                addConstant("Left", LegendDataLabelPosition.Left);
                addConstant("OutsideEnd", LegendDataLabelPosition.OutsideEnd);
                addConstant("Right", LegendDataLabelPosition.Right);
                addConstant("Top", LegendDataLabelPosition.Top);
            }
        });
    }
}
