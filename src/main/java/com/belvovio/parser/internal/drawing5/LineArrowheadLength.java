/*
 * Byte constants for arrowhead length, registered with their names in SimpleEnum; NotDefined (-1)
 * marks a length that is not set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Defines Arrowhead Lengths Format
 */
public final class LineArrowheadLength extends SimpleEnum
{

    /**
     * Arrowhead length is not defined.
     */

    public static final byte NotDefined = -1;
    /**
     * Short Arrowhead Length
     */
    public static final byte Short = 0;
    /**
     * Medium Arrowhead Length
     */
    public static final byte Medium = 1;
    /**
     * Long Arrowhead Length
     */
    public static final byte Long = 2;

    /**
     * Private constructor, so only the static constants are used.
     */
    private LineArrowheadLength()
    {}

    static
    {
        // Byte.class is given as the value type to match the byte constants.
        register(new SimpleEnum.SimpleEnumInfo(LineArrowheadLength.class, Byte.class)
        {
            {
                addConstant("NotDefined", LineArrowheadLength.NotDefined);
                addConstant("Short", LineArrowheadLength.Short);
                addConstant("Medium", LineArrowheadLength.Medium);
                addConstant("Long", LineArrowheadLength.Long);
            }
        });
    }
}
