/*
 * Integer constants naming calendar kinds 0 to 3, registered with EnumBase under the same names
 * and numbers; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class CalendarType extends EnumBase {

    private CalendarType() {
    }

    static {
        EnumBase.register(new EnumBase.EnumRegistration(CalendarType.class, Integer.class) {
            {
                addConstant("Unknown", (long) 0);
                addConstant("SolarCalendar", (long) 1);
                addConstant("LunarCalendar", (long) 2);
                addConstant("LunisolarCalendar", (long) 3);
            }
        });
    }

    public static final int Unknown = 0x0;
    public static final int SolarCalendar = 0x1;
    public static final int LunarCalendar = 0x2;
    public static final int LunisolarCalendar = 0x3;
}
