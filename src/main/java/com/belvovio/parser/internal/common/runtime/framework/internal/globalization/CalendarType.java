/*
 * Defines integer codes for the four calendar kinds. A static initializer registers each code
 * under a display name with DecodeStrategy as an enum entry, so the values can be matched to those
 * names.
 */
package com.belvovio.parser.internal.common.runtime.framework.internal.globalization;

import com.belvovio.parser.internal.common.runtime.framework.internal.system.DecodeStrategy;

public final class  CalendarType extends DecodeStrategy {
    public static final int UNKNOWN = 0;

    public static final int SOLAR_CALENDAR = 1;

    public static final int LUNAR_CALENDAR = 2;

    public static final int LUNISOLAR_CALENDAR = 3;

    /**
     * Private, and the class is final, so it is never instantiated and serves only as a holder of
     * constants.
     */
    private CalendarType() {
    }

    static {
        DecodeStrategy.register(new DecodeStrategy.EnumEntry(CalendarType.class, Integer.class) {
            {
                add("Unknown", (long) UNKNOWN);
                add("SolarCalendar", (long) SOLAR_CALENDAR);
                add("LunarCalendar", (long) LUNAR_CALENDAR);
                add("LunisolarCalendar", (long) LUNISOLAR_CALENDAR);
            }
        });
    }
}
