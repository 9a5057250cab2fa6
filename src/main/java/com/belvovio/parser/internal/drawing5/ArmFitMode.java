/*
 * Registers twelve named integer constants, numbered 0 through 11, with the base class's enum
 * registry from a static initializer. The class carries no data of its own and serves only as the
 * holder of these registered values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

final class ArmFitMode extends EnumBase
{
    static
    {
        // The registry entry pairs this class with Integer as its underlying type, so each
        // constant given as a long is stored as an integer value.
        register(new PlainEnumInfo(ArmFitMode.class, Integer.class)
                {
                    {
                    addConstant("Any", 0L);
                    addConstant("NoFit", 1L);
					addConstant("StraightArmsIHorisontal", 2L);
					addConstant("StraightArmsIWedge", 3L);
					addConstant("StraightArmsIVertical", 4L);
					addConstant("StraightArmsISingleSerif", 5L);
					addConstant("StraightArmsIDoubleSerif", 6L);
					addConstant("NonStraightIHorisontal", 7L);
					addConstant("NonStraightIWedge", 8L);
					addConstant("NonStraightIVertical", 9L);
					addConstant("NonStraightISingleSerif", 10L);
					addConstant("NonStraightIDoubleSerif", 11L);

                    }
                });
    }

    /**
     * The private constructor stops instances from being made, so the constants can only be
     * reached through the registry.
     */
    private ArmFitMode()
    {
    }
}
