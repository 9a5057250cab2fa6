/*
 * Declares the three ODG kinds Graphic, Text and List as int constants 0, 1 and 2, and registers
 * them with EnumBase under the same names and values in a static initializer when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.odgkind;

import com.belvovio.parser.internal.shaded.vendor.libs.internal.enums.EnumBase;

public final class OdgKind extends EnumBase {
    public static final int GRAPHIC = 0;
    public static final int TEXT = 1;
    public static final int LIST = 2;

    private OdgKind() {
    }

    private static final class ConstantsRegistrar extends EnumBase.EnumRegistration {
        ConstantsRegistrar() {
            super(OdgKind.class, Integer.class);
            this.addConstant("Graphic", 0L);
            this.addConstant("Text", 1L);
            this.addConstant("List", 2L);
        }
    }

    static {
        EnumBase.register(new ConstantsRegistrar());
    }
}
