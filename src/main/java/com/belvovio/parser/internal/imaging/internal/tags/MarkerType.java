/*
 * Names marker codes under the single-letter names T and M plus Unknown, registering all three
 * with EnumBase.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class MarkerType extends EnumBase {

    /**
     * 84 and 77 are the ASCII codes of 'T' and 'M', matching the registered names.
     */
    public static final int TCode = 84;
    public static final int MCode = 77;
    public static final int UnknownCode = 0;

    static {
        register(new EnumRegistration(MarkerType.class, Integer.class) {
            {
                addConstant("T", TCode);
                addConstant("M", MCode);
                addConstant("Unknown", UnknownCode);
            }
        });
    }

    private MarkerType() {
    }
}
