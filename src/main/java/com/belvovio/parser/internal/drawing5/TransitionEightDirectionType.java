package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 *  Represents eight directions types.
 */
public final class TransitionEightDirectionType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
    /**
     *  Specifies the left down direction.
     */
    public static final int LeftDown = 0;

    /**
     *  Specifies the left up direction.
     */
    public static final int LeftUp = 1;

    /**
     *  Specifies the right down direction.
     */
    public static final int RightDown = 2;

    /**
     *  Specifies the right up direction.
     */
    public static final int RightUp = 3;

    /**
     * 
    Specifies the left direction.
    */
    public static final int Left = 4;

    /**
     * 
    Specifies the up direction.
    */
    public static final int Up = 5;

    /**
     * 
    Specifies the down direction.
    */
    public static final int Down = 6;

    /**
     * 
    Specifies the right direction.
    */
    public static final int Right = 7;

    /**
     * The private constructor stops instances; the class only holds int constants.
     */
    private TransitionEightDirectionType() {
    }

    static {
        // Registers each name against its value so the enum helpers can convert in both
        // directions.
        register(new EnumBase.PlainEnumInfo(TransitionEightDirectionType.class, Integer.class) {
            {
                // Values 0 to 3 are the diagonal corners and match
                // TransitionCornerAndCenterDirectionType.
                addConstant("LeftDown", LeftDown);
                addConstant("LeftUp", LeftUp);
                addConstant("RightDown", RightDown);
                addConstant("RightUp", RightUp);
                // The straight directions follow at 4 to 7, in the order left, up, down, right.
                addConstant("Left", Left);
                addConstant("Up", Up);
                addConstant("Down", Down);
                addConstant("Right", Right);
            }
        });
    }
}
