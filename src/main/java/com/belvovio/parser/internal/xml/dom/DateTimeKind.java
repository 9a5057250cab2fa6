/*
 * Integer constants for date-time kinds, registered with EnumBase so that the values 0 to 3 map to
 * the names Local, Utc, Unspecified and RoundtripKind.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.core.shared.port.internal.ms.System.EnumBase;

public final class DateTimeKind extends EnumBase {
    public static final int LOCAL = 0;
    public static final int UTC = 1;
    public static final int UNSPECIFIED = 2;
    public static final int ROUNDTRIP_KIND = 3;

    static {
        // Each addMember pairs a name with the same number as the constant above it, so the two
        // lists must change together.
        EnumBase.register(new EnumBase.EnumRegistration(DateTimeKind.class, Integer.class) {
            {
                addMember("Local", 0L);
                addMember("Utc", 1L);
                addMember("Unspecified", 2L);
                addMember("RoundtripKind", 3L);
            }
        });
    }

    /**
     * Private constructor, so the class is used only through its constants.
     */
    private DateTimeKind() {
    }
}
