/*
 * Names the scene capture codes 0 to 3 and registers each with EnumBase under its field name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class SceneCaptureType extends EnumBase {

    /**
     * A code of 0 maps to Standard; there is no separate unknown value.
     */
    public static final int Standard = 0;
    public static final int Landscape = 1;
    public static final int Portrait = 2;
    /**
     * Each value is one above the previous, ending at NightScene (3).
     */
    public static final int NightScene = 3;

    static {
        register(new EnumRegistration(SceneCaptureType.class, Integer.class) {
            {
                addConstant("Standard", Standard);
                addConstant("Landscape", Landscape);
                addConstant("Portrait", Portrait);
                addConstant("NightScene", NightScene);
            }
        });
    }

    private SceneCaptureType() {
    }
}
