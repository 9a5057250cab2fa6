package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 *  Represents corner and center directions types.
 */
public final class TransitionCornerAndCenterDirectionType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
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
     *  Specifies the center direction.
     */
    public static final int Center = 4;

    /**
     * The private constructor stops instances; only the int constants are used.
     */
    private TransitionCornerAndCenterDirectionType() {
    }

    static {
        // Registers each name against its value so the enum helpers can convert in both
        // directions.
        register(new EnumBase.PlainEnumInfo(TransitionCornerAndCenterDirectionType.class, Integer.class) {
            {
                // The four corner values 0 to 3 match the first four values of
                // TransitionEightDirectionType.
                addConstant("LeftDown", LeftDown);
                addConstant("LeftUp", LeftUp);
                addConstant("RightDown", RightDown);
                addConstant("RightUp", RightUp);
                addConstant("Center", Center);
            }
        });
    }
}
