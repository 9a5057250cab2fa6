package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Light direction relative to the camera.
 */
public final class LightingDirection extends SimpleEnum
{
    /**
     * The direction is not defined.
     */
    public static final int NotDefined = -1;

    /**
     * The light comes from the top left of the screen.
     */
    public static final int TopLeft = 0;

    /**
     * The light comes from the top of the screen.
     */
    public static final int Top = 1;

    /**
     * The light comes from the top right of the screen.
     */
    public static final int TopRight = 2;

    /**
     * The light comes from the right of the screen.
     */
    public static final int Right = 3;

    /**
     * The light comes from the bottom right of the screen.
     */
    public static final int BottomRight = 4;

    /**
     * The light comes from the bottom of the screen.
     */
    public static final int Bottom = 5;

    /**
     * The light comes from the bottom left of the screen.
     */
    public static final int BottomLeft = 6;

    /**
     * The light comes from the left of the screen.
     */
    public static final int Left = 7;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private LightingDirection()
    {}

    /**
     * Registers NotDefined and the eight directions under their exact names.
     */
    static
    {
        // Values are registered as Integer, matching the int type of the constants.
        register(new SimpleEnum.SimpleEnumInfo(LightingDirection.class, Integer.class)
        {
            {
                addConstant("NotDefined", LightingDirection.NotDefined);
                // The directions go clockwise from TopLeft (0) to Left (7). Adding 4 gives the
                // opposite side, for example Top (1) and Bottom (5).
                addConstant("TopLeft", LightingDirection.TopLeft);
                addConstant("Top", LightingDirection.Top);
                addConstant("TopRight", LightingDirection.TopRight);
                addConstant("Right", LightingDirection.Right);
                addConstant("BottomRight", LightingDirection.BottomRight);
                addConstant("Bottom", LightingDirection.Bottom);
                addConstant("BottomLeft", LightingDirection.BottomLeft);
                addConstant("Left", LightingDirection.Left);
            }
        });
    }
}
