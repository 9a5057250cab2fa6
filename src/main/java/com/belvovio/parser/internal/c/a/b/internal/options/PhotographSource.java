package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * The source of origin of the photograph.
 */
final class PhotographSource
        extends EnumBase {

    /**
     * The photograph was directly photographed
     */
    public static final int directlyPhotographed = 1;

    static {
        // Only one source code is registered, so any other value has no name here.
        EnumBase.register(new EnumBase.EnumEntry(PhotographSource.class, Integer.class) {{
            addConstant("DirectlyPhotographed", directlyPhotographed);
        }});
    }

    private PhotographSource() {
    }
}
