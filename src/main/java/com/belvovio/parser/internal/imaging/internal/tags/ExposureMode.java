/*
 * Names the exposure codes Auto (0) and Manual (1) and registers both with EnumBase.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ExposureMode extends EnumBase {

    public static final int Auto = 0;
    public static final int Manual = 1;

    static {
        // Constants are added in the anonymous subclass's initializer, before register receives
        // it.
        register(new EnumRegistration(ExposureMode.class, Integer.class) {
            {
                addConstant("Auto", Auto);
                addConstant("Manual", Manual);
            }
        });
    }

    private ExposureMode() {
    }
}
