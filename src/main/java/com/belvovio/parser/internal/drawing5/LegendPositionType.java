package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Defines the placement of the data legend that is associated with the chart object.
 */
public final class LegendPositionType extends SimpleEnum
{
    /**
     * (Bottom position) A legend is placed at the bottom of the chart.
     */
    public static final int Bottom = 0;

    /**
     * (Left position) A legend is placed at the left of the chart.
     */
    public static final int Left = 1;

    /**
     * (Right position) A legend is placed at the right of the chart.
     */
    public static final int Right = 2;

    /**
     * (Top position) A legend is placed at the top of the chart.
     */
    public static final int Top = 3;

    /**
     * (Top Right position) A legend is placed at the top right of the chart.
     */
    public static final int TopRight = 4;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LegendPositionType()
    {}

    /**
     * Maps the five names to their values. Unlike the other position types, there is no NotDefined
     * member here.
     */
    static
    {
        // Values are registered as Integer, matching the int type of the constants.
        register(new SimpleEnum.SimpleEnumInfo(LegendPositionType.class, Integer.class)
        {
            {
                // Registered in declared order, Bottom (0) through TopRight (4).
                addConstant("Bottom", LegendPositionType.Bottom);
                addConstant("Left", LegendPositionType.Left);
                addConstant("Right", LegendPositionType.Right);
                addConstant("Top", LegendPositionType.Top);
                addConstant("TopRight", LegendPositionType.TopRight);
            }
        });
    }
}
