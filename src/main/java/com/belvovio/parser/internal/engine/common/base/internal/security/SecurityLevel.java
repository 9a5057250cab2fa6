package com.belvovio.parser.internal.engine.common.base.internal.security;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Identifies the permissions granted to a piece of code.
 */
@Marker
public final class SecurityLevel extends EnumBase {

    /**
     * No permissions are granted.
     */
    public static final int noneLevel = 0;

    /**
     * Unrestricted permissions are granted.
     */
    public static final int unrestrictedLevel = 1;
    static {
        // Registration order is Unrestricted then None, which differs from the numeric order of
        // the values.
        register(new EnumEntry(SecurityLevel.class, Integer.class) {
            {
                add("Unrestricted", unrestrictedLevel);
                add("None", noneLevel);
            }
        });
    }

    /**
     * Private so the class only carries constants.
     */
    private SecurityLevel() {
    }

}
