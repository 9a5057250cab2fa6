/*
 * Names the metering codes 0 to 6 plus 255 and registers each with EnumBase under a display name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class MeteringMode extends EnumBase {

    public static final int Unknown = 0;
    public static final int Average = 1;
    public static final int CenterWeightedAverage = 2;
    public static final int Spot = 3;
    public static final int MultiSpot = 4;
    public static final int MultiSegment = 5;
    public static final int Partial = 6;
    /**
     * Other sits at 255, apart from the 0 to 6 run; codes 7 to 254 have no constant.
     */
    public static final int Other = 255;

    static {
        register(new EnumRegistration(MeteringMode.class, Integer.class) {
            {
                addConstant("Unknown", Unknown);
                addConstant("Average", Average);
                // The registered name is spelled Centerweightedaverage, unlike the field, so
                // anything matching on the registered text must use this spelling.
                addConstant("Centerweightedaverage", CenterWeightedAverage);
                addConstant("Spot", Spot);
                addConstant("MultiSpot", MultiSpot);
                addConstant("MultiSegment", MultiSegment);
                addConstant("Partial", Partial);
                addConstant("Other", Other);
            }
        });
    }

    private MeteringMode() {
    }
}
