package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/**
 * Names three speed unit codes and registers them with EnumBase under the field names.
 */
public final class SpeedUnit extends EnumBase {

    /**
     * 75, 77 and 78 are the ASCII codes of 'K', 'M' and 'N', the first letter of each name.
     */
    public static final int Kmh = 75;
    public static final int Mph = 77;
    public static final int Knots = 78;

    static {
        register(new EnumRegistration(SpeedUnit.class, Integer.class) {
            {
                addConstant("Kmh", Kmh);
                addConstant("Mph", Mph);
                addConstant("Knots", Knots);
            }
        });
    }

    private SpeedUnit() {
    }
}
