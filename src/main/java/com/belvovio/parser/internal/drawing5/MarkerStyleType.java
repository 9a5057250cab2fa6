/*
 * Defines the marker styles as int constants and registers each one with EnumBase under its name
 * in a static block. The private constructor means the class is never instantiated; code uses the
 * int values directly.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents the type of markers.
 */
public final class MarkerStyleType extends EnumBase {

    /**
     * -1 lies outside the 0..10 range used by the real styles, and it is registered like the other
     * constants.
     */
    public static final int NotDefined = -1;

    /**
     * Circle.
     */
    public static final int Circle = 0;

    /**
     * Dash.
     */
    public static final int Dash = 1;

    /**
     * Diamond.
     */
    public static final int Diamond = 2;

    /**
     * Dot.
     */
    public static final int Dot = 3;

    /**
     * None.
     */
    public static final int None = 4;

    /**
     * Picture.
     */
    public static final int Picture = 5;

    /**
     * Plus.
     */
    public static final int Plus = 6;

    /**
     * Square.
     */
    public static final int Square = 7;

    /**
     * Star.
     */
    public static final int Star = 8;

    /**
     * Triangle.
     */
    public static final int Triangle = 9;

    /**
     * X.
     */
    public static final int X = 10;

    private MarkerStyleType() {
    }

    static {
        // The anonymous subclass adds the constants in its instance initializer. A new constant
        // needs both a field and a matching addConstant line, or it will not be registered.
        register(new EnumBase.PlainEnumInfo(MarkerStyleType.class, Integer.class) {
            {
                addConstant("NotDefined", NotDefined);
                addConstant("Circle", Circle);
                addConstant("Dash", Dash);
                addConstant("Diamond", Diamond);
                addConstant("Dot", Dot);
                addConstant("None", None);
                addConstant("Picture", Picture);
                addConstant("Plus", Plus);
                addConstant("Square", Square);
                addConstant("Star", Star);
                addConstant("Triangle", Triangle);
                addConstant("X", X);
            }
        });
    }
}
