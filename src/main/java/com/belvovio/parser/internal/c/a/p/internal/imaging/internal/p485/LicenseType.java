/*
 * Int license levels NO_VENTURE, EVALUATION and LICENSED, also registered with EnumBase under
 * display names by a static initializer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485;

import com.belvovio.parser.internal.c.a.p.internal.l60l.EnumBase;

public final class LicenseType extends EnumBase {
    public static final int NO_VENTURE = 0;
    /**
     * Evaluation version
     */
    public static final int EVALUATION = 1;

    public static final int LICENSED = 2;

    private LicenseType() {
    }

    static {
        EnumBase.register(new ConstantsBuilder());
    }

    private static final class ConstantsBuilder extends EnumRegistration {
        ConstantsBuilder() {
            super(LicenseType.class, Integer.class);
            // These registered values must stay in step with the int constants above.
            addConstant("NoVenture", 0L);
            addConstant("Evaluation", 1L);
            addConstant("Licensed", 2L);
        }
    }

}
