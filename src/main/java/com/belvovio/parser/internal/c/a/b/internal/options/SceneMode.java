/*
 * Lists four scene modes as int constants 0 to 3 and registers each under its name with EnumBase
 * at class initialization. The private constructor blocks instances, so callers work with the int
 * values.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SceneMode
        extends EnumBase {
    public static final int standard = 0;
    public static final int landscape = 1;
    public static final int portrait = 2;
    public static final int nightScene = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(SceneMode.class, Integer.class) {{
            addConstant("Standard", standard);
            addConstant("Landscape", landscape);
            addConstant("Portrait", portrait);
            addConstant("NightScene", nightScene);
        }});
    }

    private SceneMode() {
    }
}
